/*
 * Constraint layout that takes touch events away from its children only for a leftward horizontal
 * drag. A GestureDetector decides this, and onInterceptTouchEvent returns whatever the detector's
 * listener reports.
 */
package com.dravarex.monster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 采用手势判断，仅在横向滑动（distanceX 为正且横向距离大于纵向距离）时拦截触摸事件。
 */
public class MinusOneRootLayout extends ConstraintLayout {

    public GestureDetector gestureDetector;

    public MinusOneRootLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(getContext(),new ScrollGestureListener());
    }

    public MinusOneRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(getContext(),new ScrollGestureListener());
    }

    public MinusOneRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(getContext(),new ScrollGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // GestureDetector passes back the listener's result, so interception happens only on a
        // scroll event for which onScroll returns true.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * 判断是否为 distanceX 为正的横向滑动
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so a positive value means the
            // finger moved left. For example, distanceX 12 with distanceY -5 intercepts, but
            // distanceX -12 does not.
            return distanceX > 0 && Math.abs(distanceX)>Math.abs(distanceY);
        }

    }

}
