/*
 * Detects whether the soft keyboard is visible. After every layout pass it compares the bottom of
 * the window's visible frame with the display height, then reports the result to an optional
 * listener. The constructor registers the inner layout listener, which updates the shown flag and
 * the last keyboard height that the getters expose.
 */
package com.cydefen.zhibodi.send_to_tv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class KeyboardLayout extends LinearLayout
{
    private KeyboardListener keyboardListener;
    private boolean keyboardShowing = false;
    /**
     * Last height seen while the keyboard was judged visible. It is only written when showing, so
     * after the keyboard hides it still holds the old value.
     */
    private int keyboardHeight = 0;

    public interface KeyboardListener
    {
        /**
         * 回调
         * @param showing 键盘是否可见
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardChanged(boolean showing, int keyboardHeight);
    }

    public KeyboardLayout(Context context)
    {
        this (context, null, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs)
    {
        this (context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Every constructor chains here, so each instance registers exactly one layout listener,
        // and nothing here removes it.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        int screenHeight = 0;
        /**
         * The display height is read once and cached for later passes; zero means it has not been
         * read yet.
         */
        private int getScreenHeight()
        {
            if (screenHeight > 0)
            {
                return screenHeight;
            }
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            screenHeight = windowManager.getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout()
        {
            // The view's context must be an Activity or the cast fails. Example: a display of 1920
            // with a visible bottom of 1100 gives 820, which is above 1920/4 = 480, so the
            // keyboard counts as shown; a bottom of 1920 gives 0, so it counts as hidden.
            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getScreenHeight();
            int keyHeight = screenHeight - r.bottom;
            boolean showing = false;
            if (Math.abs(keyHeight) > (screenHeight / 4))
            {
                showing = true;
                keyboardHeight = keyHeight;
            }
            keyboardShowing = showing;
            if (keyboardListener != null)
            {
                // Called on every layout pass, not only on changes, and passes the raw difference
                // even when the keyboard is judged hidden.
                keyboardListener.onKeyboardChanged(showing, keyHeight);
            }
        }
    }

    public void setKeyboardListener(KeyboardListener keyboardListener)
    {
        this.keyboardListener = keyboardListener;
    }

    public KeyboardListener getKeyboardListener()
    {
        return keyboardListener;
    }

    public boolean isKeyboardShowing()
    {
        return keyboardShowing;
    }

    public int getKeyboardHeight()
    {
        return keyboardHeight;
    }
}
