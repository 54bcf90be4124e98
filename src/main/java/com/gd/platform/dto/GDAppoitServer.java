package com.gd.platform.dto;

/**
 * Reply of the appointed server (urlid 402): the server the platform assigns to the player.
 */
public class GDAppoitServer {

    /**
     * Stays null until set, so check it before reading the server.
     */
    private GDServerInfo data;

    public GDServerInfo getData() {
        return data;
    }

    public void setData(GDServerInfo data) {
        this.data = data;
    }
}
