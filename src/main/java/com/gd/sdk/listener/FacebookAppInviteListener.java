package com.gd.sdk.listener;

/**
 * Result of a Facebook app invite: code and message.
 */
public interface FacebookAppInviteListener {
    /**
     * No separate failure callback: the code tells success from failure.
     */
    void onResult(int code, String msg);
}
