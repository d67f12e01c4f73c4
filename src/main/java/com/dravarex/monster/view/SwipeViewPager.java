/*
 * ViewPager that ignores all touch input unless swipeEnabled is true; setSwipe turns swiping on or
 * off.
 */
package com.dravarex.monster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.news.core.widget.NewsViewPager;

/**
 *  控制ViewPager是否可以滑动
 */
public class SwipeViewPager extends NewsViewPager {

    /**
     * Defaults to false, so swiping stays off until setSwipe(true) is called.
     */
    public boolean swipeEnabled = false;

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is disabled, the super method is never reached, so the pager neither
        // intercepts nor handles the touch.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }
}
