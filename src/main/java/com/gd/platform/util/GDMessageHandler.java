package com.gd.platform.util;

import android.os.Handler;

/**
 * Holds the Handler of the screen currently subscribed to system-message updates (the member
 * center, which clears it when it goes away); the message list posts "message read" to it.
 */
public class GDMessageHandler {
    private static GDMessageHandler instance;

    private Handler handler;

    private GDMessageHandler() {
    }

    /**
     * Created on first call with no locking, unlike GDLib.getInstance.
     */
    public static GDMessageHandler getInstance() {
        if (instance == null) {
            instance = new GDMessageHandler();
        }
        return instance;
    }

    /**
     * Passing null unsubscribes; a later call replaces the handler of the previous screen.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * null while no screen is subscribed.
     */
    public Handler getHandler() {
        return handler;
    }
}
