/*
 * Lets horizontal swipes across the area below a TabLayout switch pages of a ViewPager.
 * onInterceptTouchEvent leaves touches on the tab strip and mostly vertical moves to the children,
 * and takes over a move that is more horizontal than vertical. onTouchEvent then drags this
 * layout's contents with the finger. On release it picks a neighbouring page from the fling
 * velocity and hands it to the ViewPager. setViewPager and setTabLayout must be called before
 * touches arrive, since both are dereferenced without checks.
 */
package com.cydefen.zhibodi.weiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class MyLinearLayout extends LinearLayout {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int targetPage;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int lastX;
    private int lastY;
    private boolean dragging = false;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public MyLinearLayout(Context context) {
        super(context);
        init();
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * These hold the previous event's position rather than the down position, because every event
     * that is not taken over overwrites them.
     */
    private int downX=0,downY=0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touches whose y lies within the first tabLayout-height pixels of this layout are never
        // intercepted, leaving them to the tabs.
        if(y <= tabLayout.getHeight()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaX = x - downX;
                int deltaY = y - downY;
                // a mostly horizontal move is taken over without updating the last position
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
        }
        lastX = x;
        lastY = y;
        downX = x;
        downY = y;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // lastX is updated after every event, so each move scrolls the content by the
                // distance since the previous event, following the finger.
                int deltaX = x - lastX;
                scrollBy(-deltaX, 0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                int scrollX = getScrollX();
                // Velocity is in pixels per second, and below 50 in either direction the current
                // page is kept. A positive velocity (finger moving right) selects the previous
                // page; for example, item 2 with velocity -300 gives target 3.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                if (Math.abs(xVelocity) >= 50) {
                    targetPage = xVelocity > 0 ? viewPager.getCurrentItem() - 1 : viewPager.getCurrentItem() + 1;
                } else {
                    targetPage = viewPager.getCurrentItem();
                }
                int dx = getMeasuredHeight() - scrollX;
                snapToPage(dx, 0);
                velocityTracker.clear();
                break;
            }
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The ViewPager animates to targetPage while this layout's drag offset is dropped at once, so
     * the content jumps back as the pager slides.
     */
    private void snapToPage(int dx, int dy) {
        viewPager.setCurrentItem(targetPage, true);
        scrollTo(0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * The tracker obtained once in init is returned to the pool here.
     */
    @Override
    protected void onDetachedFromWindow() {
        velocityTracker.recycle();
        super.onDetachedFromWindow();
    }
}
