package com.gd.platform.pay.billingv3.dto;

import com.android.billingclient.api.SkuDetails;
import com.gd.sdk.dto.GDGpPayItem;

/**
 * One Google Play item being bought: the platform item (GDGpPayItem, whose JSON it is parsed from,
 * or built for a refunded order) with how it is bought and the store details found for it.
 */
public class GDItem extends GDGpPayItem {

    /**
     * "purchase", "sub" or "refund".
     */
    private String purchaseType;

    /**
     * launcherPurchase needs these store details, so they must be set before buying.
     */
    public SkuDetails skuDetails;
    public String priceCurrencyCode;
    /**
     * Google Play micros: a price of 30.99 is 30990000.
     */
    public String priceAmountMicros;

    public GDItem() {
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }
}
