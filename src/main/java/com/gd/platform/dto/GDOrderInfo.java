package com.gd.platform.dto;

/**
 * One order of the player's purchase history.
 */
public class GDOrderInfo {

    private String gdOrderid;
    /**
     * 1 and 4 = paid.
     */
    private int status;
    /**
     * Milliseconds, as text.
     */
    private String createTime;
    private String price;
    private String currency;

    public String getGdOrderid() {
        return gdOrderid;
    }

    public void setGdOrderid(String gdOrderid) {
        this.gdOrderid = gdOrderid;
    }

    /**
     * Any status other than 1 or 4, the default 0 included, counts as not paid.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A millisecond count as text; parse it as a long before formatting.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Price stays text, paired with currency; no conversion to a number is done here.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
