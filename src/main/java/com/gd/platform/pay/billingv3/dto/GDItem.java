package com.gd.platform.pay.billingv3.dto;

import com.android.billingclient.api.SkuDetails;

/**
 * One Google Play item being bought. It is parsed from the JSON of the platform item
 * (GDGpPayItem) or built for a refunded order, and carries the store details found for it.
 */
public class GDItem {

    /**
     * Platform item id, sent as itemid when ordering.
     */
    private String id;
    private String gameItemId;
    /**
     * Google Play product id.
     */
    private String productid;
    /**
     * Platform currency amount of the item.
     */
    private String amount;
    /**
     * 0: consume first, then deliver; 1: deliver first, then consume.
     */
    private int consumeType;
    /**
     * 1: subscription; anything else: one-time item.
     */
    private int itemPayType;
    /**
     * "purchase", "sub" or "refund".
     */
    private String purchaseType;
    /**
     * Pass-through data of the game.
     */
    private String extendData;

    public SkuDetails skuDetails;
    public String priceCurrencyCode;
    public String priceAmountMicros;

    public GDItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameItemId() {
        return gameItemId;
    }

    public void setGameItemId(String gameItemId) {
        this.gameItemId = gameItemId;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public int getItemPayType() {
        return itemPayType;
    }

    public void setItemPayType(int itemPayType) {
        this.itemPayType = itemPayType;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }
}
