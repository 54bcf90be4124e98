package com.ixbevel.dto;

/**
 * Result of a Twitter share (GDTwitterSDK.handleShareResult).
 */
public class GDTwitterShareResult {

    /**
     * This is false until set, so a result that was never filled reads as a failure.
     */
    public boolean isSuccess;
    public String message;
}
