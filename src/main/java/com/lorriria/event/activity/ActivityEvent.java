package com.lorriria.event.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Activity events that the host activity sends on {@link com.lorriria.core.Core#emitter} (under
 * each type's EVENT) so that the plugin adapters listening there get them: the back key and
 * activity results.
 */
public class ActivityEvent {

    /** The back key was pressed in {@link #activity}. */
    public static class Data_onBackButton {
        /**
         * Listeners match on these exact strings, so changing one disconnects its listeners.
         */
        public static final String EVENT = "activity.onBackButton";
        public Activity activity;
        public int keyCode;
        public KeyEvent event;
    }

    /** {@link #activity} received an activity result. */
    public static class Data_onActivityResult {
        public static final String EVENT = "activity.onActivityResult";
        public Activity activity;
        public int requestCode;
        public int resultCode;
        /**
         * This may be null when the finished activity returned no data.
         */
        public Intent intent;
    }
}
