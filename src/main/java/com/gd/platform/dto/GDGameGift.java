package com.gd.platform.dto;

import java.util.List;

/**
 * Reply of the gift package list (urlid 601).
 */
public class GDGameGift {

    /**
     * Stays null until set; check it before listing the packages.
     */
    private List<GDGameGiftData> data;

    public List<GDGameGiftData> getData() {
        return data;
    }

    public void setData(List<GDGameGiftData> data) {
        this.data = data;
    }
}
