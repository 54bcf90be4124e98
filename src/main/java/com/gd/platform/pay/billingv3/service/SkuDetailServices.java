/*
 * Loads the game's configured products from the server, asks Google Play for their local prices,
 * and reports them back to the game. The server request's result arrives in update(), which leads
 * to onHttpSuccess, startConnection, queryInApp, querySubs and then setPayLocalInfoList. The Play
 * queries run in that order because each step starts the next from its async callback. Results are
 * collected in the instance lists and passed to GDController under result code 25, as a JSON map
 * on success or a "Fail:"-prefixed message. A billing setup failure, a failed server request or a
 * non-1000 server code ends in callbackFail.
 */
package com.gd.platform.pay.billingv3.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gd.core.GData;
import com.gd.platform.dto.GDPayLocalInfo;
import com.gd.platform.pay.billingv3.action.PayRequestAction;
import com.gd.platform.pay.billingv3.dto.PayLocal;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDController;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Work runs only for intents that startAction builds, and the observer callback from
 * PayRequestAction drives the rest of the chain.
 */
public class SkuDetailServices extends IntentService implements Observer {

    /**
     * Action string that onHandleIntent checks, so intents with any other action are ignored.
     */
    private static final String ACTION = "com.gd.platform.pay.billingv3.service.SKU";
    /**
     * Built anew in onHandleIntent before handleAction, and the later async steps depend on that
     * instance.
     */
    private BillingClient billingClient;
    //商品金額,用於調試記錄
    private List<String> amountList = new ArrayList<>();
    //商品的id,用來查詢商品
    private List<String> productIdList = new ArrayList<>();
    //商品信息
    private List<GDPayLocalInfo> payLocalInfoList = new ArrayList<>();
    /**
     * Holds both the in-app and the subscription query results; this class never clears it.
     */
    private List<PayLocal> payLocalList = new ArrayList<>();

    private static final String TAG = "SkuDetailServices";

    /**
     * Keyed by the configured amount string, each value a map of price, amount and currency; if
     * two configured items share an amount, the later match overwrites the earlier one.
     */
    private HashMap<String, Object> callMap = new HashMap<>();

    public SkuDetailServices() {
        super(SkuDetailServices.class.getSimpleName());
    }

    /**
     * Entry point for callers: starts the service with ACTION so onHandleIntent accepts it.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, SkuDetailServices.class);
        intent.setAction(ACTION);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or another action does nothing and sends no callback.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION.equals(action)) {
                // The builder needs a purchases listener, so the empty one below is passed;
                // pending purchases are enabled on the client.
                billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdateListener).enablePendingPurchases().build();
                handleAction();
            }
        }
    }

    /**
     * Only starts the server request; its result comes back later through update() on this
     * observer.
     */
    private void handleAction() {
        PayRequestAction payRequestAction = new PayRequestAction(SkuDetailServices.this);
        payRequestAction.setContext(SkuDetailServices.this);
        payRequestAction.addObserver(this);
        payRequestAction.getLocalInfo();
    }

