/*
 * A ViewPager that adds only a reference to an enclosing MyLinearLayout. The reference is set
 * through setParentView and handed back as a plain LinearLayout by getParentView. It overrides no
 * touch or drawing methods, so the ViewPager's own swiping stays in effect, and its init method
 * does nothing.
 */
package com.cydefen.zhibodi.weiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class NoSwipeViewPager extends ViewPager {

    private boolean dragging;

    private int lastX;
    private int lastY;
    private int touchSlop;
    private int downX;
    private int downY;
    private boolean intercepting = false;
    private int downXRaw = 0, downYRaw = 0;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private MyLinearLayout parentLayout;

    public LinearLayout getParentView() {
        return parentLayout;
    }

    public void setParentView(MyLinearLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    public NoSwipeViewPager(Context context) {
        super(context);
        init();
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    }
}
