package com.gd.platform.pay.billingv3.listener;

import com.gd.sdk.dto.GDGpPayItem;

import java.util.List;

/**
 * Reply of the platform item request (405): the purchasable items, or an error text.
 */
public interface PlatformItemListener {

    void onPlatformItem(List<GDGpPayItem> gpItems);

    /**
     * msg is a text for the player, not an item list.
     */
    void onPlatformItemError(String msg);
}
