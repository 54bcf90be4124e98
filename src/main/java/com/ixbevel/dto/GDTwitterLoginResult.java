package com.ixbevel.dto;

/**
 * Result of a Twitter login (GDTwitterSDK.handleLoginResult).
 */
public class GDTwitterLoginResult {

    /**
     * This is false until set, so a result that was never filled reads as a failure.
     */
    public boolean isSuccess;
    public String message;
    /**
     * The logged-in user; null unless isSuccess.
     */
    public GDTwitterUserInfo userInfo;
}
