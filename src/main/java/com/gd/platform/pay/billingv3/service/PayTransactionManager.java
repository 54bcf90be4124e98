/*
 * Tracks one purchase transaction at a time and routes billing results. startTransaction starts a
 * 180-tick, one-second countdown and runs the missed-purchase query. Results go to the
 * BillingServices handler as Message.arg1 codes: 1 when the miss query finishes, 3 for a purchase
 * of the current product, and 4 for a consume result. The final answer for the game is sent as
 * what 3 with a JSON string to the callback handler. Both handlers must be set through their
 * setters first, otherwise those messages are dropped. Purchases for other products are passed to
 * PayMissManager.
 */
package com.gd.platform.pay.billingv3.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.pay.billingv3.listener.PayTransactionListener;
import com.gd.platform.pay.billingv3.listener.RefundCallbackListener;
import com.gd.platform.pay.billingv3.util.LogModel;
import com.gd.platform.pay.billingv3.util.RePayTimeQuery;
import com.gd.platform.util.GDLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTransactionManager {

    private static PayTransactionManager payTransactionManager;
    private PayTransactionListener payTransactionListener;
    private Handler callbackHandler, mBillingServicesHandler;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that thread must have a Looper.
     */
    private final Handler timeHandler = new Handler();
    /**
     * Ticks remaining, about seconds. It is reset to 180 at each start.
     */
    private int time = 180;

    private PayTransactionManager() {

    }

    public static PayTransactionManager getInstance() {
        if (payTransactionManager == null)
            payTransactionManager = new PayTransactionManager();

        return payTransactionManager;
    }

    protected void setCurrentHandler(Handler handler) {
        mBillingServicesHandler = handler;
    }

    /**
     * The first tick is posted 1 s after the start. RePayTimeQuery is stopped while the live
     * transaction runs, and the miss query later reports back through payMissQueryFinish.
     */
    protected void startTransaction(Activity activity, PayTransactionListener payTransactionListener) {
        this.payTransactionListener = payTransactionListener;
        time = 180;
        timeHandler.postDelayed(runnable, 1 * 1000);

        RePayTimeQuery.getInstance(activity).stop();

        PayMissManager.getInstance(activity).query();
    }

    private void counter() {
        time -= 1;
        // Starting at 180, the 180th tick brings time to 0. The pending tick is then removed and
        // the timeout is reported, about 180 s after the start.
        if (time <= 0) {
            timeHandler.removeCallbacks(runnable);
            if (payTransactionListener != null) {
                payTransactionListener.onPayTransactionTimeError();
            }
        }
    }

    private void finishTransaction() {
        timeHandler.removeCallbacks(runnable);
        if (payTransactionListener != null)
            payTransactionListener.onPayTransactionFinish();
    }

    protected void payMissQueryFinish() {
        if (mBillingServicesHandler != null) {
            // arg1 1 tells the billing handler that the miss query has ended. The what field stays
            // 0.
            Message message = new Message();
            message.arg1 = 1;
            mBillingServicesHandler.sendMessage(message);
        } else {
            GDLog.log("payMissQueryFinish,mBillingServicesHandler null.");
        }
    }

    /**
     * Stops the countdown and reports it as a timeout, without calling onPayTransactionFinish.
     */
    protected void rePayTimeCallback() {
        timeHandler.removeCallbacks(runnable);
        if (payTransactionListener != null) {
            payTransactionListener.onPayTransactionTimeError();
        }
    }

    protected void callbackGameFail() {
        // The game is told that the purchase failed: no points.
        handlerCallback("{\"state\":false,\"point\":0}");
        GDLog.log("----callbackGameFail-----");
    }

    protected void handlerCallback(String json) {
        // Finishing first stops the countdown, so no timeout can follow the result sent to the
        // game.
        finishTransaction();
        if (callbackHandler != null) {
            GDLog.log("handlerCallback code:" + 3 + " json:" + json);
            Message message = callbackHandler.obtainMessage(3, json);
            callbackHandler.sendMessage(message);
        }
    }

    protected void handlerRefundCallback() {
        finishTransaction();
        if (refundCallbackListener != null) {
            refundCallbackListener.onPayRequestResult();
        }
    }

    protected void handlerADEvent(String gdOrderId, Map<String, Object> adData) {
    }

    protected void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before counting, so that counter() can remove it at the
            // timeout.
            timeHandler.postDelayed(runnable, 1 * 1000);
            counter();
        }
    };

    private RefundCallbackListener refundCallbackListener;

    public void setRefundCallbackListener(RefundCallbackListener refundCallbackListener) {
        this.refundCallbackListener = refundCallbackListener;
    }

    /**
     * For an OK result, each purchase is logged. A purchase whose first SKU equals
     * BillingServices.sCurrentProductId goes to the billing handler as arg1 3. The remaining
     * purchases go to PayMissManager. For example, [A (current product), B] sends A to the handler
     * and B to handlerPurchase. When the handler is null, A stays in the list.
     */
    public void handlerPurchaseResult(Context context, int code, List<Purchase> list) {
        Purchase purchase1 = null;
        if (code == BillingClient.BillingResponseCode.OK && (list != null) && !list.isEmpty()) {
            for (Purchase purchase : list) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("purchase", JSON.toJSONString(purchase));
                data.put("purchaseState", purchase.getPurchaseState());
                PayRequestManager.getInstance(context).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_PURCHASE_SUCCESS, new LogModel().setData(data).setGPOrder(purchase.getOrderId()));
                if (purchase.getSkus().get(0).equals(BillingServices.sCurrentProductId) && mBillingServicesHandler != null) {
                    Message message = new Message();
                    message.arg1 = 3;
                    message.obj = purchase;
                    mBillingServicesHandler.sendMessage(message);
                    purchase1 = purchase;
                }
            }

            if (purchase1 != null) {
                // The caller's list is changed in place, and only the last matching purchase is
                // removed.
                list.remove(purchase1);
            }

            if (!list.isEmpty()) {
                PayMissManager.getInstance(context).handlerPurchase(list);
            }
        } else {
            // Already-owned and user-cancelled end the transaction at once. Any other error goes
            // to the timeout callback, which stops the countdown.
            if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {//7
                callbackGameFail();
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {//1
                callbackGameFail();
            } else {
                getInstance().rePayTimeCallback();
            }
        }
    }

    public void handlerConsumedToken(Context context, boolean b, String purchaseToken, String consumeToken) {
        // Only a consume of the current transaction's token is reported to the billing handler,
        // with arg2 1 for success or 0 for failure.
        if ((mBillingServicesHandler != null) && consumeToken.equals(BillingServices.sPurchaseToken)) {
            Message message = new Message();
            message.arg1 = 4;

            if (b) {
                message.arg2 = 1;
            } else {
                message.arg2 = 0;
                // On failure the purchase token goes with the message.
                message.obj = purchaseToken;
            }
            mBillingServicesHandler.sendMessage((message));
        } else {
            if (b) {
                // A successful consume of some other token replays the cache, so rows waiting on
                // that consume can now be delivered.
                PayMissManager.getInstance(context).payMissCache();
            }
        }
    }
}
