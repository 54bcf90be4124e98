package com.gd.platform.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Puts an icon on the left of a text field and keeps its other compound drawables. The drawable
 * must already have its bounds set (ResLoader.getDrawable with a size does that).
 */
public class GDCompoundDrawablesUtil {

    public static void setCompoundDrawablesLeft(TextView textView, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // The array is ordered left, top, right, bottom, and only index 0 is replaced.
        textView.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }
}
