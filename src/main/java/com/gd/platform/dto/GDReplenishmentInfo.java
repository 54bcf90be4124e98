package com.gd.platform.dto;

/**
 * Summary of the refunded purchases the player has to pay again (urlid 606).
 */
public class GDReplenishmentInfo {

    /**
     * Server signature.
     */
    private String dk;
    /**
     * Number of orders to pay again.
     */
    private int ct;
    private String amountTotal;
    /**
     * Time of the earliest order in milliseconds.
     */
    private Long createTime;
    private String currency;
    /**
     * 0: the player may also start the game; 1: only paying is offered.
     */
    private int flag;

    /**
     * Passed on as received. Changing it would stop it matching the server's signature.
     */
    public String getDk() {
        return dk;
    }

    public void setDk(String dk) {
        this.dk = dk;
    }

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(String amountTotal) {
        this.amountTotal = amountTotal;
    }

    /**
     * A boxed Long that is null when unset, and unboxing null into a long throws
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * A flag that is never set stays 0, which still lets the player start the game.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
