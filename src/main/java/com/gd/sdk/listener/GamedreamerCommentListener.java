package com.gd.sdk.listener;

/**
 * Called when {@code IXBEVEL.gamedreamerAppReview} is done, whatever the outcome.
 */
public interface GamedreamerCommentListener {
    /**
     * Carries no result, so the game cannot tell whether a review was left.
     */
    void onFinish();
}
