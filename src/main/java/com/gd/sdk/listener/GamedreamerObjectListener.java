package com.gd.sdk.listener;

/**
 * Receives a raw JSON payload (result code 10).
 */
public interface GamedreamerObjectListener {
    /**
     * The JSON is passed raw; the receiver parses it.
     */
    void onObject(String json);
}
