package com.gd.platform.pay.billingv3.listener;

/**
 * End of one purchase transaction: finished (result sent or failed) or timed out.
 */
public interface PayTransactionListener {

    void onPayTransactionFinish();

    /**
     * A timeout is reported here, apart from onPayTransactionFinish.
     */
    void onPayTransactionTimeError();
}
