package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

/**
 * Result of {@code IXBEVEL.gamedreamerServerList}: the server picked from the list.
 */
public interface GamedreamerServerListListener {
    /**
     * Only the picked server is returned; there is no cancel callback.
     */
    void onServerList(Server server);
}
