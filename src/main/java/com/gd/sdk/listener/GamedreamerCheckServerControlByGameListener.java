package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

/**
 * Result of the game-controlled {@code IXBEVEL.gamedreamerCheckServer}: the server on success, or
 * the failure message.
 */
public interface GamedreamerCheckServerControlByGameListener {
    void onCheckServerSuccess(Server server);
    /**
     * failMsg is text for the player; no server is given on failure.
     */
    void onCheckServerFail(String failMsg);
}
