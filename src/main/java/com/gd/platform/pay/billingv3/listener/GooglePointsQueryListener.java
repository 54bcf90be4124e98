package com.gd.platform.pay.billingv3.listener;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the paid Google Play purchases of points products (SKU suffix ".rew") found by the
 * missed-purchase query.
 */
public interface GooglePointsQueryListener {

    /**
     * Points purchases come here, and register purchases (".reg") go to a separate listener.
     */
    void onPointsQuery(List<Purchase> purchases);
}
