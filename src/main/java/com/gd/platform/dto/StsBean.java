package com.gd.platform.dto;

/**
 * The "sts" block of a login reply: the account-cancellation state.
 */
public class StsBean {

    /**
     * isCloseStay is text, so compare it with "1", not the number 1.
     */
    public String code;
    public String message;
    /**
     * 0 normal, 1 cancellation pending, 2 cancellation released.
     */
    public String isCloseStay;
}
