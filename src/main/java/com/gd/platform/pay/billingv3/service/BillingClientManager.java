package com.gd.platform.pay.billingv3.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.listener.BillingConnectListener;
import com.gd.platform.pay.billingv3.listener.QuerySkuDetailsListener;
import com.gd.platform.util.GDBillingUtil;
import com.gd.platform.util.GDLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one Google Play BillingClient of the process: connects, queries product details and
 * purchases, launches the purchase flow, and consumes or acknowledges purchases. Purchase updates
 * go to PayTransactionManager.handlerPurchaseResult, consume and acknowledge results to
 * PayTransactionManager.handlerConsumedToken.
 */
public class BillingClientManager {

    /**
     * Only the application context is kept, so this static field does not hold an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static BillingClientManager billingClientManager;

    private final Context mContext;
    private final BillingClient mBillingClient;

    /**
     * A lazy singleton without locking, like the other managers of this package; it keeps the
     * application context.
     */
    public static BillingClientManager getInstance(Context context) {
        if (billingClientManager == null)
            billingClientManager = new BillingClientManager(context.getApplicationContext());
        return billingClientManager;
    }

    private BillingClientManager(Context context) {
        this.mContext = context;
        // The billing library refuses to build a client without enablePendingPurchases. Pending
        // purchases then arrive with state PENDING.
        this.mBillingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Calls back at once when the client is already connected, otherwise starts the connection.
     * A setup result other than OK (for example no Play store on the device) goes to
     * onBillingConnectFail with the store's debug message.
     */
    public void connect(final BillingConnectListener listener) {
        // After a disconnect isReady is false, so a later connect call starts the connection
        // again.
        if (mBillingClient.isReady()) {
            listener.onBillingConnectSuccess();
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                GDLog.log("onBillingSetupFinished:" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingConnectSuccess();
                } else {
                    listener.onBillingConnectFail(billingResult.getDebugMessage());
                }
            }

            // The next connect call starts the connection again, because isReady is then false.
            @Override
            public void onBillingServiceDisconnected() {
                GDLog.log("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Looks up one product, as a subscription when itemPayType is 1 and as an in-app product
     * otherwise. A successful query with no matching product gives onResponse(null).
     */
    public void querySkuDetails(final String productId, int itemPayType, final QuerySkuDetailsListener listener) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(itemPayType == 1 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Every failed response, including SERVICE_DISCONNECTED, goes to onError without a
                // retry.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onError(billingResult.getResponseCode());
                    return;
                }
                SkuDetails skuDetails = null;
                if (list != null) {
                    for (SkuDetails details : list) {
                        // The product is matched by id because the list may be null, empty or hold
                        // other entries.
                        if (productId.equals(details.getSku())) {
                            skuDetails = details;
                            break;
                        }
                    }
                }
                listener.onResponse(skuDetails);
            }
        });
    }

    /**
     * Opens the Google Play purchase screen. The result, including a launch that fails, arrives
     * in the PurchasesUpdatedListener.
     */
    public void launcherPurchase(Activity activity, String userId, SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(userId)
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, params);
        GDLog.log("launchBillingFlow:" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
    }

    /**
     * Asks Google Play for the purchases it still holds of one type (BillingClient.SkuType).
     */
    public void queryPurchasesAsync(String skuType, final QueryPurchaseListener listener) {
        mBillingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The result is passed on unchanged. list may be empty when nothing is held.
                listener.onResult(billingResult, list);
            }
        });
    }

    /**
     * Consumes a one-time purchase.
     */
    public void consume(final String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // The token from the callback is ignored. The token passed in is the one reported.
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                handlerConsumeResult(billingResult, purchaseToken);
            }
        });
    }

    /**
     * Acknowledges a subscription; it is reported the same way as a consume.
     */
    public void subConsume(final String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                handlerConsumeResult(billingResult, purchaseToken);
            }
        });
    }

    /**
     * "sub" is acknowledged, every other purchase type is consumed.
     */
    public void consumeWithPurchaseType(String purchaseType, Purchase purchase) {
        // Every other type, including "purchase", "refund" and null, is consumed, which lets the
        // product be bought again.
        if ("sub".equals(purchaseType)) {
            subConsume(purchase.getPurchaseToken());
        } else {
            consume(purchase.getPurchaseToken());
        }
    }

    /**
     * On success the cached order is marked consumed and the token is passed on; on failure the
     * billing response message is passed instead, for the error shown to the player.
     */
    private void handlerConsumeResult(BillingResult billingResult, String purchaseToken) {
        boolean isSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        GDLog.log("consume result:" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
        // Only a successful consume or acknowledge marks the cached order. After a failure the
        // order stays unconsumed in the cache.
        if (isSuccess) {
            OrderCacheDBManager.getInstance(mContext).updateConsumeStatusByPurchaseToken(purchaseToken);
            // The token is passed twice: once as the result and once as the key of the purchase.
            PayTransactionManager.getInstance().handlerConsumedToken(mContext, true, purchaseToken, purchaseToken);
        } else {
            // On failure the third argument is the readable response message, and the token is
            // still the key.
            PayTransactionManager.getInstance().handlerConsumedToken(mContext, false,
                    GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()), purchaseToken);
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this listener is already set
     * when the constructor builds the client, even though it is declared below.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // list is null on cancel and on errors. Every result goes to the manager, which has to
            // handle null.
            PayTransactionManager.getInstance().handlerPurchaseResult(mContext, billingResult.getResponseCode(), list);
        }
    };

    /**
     * Result of queryPurchasesAsync.
     */
    public interface QueryPurchaseListener {
        /**
         * list can be empty when Google Play holds no purchases of the queried type.
         */
        void onResult(BillingResult billingResult, List<Purchase> list);
    }
}