    /**
     * Billing setup result decides between the price queries and an immediate failure callback.
     */
    private void startConnection() {
        Log.d(TAG, "startConnection() called");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished() called with: billingResult = [" + billingResult + "]");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryInApp();

                } else {
                    callbackFail(billingResult.getDebugMessage());
                }
            }

            // A lost connection is left unhandled, so no reconnect or callback happens from here.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    //查詢套裝品
    private void queryInApp() {
        Log.d(TAG, "queryInApp() called");
        // Copies the ids gathered by setProductIdList so the request gets its own list.
        List<String> skuList = new ArrayList<>();
        skuList.addAll(productIdList);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                final List<SkuDetails> skuDetails = skuDetailsList;
                Log.d(TAG, "queryInApp():billingResult,ResponseCode=" + billingResult.getResponseCode() + ",DebugMessage=" + billingResult.getDebugMessage());
                // If Play returns a null list, querySubs is never reached and the game gets no
                // callback.
                if (skuDetails != null) {
                    Log.d(TAG, "queryInApp():skuDetailsList=" + skuDetails.toString());
                    for (int i = 0; i < skuDetails.size(); i++) {
                        PayLocal payLocal = new PayLocal();
                        // Micros to units, e.g. 1990000 micros becomes 1.99, and 500000 becomes
                        // 0.5, which the pattern below prints as "0.50".
                        double price = skuDetails.get(i).getPriceAmountMicros() / 1000000.00;
                        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
                        // Forces '.' as separator so locales that use a comma still give "1.99"
                        // rather than "1,99".
                        decimalFormatSymbols.setDecimalSeparator('.');
                        DecimalFormat decimalFormat = new DecimalFormat("#0.00", decimalFormatSymbols);
                        String decPrice = decimalFormat.format(price);
                        payLocal.setProductId(skuDetails.get(i).getSku());
                        payLocal.setPrice(decPrice);                            //解決多語言數字格式不同問題
                        // amount keeps Play's own formatted price string, while price holds the
                        // plain two-decimal number.
                        payLocal.setAmount(skuDetails.get(i).getPrice());
                        payLocal.setCurrency(skuDetails.get(i).getPriceCurrencyCode());
                        payLocalList.add(payLocal);
                    }
                    // Subscriptions are queried only after in-app results arrive, so payLocalList
                    // gets both before merging.
                    querySubs();
                }
            }
        });

    }


    //查詢訂閱品
    private void querySubs() {
        Log.d(TAG, "querySubs() called");
        List<String> subsList = new ArrayList<>();
        subsList.addAll(productIdList);
        SkuDetailsParams.Builder params2 = SkuDetailsParams.newBuilder();
        // Queries the same ids as subscriptions; ids that are not subscriptions just come back
        // absent.
        params2.setSkusList(subsList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params2.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                final List<SkuDetails> skuDetails = skuDetailsList;
                Log.d(TAG, "querySubs():billingResult,ResponseCode=" + billingResult.getResponseCode() + ",DebugMessage=" + billingResult.getDebugMessage());
                if (skuDetails != null) {
                    Log.d(TAG, "querySubs():skuDetailsList=" + skuDetails.toString());
                    for (int i = 0; i < skuDetails.size(); i++) {
                        PayLocal payLocal = new PayLocal();
                        double price = skuDetails.get(i).getPriceAmountMicros() / 1000000.00;
                        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
                        decimalFormatSymbols.setDecimalSeparator('.');
                        DecimalFormat decimalFormat = new DecimalFormat("#0.00", decimalFormatSymbols);
                        String decPrice = decimalFormat.format(price);
                        payLocal.setPrice(decPrice);
                        payLocal.setProductId(skuDetails.get(i).getSku());
                        payLocal.setAmount(skuDetails.get(i).getPrice());
                        payLocal.setCurrency(skuDetails.get(i).getPriceCurrencyCode());
                        payLocalList.add(payLocal);

                    }
                    // Merging starts only once this second query returns a non-null list.
                    setPayLocalInfoList(payLocalList);
                }

            }
        });
    }

    //按商品id比對,組裝回調遊戲的價格信息
    private void setPayLocalInfoList(List<PayLocal> payLocalList) {
        // Matches each configured item to every Play result with the same product id. Example:
        // config productId "p1" with amount "30" and a Play result for "p1" at 1990000 micros in
        // USD gives callMap {"30": {price "1.99", amount Play's formatted string, currency
        // "USD"}}.
        for (int i = 0; i < payLocalInfoList.size(); i++) {
            for (int j = 0; j < payLocalList.size(); j++) {
                HashMap<String, Object> map = new HashMap<>();
                if (payLocalInfoList.get(i).getProductId().equals(payLocalList.get(j).getProductId())) {
                    map.put("price", payLocalList.get(j).getPrice());
                    map.put("amount", payLocalList.get(j).getAmount());
                    map.put("currency", payLocalList.get(j).getCurrency());
                    callMap.put(payLocalInfoList.get(i).getAmount(), map);
                }
            }
        }
        Log.d(TAG, "setPayLocalInfoList: callMap=" + callMap);
        // Stores the callback map and configured amounts as a debug record before reporting.
        GDDebugSharedPreferences gdDebugSharedPreferences = new GDDebugSharedPreferences(this);
        gdDebugSharedPreferences.addRequiredMethod(GDDebugSharedPreferences.GD_PAY_LOCAL, GDDebugSharedPreferences.GD_PAY_LOCAL_EXPLAIN,
                "回調游戲信息:" + callMap.toString()
                        + "\n"
                        + "osa配置品項金額:" + amountList);
        callbackSuccess(callMap);
    }


    //商品監聽
    private final PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    };


    /**
     * Fills the id list that both Play queries send, in the same order as the configuration.
     */
    private void setProductIdList() {
        for (int i = 0; i < payLocalInfoList.size(); i++) {
            productIdList.add(payLocalInfoList.get(i).getProductId());
        }
    }

    /**
     * Collects configured amounts only for the debug record written in setPayLocalInfoList.
     */
    private void setAmountList() {
        for (int i = 0; i < payLocalInfoList.size(); i++) {
            amountList.add(payLocalInfoList.get(i).getAmount());
        }
    }


    public void callbackSuccess(HashMap<String, Object> map) {
        // Serialises the map with fastjson; an empty callMap gives "{}".
        GDController.getInstance().handlerResult(25, JSON.toJSONString(map));
    }

    public void callbackFail(String error) {
        GDController.getInstance().handlerResult(25, "Fail:" + error);
    }

    /**
     * Only requestType 666 is handled; code 1000 continues the chain, and any other code reports
     * the server message as a failure.
     */
    private void onHttpSuccess(int requestType, GData gdData) {
        Log.d(TAG, "onHttpSuccess() called with: requestType = [" + requestType + "], gdData = [" + gdData + "]");
        int code = (int) gdData.getData().get("code");
        if (requestType == 666) {
            if (code == 1000) {
                payLocalInfoList = (List<GDPayLocalInfo>) gdData.getData().get("payLocalInfo");
                // A null or empty configuration stops here without starting billing or sending a
                // callback.
                if (payLocalInfoList != null && payLocalInfoList.size() > 0) {
                    setProductIdList();
                    setAmountList();
                    startConnection();
                }
            } else {
                callbackFail(gdData.getMessage());
            }
        }

    }

    private void onHttpError(int requestType, GData gdData) {
        Log.d(TAG, "onHttpError() called with: requestType = [" + requestType + "], gdData = [" + gdData + "]");
        if (requestType == 666) {
            callbackFail(gdData.getMessage());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The observed action's argument is taken as GData and routed by its success flag.
        GData gdData = (GData) arg;
        if (gdData.isSuccess()) {
            onHttpSuccess(gdData.getRequestType(), gdData);
        } else {
            onHttpError(gdData.getRequestType(), gdData);
        }
    }
}
