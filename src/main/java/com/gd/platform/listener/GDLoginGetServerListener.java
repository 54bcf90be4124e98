package com.gd.platform.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

/**
 * Receives the server fetched for a stored user by {@code GDLoginGetServer}.
 */
public interface GDLoginGetServerListener {
    /**
     * server can be an empty Server when the game shows its own server list.
     */
    void onLoginGetServer(User user, Server server);
}
