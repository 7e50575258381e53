/*
 * Shows a toast-like message by adding a view directly to the WindowManager rather than through
 * the system toast. A factory method builds the view tree and sets the duration. show() posts the
 * add to a Handler and, for a positive duration, posts the removal that many milliseconds later;
 * hide() posts the removal at once. attachedView tracks which view is currently in the window, so
 * showing one view again does not add it twice, and removal touches only what was added. The
 * Handler is created in the constructor, so instances need a thread with a Looper, and all window
 * work runs on that thread.
 */
package com.cydefen.zhibodi.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhibodi.pingpangqiu.R;

public class FloatToast {
    // 显示时长以毫秒为基本单位，时间精度为毫秒
    // 以下两个变量用作Toast显示时长，变量名见名知意
    public static final int LONG_DURATION = 3500;
    public static final int SHORT_DURATION = 2000;
    /**
     * Bound to the Looper of the thread that built the instance; every add and remove of the
     * window view goes through it.
     */
    private final Handler handler;
    private int gravity;
    private float posX;
    private float posY;
    private int xOffset;
    private int yOffset;
    private int duration;
    private View view;
    private WindowManager windowManager;
    /**
     * The view currently added to the window, or null. showView compares it with view by identity.
     */
    private View attachedView;
    /**
     * Shared by every show. Gravity and vertical margin are written into it just before each add.
     */
    private final WindowManager.LayoutParams layoutParams;
    private TextView messageView;
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showView();
        }
    };
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    public static FloatToast makeText(Context context, CharSequence text, int duration){
        FloatToast result = new FloatToast(context);
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int screenHight = context.getResources().getDisplayMetrics().heightPixels;
        // The full-screen frame gets a bottom margin of one twentieth of the screen height, e.g.
        // 96 px on a 1920 px tall screen.
        linearParams.bottomMargin = screenHight / 20;
        frameLayout.setLayoutParams(linearParams);

        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);// width height
        llParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.px50);
        ll.setOrientation(LinearLayout.VERTICAL);// 垂直方向
        ll.setBottom(50);
        ll.setGravity(Gravity.BOTTOM);// 内容靠下
        ll.setLayoutParams(llParams);

        result.messageView = new TextView(context);
        result.messageView.setMaxEms(2000);// 宽度
        int maxLength = 1000;// 最多输入1000个字
        InputFilter[] fArray = new InputFilter[1];
        // A length filter limits the displayed text to 1000 characters.
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        result.messageView.setFilters(fArray);
        result.messageView.setText(text);
        result.messageView.setTextColor(Color.WHITE);
        result.messageView.setGravity(Gravity.CENTER);// 内容居中
        result.messageView.setBottom(150);
        result.messageView.setPadding(1, 0, 0, 0);
        result.messageView.setBackgroundResource(R.drawable.xitongkuangnew);
        context.getResources().getDisplayMetrics();
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        float fontSize = context.getResources().getDimensionPixelSize(R.dimen.sp25);
        result.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        Paint p = result.messageView.getPaint();
        float fw = p.measureText(text.toString());
        // The view width is the measured text width plus 30 percent, e.g. 200 px of text gives a
        // 260 px wide view.
        result.messageView.setWidth((int) (fw * 1.3));
        result.messageView.setMaxWidth(1920);
        frameLayout.addView(result.messageView);
        result.view = frameLayout;
        // Building shows nothing; the caller still has to call show().
        result.duration = duration;
        return result;
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    /**
     * Same overlay with a caller-supplied background.
     */
    public static FloatToast makeBackgroundText(Context context, CharSequence text, int duration, int backgroudId){
        FloatToast result = new FloatToast(context);
        RelativeLayout rll = new RelativeLayout(context);
        RelativeLayout.LayoutParams rllParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);// width height
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// width height
        llParams.bottomMargin = 50;
        rllParams.bottomMargin = context.getResources().getDisplayMetrics().heightPixels / 20;
        rllParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll.setGravity(Gravity.BOTTOM);
        ll.setLayoutParams(rllParams);
        ll.setOrientation(LinearLayout.VERTICAL);// 垂直方向

        TextView tv = new TextView(context);
        result.messageView = tv;
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);// 内容居中
        ll.setBackgroundResource(backgroudId);
        // The text view is half the screen width wide and a tenth of it tall, e.g. 540 × 108 px
        // for a 1080 px wide screen, inside a bottom-aligned layout that carries the given
        // background.
        ll.addView(tv, context.getResources().getDisplayMetrics().widthPixels / 2, context.getResources().getDisplayMetrics().widthPixels / 10);
        rll.addView(ll);
        result.view = rll;
        result.duration = duration;
        return result;
    }

    /**
     * Defaults to SHORT_DURATION and bottom-centered gravity. The window parameters and the window
     * manager are prepared here, so show() only needs the view.
     */
    public FloatToast(Context context) {
        this.duration = SHORT_DURATION;
        this.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.layoutParams = new WindowManager.LayoutParams();
        this.handler = new Handler();
        // Must come after layoutParams is assigned, because initWindow fills that object in.
        this.initWindow(context);
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return this.view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setPosition(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public float getPosX() {
        return this.posX;
    }

    public float getPosY() {
        return this.posY;
    }

    /**
     * A new gravity takes effect only the next time a different view is attached. A view that is
     * already shown keeps its placement.
     */
    public void setGravityAndOffsets(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public int getGravity() {
        return this.gravity;
    }

    public int getXOffset() {
        return this.xOffset;
    }

    public int getYOffset() {
        return this.yOffset;
    }

    /**
     * The add runs on the handler's thread after this call returns. With a duration of zero or
     * less, the view stays until hide() is called. Each call to show queues another hide, and the
     * first one to run removes the view.
     */
    public void show() {
        this.handler.post(this.showRunnable);
        if (this.duration > 0) {
            this.handler.postDelayed(this.hideRunnable, (long) this.duration);
        }

    }

    public void hide() {
        // Removal is queued behind any show already posted on the same handler.
        this.handler.post(this.hideRunnable);
    }

    private void initWindow(Context context) {
        this.layoutParams.height = -2;
        this.layoutParams.width = -2;
        this.layoutParams.flags = 152;
        this.layoutParams.format = -3;
        this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
        // One device model string gets the phone window type; every other model gets the toast
        // type.
        this.layoutParams.type = (Build.MODEL.equals("MI 6")) ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
        this.layoutParams.setTitle("Toast");
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private void showView() {
        // Does nothing when the same view is already attached, so repeated shows of one instance
        // add it only once.
        if (this.attachedView != this.view) {
            this.removeView(); // 先销毁旧的
            this.attachedView = this.view;
            int gravity = this.gravity;
            this.layoutParams.gravity = gravity;
            // Raises the window by 6 percent of the screen height on top of the chosen gravity.
            this.layoutParams.verticalMargin = 0.06F;
            // A view that still has a parent is removed from the window manager first, because
            // adding a view that already has a parent fails.
            if (this.attachedView.getParent() != null) {
                this.windowManager.removeView(this.attachedView);
            }
            this.windowManager.addView(this.attachedView, this.layoutParams);
        }
    }

    private void removeView() {
        // With nothing attached this does nothing. Clearing attachedView afterwards lets the next
        // show add the view again.
        if (this.attachedView != null) {
            if (this.attachedView.getParent() != null) {
                this.windowManager.removeView(this.attachedView);
            }
            this.attachedView = null;
        }
    }
}
