package com.gd.sdk.dto;

/**
 * The login result JSON {"user":{...},"server":{...}} (GDUtil.toJson) as GDController parses it.
 */
public class GDLoginInfo {

    /**
     * Either part stays null when the JSON lacks that key.
     */
    private User user;
    private Server server;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }
}
