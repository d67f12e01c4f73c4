/*
 * Adds no behaviour to ViewPager; the two constructors cover creation from code and inflation from
 * XML, which passes the attribute set.
 */
package com.news.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's pager: a plain ViewPager.
 */
public class NewsViewPager extends ViewPager {

    public NewsViewPager(Context context) {
        super(context);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
