package com.gd.platform.dto;

import com.android.billingclient.api.SkuDetails;

/**
 * One refunded order the player has to pay again (urlid 607). It is handed to BillingServices as
 * JSON; the store details are added there.
 */
public class GDReplenishmentListData {

    /**
     * Platform order id of the refunded purchase.
     */
    private String refundGdorderid;
    /**
     * Google Play product id.
     */
    private String productId;
    private String itemTitle;
    /**
     * 1: subscription (not paid again).
     */
    private int itemPayType;
    /**
     * Platform currency amount.
     */
    private String amount;
    private String currency;
    /**
     * Milliseconds.
     */
    private Long refundTime;
    /**
     * Order time in milliseconds.
     */
    private Long storedTime;
    /**
     * Micro-units as in Google Play billing: a price of 1.99 is "1990000".
     */
    private String priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * Store details found for productId; not part of the reply.
     */
    private SkuDetails skuDetails;

    public String getRefundGdorderid() {
        return refundGdorderid;
    }

    public void setRefundGdorderid(String refundGdorderid) {
        this.refundGdorderid = refundGdorderid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    /**
     * Only 1 marks a subscription. An unset value stays 0, which is not a subscription.
     */
    public int getItemPayType() {
        return itemPayType;
    }

    public void setItemPayType(int itemPayType) {
        this.itemPayType = itemPayType;
    }

    /**
     * The platform currency amount, not the store micros; keep the two apart.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * refundTime and storedTime are boxed Longs that stay null when unset, and unboxing null
     * throws NullPointerException.
     */
    public Long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Long refundTime) {
        this.refundTime = refundTime;
    }

    public Long getStoredTime() {
        return storedTime;
    }

    public void setStoredTime(Long storedTime) {
        this.storedTime = storedTime;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * Null until BillingServices adds the store details. Check it before reading the store price
     * or title.
     */
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
