package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

/**
 * Result of {@code IXBEVEL.gamedreamerCheckServer}: the server the user enters.
 */
public interface GamedreamerCheckServerListener {
    /**
     * Only the chosen server is returned; there is no failure callback.
     */
    void onCheckServer(Server server);
}
