package com.gd.platform.pay.billingv3.listener;

/**
 * Told when the server has accepted the payment of a refunded order.
 */
public interface RefundCallbackListener {

    /**
     * The callback has no arguments. It only signals that the server accepted the payment.
     */
    void onPayRequestResult();
}
