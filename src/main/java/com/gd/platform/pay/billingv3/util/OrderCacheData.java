/*
 * Holds the state of one order as plain fields with getters and setters, and prints all of them in
 * toString. It has no logic or checks: every String starts as null and every boolean starts as
 * false until a caller sets it. Fields are independent, so nothing here keeps the flags consistent
 * with each other or with the ids.
 */
package com.gd.platform.pay.billingv3.util;

public class OrderCacheData {


    //google購買憑證
    private String purchaseToken;
    /**
     * Paired with purchaseToken and googleProductId; all three are set only through their setters.
     */
    private String googleOrderId;
    private String gdItemId;
    private String googleProductId;
    private String purchaseType;
    /**
     * Kept next to the store-side ids so one record links both sides of the same order.
     */
    private String gdOrderId;
    /**
     * Held as a String, so any numeric parsing or formatting is up to the caller.
     */
    private String platformCurrencyAmount;
    /**
     * Stored as text; this class does not parse or compare it.
     */
    private String buildOrderTimestamp;
    /**
     * Chooses between consuming before or after delivery; callers read it with
     * isConsumeBeforeDelivery.
     */
    private boolean isConsumeBeforeDelivery;
    /**
     * Separate from the consume and delivery flags below, so each step is recorded on its own.
     */
    private boolean isPaySuccess;
    //消耗狀態
    private boolean isConsumeSuccess;
    //獎勵發放狀態
    private boolean isDeliverySuccess;
    /**
     * Kept as an unparsed string; toString prints it whole inside quotes.
     */
    private String originalJson;
    /**
     * Read through isNeedCallback; defaults to false like the other flags.
     */
    private boolean isNeedCallback;

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGdItemId() {
        return gdItemId;
    }

    public void setGdItemId(String gdItemId) {
        this.gdItemId = gdItemId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getGdOrderId() {
        return gdOrderId;
    }

    public void setGdOrderId(String gdOrderId) {
        this.gdOrderId = gdOrderId;
    }

    public String getPlatformCurrencyAmount() {
        return platformCurrencyAmount;
    }

    public void setPlatformCurrencyAmount(String platformCurrencyAmount) {
        this.platformCurrencyAmount = platformCurrencyAmount;
    }

    public String getBuildOrderTimestamp() {
        return buildOrderTimestamp;
    }

    public void setBuildOrderTimestamp(String buildOrderTimestamp) {
        this.buildOrderTimestamp = buildOrderTimestamp;
    }

    public boolean isConsumeBeforeDelivery() {
        return isConsumeBeforeDelivery;
    }

    public void setConsumeBeforeDelivery(boolean consumeBeforeDelivery) {
        isConsumeBeforeDelivery = consumeBeforeDelivery;
    }

    public boolean isPaySuccess() {
        return isPaySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        isPaySuccess = paySuccess;
    }

    public boolean isConsumeSuccess() {
        return isConsumeSuccess;
    }

    public void setConsumeSuccess(boolean consumeSuccess) {
        isConsumeSuccess = consumeSuccess;
    }

    public boolean isDeliverySuccess() {
        return isDeliverySuccess;
    }

    public void setDeliverySuccess(boolean deliverySuccess) {
        isDeliverySuccess = deliverySuccess;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public boolean isNeedCallback() {
        return isNeedCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        isNeedCallback = needCallback;
    }

    @Override
    public String toString() {
        return "OrderCacheData{" +
                "purchaseToken='" + purchaseToken + '\'' +
                ", googleOrderId='" + googleOrderId + '\'' +
                ", gdItemId='" + gdItemId + '\'' +
                ", googleProductId='" + googleProductId + '\'' +
                ", purchaseType='" + purchaseType + '\'' +
                ", gdOrderId='" + gdOrderId + '\'' +
                ", platformCurrencyAmount='" + platformCurrencyAmount + '\'' +
                ", buildOrderTimestamp='" + buildOrderTimestamp + '\'' +
                ", isConsumeBeforeDelivery=" + isConsumeBeforeDelivery +
                ", isPaySuccess=" + isPaySuccess +
                ", isConsumeSuccess=" + isConsumeSuccess +
                ", isDeliverySuccess=" + isDeliverySuccess +
                ", originalJson='" + originalJson + '\'' +
                ", isNeedCallback=" + isNeedCallback +
                '}';
    }
}
