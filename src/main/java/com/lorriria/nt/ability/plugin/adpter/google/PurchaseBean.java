package com.lorriria.nt.ability.plugin.adpter.google;

import com.android.billingclient.api.AccountIdentifiers;

/**
 * A Play billing purchase as the billing helper hands it out: the purchase's own data, its
 * product id (sku) and, when the product's details were found, its currency, formatted price
 * (order_amount) and title (order_name). purchaseState 1 is PURCHASED.
 */
public class PurchaseBean {
    private String orderId;
    /**
     * Play refunds a purchase that is not acknowledged within three days.
     */
    private boolean acknowledged;
    private boolean autoRenewing;
    private String originalJson;
    private String packageName;
    /**
     * This signs originalJson exactly as received, so the two must be kept together unchanged.
     */
    private String signature;
    /**
     * 2 is PENDING: payment is not complete yet, so the product is not yet owned.
     */
    private int purchaseState;
    /**
     * Milliseconds since the epoch.
     */
    private long purchaseTime;
    /**
     * This is the value that identifies the purchase when acknowledging or consuming it.
     */
    private String purchaseToken;
    /**
     * Taken as GooglePayManager.getSku gives it: the first product, or "" when there is none.
     */
    private String sku;
    /**
     * This is a stored value, not Object.hashCode(). The getter is named getHashCode, so equals
     * and hashCode are not overridden.
     */
    private int hashCode;
    /**
     * currency, order_amount and order_name stay null when the product's details were not found.
     */
    private String currency;
    /**
     * This is a formatted price string with its currency symbol, not a number to calculate with.
     */
    private String order_amount;
    private String order_name;
    /**
     * Null when the purchase was made without account identifiers.
     */
    private AccountIdentifiers accountIdentifiers;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public void setAccountIdentifiers(AccountIdentifiers accountIdentifiers) {
        this.accountIdentifiers = accountIdentifiers;
    }
}
