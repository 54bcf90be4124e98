package com.gd.sdk.listener;

/**
 * Result of {@code IXBEVEL.gamedreamerInviteLink}: the invite link, or the failure message.
 */
public interface GamedreamerInviteLinkListener {
    /**
     * Read shareLinkUrl only when result is true; message explains a failure.
     */
    void onResult(boolean result, String shareLinkUrl, String message);
}
