package com.gd.sdk.listener;

/**
 * Result of a Facebook share (1 = shared).
 */
public interface GamedreamerFacebookShareListener {
    /**
     * Only 1 means shared; any other value means no share.
     */
    void onFacebookShare(int result);
}
