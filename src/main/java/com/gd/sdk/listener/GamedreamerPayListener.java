package com.gd.sdk.listener;

/**
 * Result of a purchase: success state and the points delivered.
 */
public interface GamedreamerPayListener {
    /**
     * Read point only when state is true.
     */
    void onPayResult(boolean state, int point);
}
