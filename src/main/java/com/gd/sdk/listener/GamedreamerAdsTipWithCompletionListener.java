package com.gd.sdk.listener;

/**
 * Called once {@code IXBEVEL.gamedreamerAdsTipWithCompletion} is done (tip shown and closed, or
 * skipped).
 */
public interface GamedreamerAdsTipWithCompletionListener {
    /**
     * Called also when the tip is skipped, so it says nothing about display.
     */
    void onCallBack();
}
