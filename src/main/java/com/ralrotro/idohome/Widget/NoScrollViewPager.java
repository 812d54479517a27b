/*
 * A ViewPager whose swipe paging can be turned off with setNoScroll. Paging is off at the start.
 * While it is off, touch handling reports events as unhandled. setCurrentItem(int) always jumps to
 * the page without animation.
 */
package com.ralrotro.idohome.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 一个不滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Starts true, so swiping is off until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * 禁止滑动
     **/
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when swiping is off means the pager neither consumes nor intercepts the
        // gesture.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * 无滚动效果
     */
    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false; callers who want the animation must use the two-argument
        // form.
        super.setCurrentItem(item, false);
    }
}
