/*
 * Counts down whole seconds on a Chronometer's tick and shows the remaining time as formatted
 * text. startCountdown or setCountdownTime store the count in remainingTime and initialTime. Each
 * tick of tickListener lowers remainingTime by one and redraws it through updateText. When a tick
 * finds the count at zero, the chronometer is stopped and the completion listener, if any, is
 * notified.
 */
package com.cydefen.zhibodi.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint({"ViewConstructor", "SimpleDateFormat"})
public class Anticlockwise extends Chronometer {

    private long initialTime;

    private long remainingTime;
    private SimpleDateFormat formatter;
    private Anticlockwise.OnTimeCompleteListener completeListener;
    // A tick that finds the count at exactly zero stops and reports completion. A negative count,
    // which setCountdownTime can store, is only clamped to zero and shown, without notifying.
    Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            if (remainingTime <= 0) {
                if (remainingTime == 0){
                    stop();
                    if (completeListener != null){
                        completeListener.onTimeComplete();
                    }
                }
                remainingTime = 0;
                updateText();
            } else {
                remainingTime --;
                updateText();
            }
        }
    };

    public Anticlockwise(Context context) {
        this(context, null);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        formatter = new SimpleDateFormat("mm:ss");
        setOnChronometerTickListener(tickListener);
    }

    // -1 means reuse initialTime, so restart replays the last given duration. Any other value
    // becomes both the current and the initial count.
    public void startCountdown(long time) {
        if (time == -1) {
            remainingTime = initialTime;
        } else {
            remainingTime = time;
            this.initialTime = time;
        }
        start();
    }

    public void restart() {
        startCountdown(-1);
    }

    public void resume() {
        start();
    }

    public void pause() {
        stop();
    }

    public void setTimeFormat(String str) {
        formatter = new SimpleDateFormat(str);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    // Shows the count at once without starting the ticks; startCountdown(-1) or resume begins
    // counting from it.
    public void setCountdownTime(long time){
        this.remainingTime = time;
        this.initialTime = time;
        updateText();
    }

    private void updateText() {
        // Seconds are turned into epoch milliseconds, e.g. 125 gives 02:05 with "mm:ss"; the date
        // is formatted in GMT, and counts of an hour or more wrap under "mm:ss".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeText = formatter.format(new Date(remainingTime * 1000));
        setText(timeText);
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
