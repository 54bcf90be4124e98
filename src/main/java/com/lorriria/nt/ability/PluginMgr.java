package com.lorriria.nt.ability;

/**
 * The plugin library's manager: holds what the host app provides to every plugin, such as the
 * device id that the config and package requests send.
 */
public class PluginMgr {

    private static PluginMgr sInstance;

    /** Set by the host app: gives the device id. */
    public OnDeviceCallback onDeviceCallback;

    /**
     * Synchronized so that two threads calling first still share one instance.
     */
    public static synchronized PluginMgr getInstance() {
        if (sInstance == null) {
            sInstance = new PluginMgr();
        }
        return sInstance;
    }

    /** Provides the device id. */
    public interface OnDeviceCallback {
        String result();
    }
}
