package com.gd.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.gd.platform.app.GDAppInfo;

/**
 * Screen facts needed by the scaling config (GDFixView).
 */
public class GDFixUtil {

    /**
     * Height of the system bar below the app area: the real display height minus the usable
     * height {@code screenHeight}; 0 when there is none.
     */
    public static int getBottomStatusHeight(Activity activity, int screenHeight) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // For example, a real height of 2400 and a usable height of 2270 give a 130-pixel bar.
        // Real metrics include the system bars; the usable height does not.
        return real.heightPixels - screenHeight;
    }

    /**
     * Large screen layout or a diagonal of 7 inches or more (GDAppInfo.isPad).
     */
    public static boolean isTablet(Activity activity) {
        return GDAppInfo.isPad(activity);
    }
}
