package com.gd.platform.dto;

import java.util.ArrayList;

/**
 * Reply of a customer-service question thread (urlids 303 and 3031).
 */
public class GDCsQAList {

    /**
     * Stays null until set; check it before listing the thread.
     */
    private ArrayList<GDCsOnlineDetailInfo> data;

    public ArrayList<GDCsOnlineDetailInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GDCsOnlineDetailInfo> data) {
        this.data = data;
    }
}
