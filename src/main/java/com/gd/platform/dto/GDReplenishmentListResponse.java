package com.gd.platform.dto;

import java.util.ArrayList;

/**
 * Reply of the refunded order list (urlid 607).
 */
public class GDReplenishmentListResponse {

    /**
     * Stays null until set; check it before handing the orders to billing.
     */
    private ArrayList<GDReplenishmentListData> data;

    public ArrayList<GDReplenishmentListData> getData() {
        return data;
    }

    public void setData(ArrayList<GDReplenishmentListData> data) {
        this.data = data;
    }
}
