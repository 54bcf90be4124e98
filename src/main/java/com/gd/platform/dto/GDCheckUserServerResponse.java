package com.gd.platform.dto;

/**
 * Reply of the server check (urlid 404): the chosen server with its open/maintenance mark.
 */
public class GDCheckUserServerResponse {

    /**
     * Stays null until set. The server inside carries statusMark, which only this reply fills.
     */
    private GDServerInfo data;

    public GDServerInfo getData() {
        return data;
    }

    public void setData(GDServerInfo data) {
        this.data = data;
    }
}
