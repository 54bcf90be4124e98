package com.gd.sdk.listener;

/**
 * Result of a single purchase plus a signal that the pay flow has finished, whatever its outcome.
 */
public interface GamedreamerPayResultAndFinishListener {
    void onPayResult(boolean state, int point);
    /**
     * Called whatever the outcome; credit points only from onPayResult.
     */
    void onFinish();
}
