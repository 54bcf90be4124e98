package com.gd.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager holding the login channel view on the login screens. Unless its height is fixed by
 * the layout, it takes the height of its tallest page, because the channel view is a grid of up to
 * four channels or a longer list.
 */
public class GDLoginViewPager extends ViewPager {

    public GDLoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height the layout fixes (EXACTLY) is used unchanged; wrap_content and unspecified
        // heights are computed below.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page is measured with unlimited height and the pager takes the tallest,
                // e.g. pages of 300 and 480 px give 480; only pages currently attached count.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
