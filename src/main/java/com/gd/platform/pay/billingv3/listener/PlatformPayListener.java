package com.gd.platform.pay.billingv3.listener;

/**
 * Reply of the platform pay (delivery) requests: the result JSON, or an error text when the
 * request failed.
 */
public interface PlatformPayListener {

    void onSuccess(String json);

    /**
     * error is a text, not the JSON of a reply.
     */
    void onFail(String error);
}
