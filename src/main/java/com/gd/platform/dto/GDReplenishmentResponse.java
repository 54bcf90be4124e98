package com.gd.platform.dto;

/**
 * Reply of the refund summary (urlid 606).
 */
public class GDReplenishmentResponse {

    /**
     * Stays null until set; check it before reading the summary.
     */
    private GDReplenishmentInfo data;

    public GDReplenishmentInfo getData() {
        return data;
    }

    public void setData(GDReplenishmentInfo data) {
        this.data = data;
    }
}
