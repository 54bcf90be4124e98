package com.gd.platform.dto;

import java.util.List;

/**
 * The system message list as the message screen receives it ({"data":[...]}).
 */
public class GDGameSystemMessage {

    /**
     * Stays null until set; check it before listing the messages.
     */
    private List<GDGameSystemMessageData> data;

    public List<GDGameSystemMessageData> getData() {
        return data;
    }

    public void setData(List<GDGameSystemMessageData> data) {
        this.data = data;
    }
}
