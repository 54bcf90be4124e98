/*
 * Schedules one call to a callback, with a stored purchase and type, two minutes after
 * construction, unless removeReTime cancels it first. The Handler is created on construction, so
 * the constructing thread must have a Looper.
 */
package com.gd.platform.pay.billingv3.util;

import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.gd.platform.util.GDLog;

public class ReAwardSkuQuery {

    private String purchaseType;
    /**
     * Called from the delayed runnable; a null value here fails only when the delay expires.
     */
    private OnReSkuQueryCallback reSkuQueryCallback;
    private Purchase purchase;


    /**
     * The no-argument Handler binds to the current thread's Looper at construction time.
     */
    private final Handler reHandler = new Handler();
    /**
     * 1000 * 60 * 2 = 120000 ms, two minutes.
     */
    private long RE_TIME = 1000 * 60 * 2;
    private Runnable reRunable = new Runnable() {
        @Override
        public void run() {
            // Calls back first, then removes any other pending posts of this runnable.
            reSkuQueryCallback.onReSkuQuery(purchase, purchaseType);
            try {
                reHandler.removeCallbacks(reRunable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public ReAwardSkuQuery(OnReSkuQueryCallback reSkuQueryCallback, Purchase purchase, String purchaseType) {
        this.purchase = purchase;
        this.purchaseType = purchaseType;
        this.reSkuQueryCallback = reSkuQueryCallback;
        addReTime();
    }


    private void addReTime() {
        GDLog.log("-----addReTime------");
        reHandler.postDelayed(reRunable, RE_TIME);
    }

    /**
     * Cancels the pending callback; calling it after the runnable has run does nothing.
     */
    public void removeReTime() {
        try {
            reHandler.removeCallbacks(reRunable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnReSkuQueryCallback {
        void onReSkuQuery(Purchase purchase, String purchaseType);
    }
}
