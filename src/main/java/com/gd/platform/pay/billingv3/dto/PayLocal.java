package com.gd.platform.pay.billingv3.dto;

/**
 * Local store price of one Google Play product: plain price, display price and currency code.
 */
public class PayLocal {

    /**
     * Example: price "30.99", amount "$30.99", currency "USD".
     */
    private String productId;
    /**
     * Plain number, e.g. "30.99".
     */
    private String price;
    /**
     * Store display price with currency symbol.
     */
    private String amount;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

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
}
