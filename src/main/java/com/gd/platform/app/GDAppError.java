package com.gd.platform.app;

import android.content.Context;
import android.util.Log;

/**
 * Reports SDK data that should exist but does not (e.g. 5001: no stored user). Only logs, so it
 * may be called from any thread.
 */
public class GDAppError {
    private static final String TAG = "GDAppError";

    private static GDAppError instance;

    private GDAppError() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized GDAppError getInstance() {
        if (instance == null) {
            instance = new GDAppError();
        }
        return instance;
    }

    /**
     * Only the error code goes into the log; nothing is thrown or shown to the player.
     */
    public void onNull(Context context, int errorCode) {
        Log.e(TAG, "required data is null, code:" + errorCode);
    }
}
