package com.gd.platform.pay.billingv3.listener;

import com.android.billingclient.api.SkuDetails;

/**
 * Result of a Google Play product details query: the details (null when the product is not
 * found), or the billing response code of a failed query.
 */
public interface QuerySkuDetailsListener {

    /**
     * skuDetails is null when the query succeeded but the product was not found. Check for null
     * before launching a purchase.
     */
    void onResponse(SkuDetails skuDetails);

    /**
     * code is a BillingClient.BillingResponseCode value.
     */
    void onError(int code);
}
