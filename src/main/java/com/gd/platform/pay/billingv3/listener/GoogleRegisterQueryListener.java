package com.gd.platform.pay.billingv3.listener;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the paid Google Play purchases of register products (SKU suffix ".reg") found by the
 * missed-purchase query.
 */
public interface GoogleRegisterQueryListener {

    void onRegisterQuery(List<Purchase> purchases);
}
