package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

/**
 * Result of {@code IXBEVEL.gamedreamerLogin}: the logged-in user and the server chosen for them.
 */
public interface GamedreamerLoginListener {
    /**
     * One call carries both: the server is chosen before the login reaches the game.
     */
    void onLogin(User user, Server server);
}
