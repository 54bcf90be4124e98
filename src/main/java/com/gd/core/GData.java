package com.gd.core;

import java.util.Map;

/**
 * Result of an action request handed to its observers: the request id (urlid), whether the
 * transport succeeded, the result map the action filled, the server message, and the caller's
 * own data of the request (transData).
 */
public class GData {
    /**
     * Holds the urlid of the request that produced this result.
     */
    private int requestType;
    /**
     * success describes only the transport, so a successful result can still carry a "code" other
     * than 1000 in this map.
     */
    private Map<String, Object> data;
    private boolean success;
    private String message;
    private Map<String, Object> transData;

    public GData() {
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getTransData() {
        return transData;
    }

    public void setTransData(Map<String, Object> transData) {
        this.transData = transData;
    }

    @Override
    public String toString() {
        return "GData{requestType=" + requestType + ", success=" + success + ", message='" + message
                + "', data=" + data + ", transData=" + transData + "}";
    }
}
