package com.gd.platform.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the SDK's tabbed screens (order history), declared in their layouts; pages change
 * by swipe or through the GDIndicator tabs bound to it.
 */
public class GDViewPager extends ViewPager {

    /**
     * Layout inflation calls this (Context, AttributeSet) constructor; without it the XML
     * declaration cannot be inflated.
     */
    public GDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
