/*
 * Draws a horizontal pill-shaped bar split into two colours in proportion to progress over max.
 * Colours, max, progress and reverse come from styled attributes in the constructors and can be
 * changed later. The plain setters only store values, so refresh or update is needed to redraw.
 * onDraw builds the pill from two half-disc caps and two rectangles between the cap centres,
 * choosing a whole-pill or split drawing from how progress compares with max.
 */
package com.cydefen.zhibodi.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zhibodi.pingpangqiu.R;

public class ScoreRateBar extends View {

    private int tackUpColor;
    private int progressColor;
    private float max;
    private float progress;
    private boolean reverse = false;
    private RectF bounds;
    private Paint tackUpPaint, trackPaint;
    private RectF leftCap, rightCap, leftBar, rightBar;
    private RectF filledRect, emptyRect;

    public ScoreRateBar(Context context) {
        this(context, null);
    }

    public ScoreRateBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in R.styleable.ScoreRateBar: 0 the tack-up colour, 1 the
        // track colour, 2 max (default 4), 3 progress (default 0), 4 reverse (default false).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreRateBar);
        tackUpColor = typedArray.getColor(0, 0xFF0000FF);
        progressColor = typedArray.getColor(1, 0xFFFF0000);
        max = typedArray.getFloat(2, 4);
        progress = typedArray.getFloat(3, 0);
        reverse = typedArray.getBoolean(4, false);
        typedArray.recycle();
        init();
    }

    public ScoreRateBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreRateBar);
        tackUpColor = typedArray.getColor(0, 0xFF0000FF);
        progressColor = typedArray.getColor(1, 0xFFFF0000);
        max = typedArray.getFloat(2, 4);
        progress = typedArray.getFloat(3, 0);
        reverse = typedArray.getBoolean(4, false);
        typedArray.recycle();
        init();
    }

    private void init() {
        tackUpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tackUpPaint.setStyle(Paint.Style.FILL);
        tackUpPaint.setColor(tackUpColor);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(progressColor);
        bounds = new RectF();
        leftCap = new RectF();
        rightCap = new RectF();
        leftBar = new RectF();
        rightBar = new RectF();
        filledRect = new RectF();
        emptyRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(200, 200);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(200, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, 200);
        }
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setTackUpColor(int tackUpColor) {
        this.tackUpColor = tackUpColor;
        tackUpPaint.setColor(this.tackUpColor);
    }

    /**
     * Unlike the single setters, this sets every drawing input at once and schedules both a redraw
     * and a new layout pass.
     */
    public void update(float progress, float max, boolean reverse, int tackUpColor) {
        this.progress = progress;
        this.max = max;
        this.reverse = reverse;
        this.tackUpColor = tackUpColor;
        tackUpPaint.setColor(this.tackUpColor);
        invalidate();
        requestLayout();
    }

    public void refresh() {
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int top = getPaddingTop();
        int width = getWidth() - left - right;
        int height = getHeight() - bottom - top;
        // halfHeight holds the full content height, which is the diameter of each end cap.
        // barLength is the distance between the two cap centres; for example, a 300x20 content
        // area gives barLength 280.
        int halfHeight = height;
        int barLength = width - halfHeight;
        if (reverse) {
            // A max of zero is checked first, so progress / max is never computed with a zero
            // divisor. A progress above a positive max matches no branch, and nothing is drawn.
            if (max == 0) {
                bounds.set(left, top, left + barLength + halfHeight, top + height);
                canvas.drawRoundRect(bounds, height / 2f, height / 2f, trackPaint);
            } else if (max > progress && progress != 0) {
                // In reverse mode the tack-up colour fills from the left in proportion to
                // progress. With barLength 280, progress 1 and max 4 this part is 70 px, so the
                // split lies at left + 10 + 70.
                int progressBarLength = (int) (barLength * (progress / max));

                leftCap.set(left, top, left + halfHeight, top + height);
                // Start angle 90 with sweep 180 fills the left half disc, and useCenter true
                // closes the sector to the centre.
                canvas.drawArc(leftCap, 90, 180, true, tackUpPaint);
                // The bars start one pixel left of the left cap centre and end one pixel right of
                // the right cap centre, so they overlap the caps and leave no seam.
                leftBar.set(left + halfHeight / 2f - 1, top, progressBarLength + left + halfHeight / 2f, top + height);
                canvas.drawRect(leftBar, tackUpPaint);

                rightBar.set(progressBarLength + left + halfHeight / 2f, top, left + halfHeight / 2f + barLength + 1, top + height);
                canvas.drawRect(rightBar, trackPaint);

                rightCap.set(left + barLength, top, left + barLength + halfHeight, top + height);
                // Start angle 270 with sweep 180 fills the right half disc.
                canvas.drawArc(rightCap, 270, 180, true, trackPaint);
            } else if (max > 0 && max == progress) {
                filledRect.set(left, top, left + barLength + halfHeight, top + height);
                canvas.drawRoundRect(filledRect, height / 2f, height / 2f, tackUpPaint);
            } else if (progress == 0) {
                emptyRect.set(left, top, left + barLength + halfHeight, top + height);
                canvas.drawRoundRect(emptyRect, height / 2f, height / 2f, trackPaint);
            }
        } else {
            if (max == 0) {
                bounds.set(left, top, left + barLength + halfHeight, top + height);
                canvas.drawRoundRect(bounds, height / 2f, height / 2f, trackPaint);
            } else if (max > progress && progress != 0) {
                // Without reverse the track colour fills from the left and the tack-up part sits
                // on the right. With barLength 280, progress 1 and max 4, the left part is 210 px.
                int progressBarLength = (int) (barLength * (1 - progress / max));

                leftCap.set(left, top, left + halfHeight, top + height);
                canvas.drawArc(leftCap, 90, 180, true, trackPaint);
                leftBar.set(left + halfHeight / 2f - 1, top, progressBarLength + left + halfHeight / 2f, top + height);
                canvas.drawRect(leftBar, trackPaint);

                rightBar.set(progressBarLength + left + halfHeight / 2f, top, left + halfHeight / 2f + barLength + 1, top + height);
                canvas.drawRect(rightBar, tackUpPaint);

                rightCap.set(left + barLength, top, left + barLength + halfHeight, top + height);
                canvas.drawArc(rightCap, 270, 180, true, tackUpPaint);
            } else if (max > 0 && max == progress) {
                filledRect.set(left, top, left + barLength + halfHeight, top + height);
                canvas.drawRoundRect(filledRect, height / 2f, height / 2f, tackUpPaint);
            } else if (progress == 0) {
                emptyRect.set(left, top, left + barLength + halfHeight, top + height);
                canvas.drawRoundRect(emptyRect, height / 2f, height / 2f, trackPaint);
            }
        }
    }
}
