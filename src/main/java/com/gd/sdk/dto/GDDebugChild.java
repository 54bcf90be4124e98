package com.gd.sdk.dto;

/**
 * One recorded call of an interface on the SDK debug screen.
 */
public class GDDebugChild {

    /**
     * The call's parameters, kept as text.
     */
    private String params;
    /**
     * Call time in milliseconds, as text.
     */
    private String time;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Text, not a number: parse to long before sorting or comparing calls.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
