package com.gd.platform.dto;

/**
 * One system message as the message detail screen receives it ({"data":{...}}).
 */
public class GDGameSystemMessageDataInfo {

    /**
     * Stays null until set. It holds one message, not a list as in GDGameSystemMessage.
     */
    private GDGameSystemMessageData data;

    public GDGameSystemMessageData getData() {
        return data;
    }

    public void setData(GDGameSystemMessageData data) {
        this.data = data;
    }
}
