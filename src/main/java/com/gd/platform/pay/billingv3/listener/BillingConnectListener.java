package com.gd.platform.pay.billingv3.listener;

/**
 * Result of connecting to the Google Play billing service.
 */
public interface BillingConnectListener {

    void onBillingConnectSuccess();

    /**
     * errMsg is the store's debug message and may be empty.
     */
    void onBillingConnectFail(String errMsg);
}
