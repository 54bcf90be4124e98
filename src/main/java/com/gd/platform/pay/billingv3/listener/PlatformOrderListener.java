package com.gd.platform.pay.billingv3.listener;

import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.pay.billingv3.dto.GDItem;

/**
 * Reply of the platform order requests: a GD order id for an item (703/709) or for a refunded
 * order (608), or an error text.
 */
public interface PlatformOrderListener {

    void onPlatformOrder(String gdOrderId, GDItem gpItem);

    /**
     * A refunded order has no GDItem, so it has its own callback carrying the refund data.
     */
    void onPlatformRefundOrder(String gdOrderId, GDReplenishmentListData refundDetailData);

    void onPlatformOrderError(String msg);
}
