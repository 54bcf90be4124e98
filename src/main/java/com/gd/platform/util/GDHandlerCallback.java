package com.gd.platform.util;

import com.gd.sdk.util.GDController;

/**
 * Hands a platform result (code and JSON) to GDController, which routes it to the game's
 * listeners.
 */
public class GDHandlerCallback {
    private static GDHandlerCallback instance;

    private GDHandlerCallback() {
    }

    public static GDHandlerCallback getInastance() {
        // The instance holds no state, so whichever instance a caller gets, the result is the
        // same.
        if (instance == null) {
            instance = new GDHandlerCallback();
        }
        return instance;
    }

    public void callback(int code, String json) {
        GDController.getInstance().handlerResult(code, json);
    }
}
