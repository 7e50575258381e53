/*
 * A SwipeRefreshLayout that skips its own touch handling while the view given to setWebView has a
 * vertical scale above 1, so pull-to-refresh does not react in that state. Otherwise touches go to
 * SwipeRefreshLayout as usual.
 */
package com.cydefen.zhibodi.weiget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class SwipeWebView extends SwipeRefreshLayout {

    private ViewGroup webView;

    public SwipeWebView(Context context) {
        super(context);
    }

    public SwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (webView != null && webView.getScaleY() > 1.0f){
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public ViewGroup getWebView() {
        return webView;
    }

    public void setWebView(ViewGroup webView) {
        this.webView = webView;
    }
}
