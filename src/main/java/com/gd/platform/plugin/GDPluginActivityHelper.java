package com.gd.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts SDK screens without a transition animation.
 */
public class GDPluginActivityHelper {

    public static void startActivity(Context context, Intent intent) {
        // The transition override must follow the start it applies to; (0, 0) means no animation.
        context.startActivity(intent);
        // A non-Activity context such as the application has no transition to override.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * For an implicit intent (no component, e.g. ACTION_GET_CONTENT): the system picks the
     * activity.
     */
    public static void startActivityForResultWithNotClassName(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }
}
