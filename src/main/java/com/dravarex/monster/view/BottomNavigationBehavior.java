/*
 * Coordinator behavior that slides a bottom navigation bar down out of view as content scrolls up,
 * and back into view as content scrolls down. It accepts only vertical nested scrolls and moves
 * the bar by each scroll delta before the scrolling child uses it.
 */
package com.dravarex.monster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

@SuppressWarnings("unused")
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationViewEx> {

    public BottomNavigationBehavior() {
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull BottomNavigationViewEx child, @NonNull View dependency) {
        return dependency instanceof ViewPager;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationViewEx child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return axes == ViewGroup.SCROLL_AXIS_VERTICAL;
    }

    //上滑时隐藏底部控件，下滑时显示
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationViewEx child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
        // Translation is clamped to 0..height. With height 150, translation 100 and dy 80, it
        // becomes 150, which is fully hidden; from 0 with dy -30 it stays 0, which is fully shown.
        // This runs for touch and non-touch scrolls alike.
        float transY = Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy));
        child.setTranslationY(transY);
    }

}
