package com.gd.platform.dto;

/**
 * One item of the game's local price list (urlid 666): its product and platform amount.
 */
public class GDPayLocalInfo {

    /**
     * Google Play product id.
     */
    private String productId;
    /**
     * Platform amount.
     */
    private String amount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The platform amount as text, not the store price. Parse it before comparing.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
