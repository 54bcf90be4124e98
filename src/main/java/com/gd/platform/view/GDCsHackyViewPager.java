/*
 * ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the base class. It logs them and reports no
 * interception, so the touch goes on to the page's child views instead of crashing.
 */
package com.gd.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class GDCsHackyViewPager extends ViewPager {
    private static final String TAG = "HackyViewPager";

    public GDCsHackyViewPager(Context context) {
        super(context);
    }

    public GDCsHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Other exception types still propagate.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "IllegalArgumentException");
            return false;
        } catch (ArrayIndexOutOfBoundsException exception) {
            Log.e(TAG, "ArrayIndexOutOfBoundsException");
            return false;
        }
    }

}
