/*
 * Fetches the store prices for the products the platform has set up, returns them to the caller as
 * JSON and then finishes the screen. init builds the billing client and asks the platform for its
 * local product info. requestSuccess stores that list, derives the product id and amount lists
 * from it, then connects to billing. A successful connection runs queryInApp, whose reply chains
 * into querySubs, and both add their results to the shared payLocalList. setPayLocalInfoList then
 * joins those store prices to the platform entries by product id into callMap, which
 * callbackSuccess sends, while the failure paths go through callbackFail.
 */
package com.gd.platform.pay.billingv3.activity;

import android.util.Log;
import android.view.View;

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
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.sp.GDDebugSharedPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkuDetailActivity extends GDBaseActivity {


    private String TAG = "SkuDetailActivity";

    /**
     * Sends the local product info request in init; its reply arrives in requestSuccess or
     * requestFail.
     */
    private PayRequestAction action;
    private BillingClient billingClient;
    /**
     * Platform amounts in the same order as payLocalInfoList; they are only written into the debug
     * text in setPayLocalInfoList.
     */
    private List<String> amountList = new ArrayList<>();
    /**
     * Product ids copied from payLocalInfoList; the in-app query and the subscription query both
     * send this same list.
     */
    private List<String> productIdList = new ArrayList<>();
    private List<GDPayLocalInfo> payLocalInfoList = new ArrayList<>();
    /**
     * Store prices gathered by queryInApp and then querySubs; both append here, so in-app results
     * come first and subscription results after them.
     */
    private List<PayLocal> payLocalList = new ArrayList<>();
    /**
     * Result for the caller: each platform amount string mapped to a map holding price, amount and
     * currency.
     */
    private HashMap<String ,Object> callMap = new HashMap<>();

    @Override
    public void requestSuccess(GData data) {
        int requestType = (data.getRequestType());
        int code = (int) data.getData().get("code");
        // 666: 取得local資訊的請求, 1000: 成功
        if(requestType==666){
            if(code == 1000){
                //取得local
                payLocalInfoList = (List<GDPayLocalInfo>) data.getData().get("payLocalInfo");
                //如果payLocalInfoList非空
                if(payLocalInfoList != null && payLocalInfoList.size() > 0) {
                    // The id list must be filled before startConnection, because the queries that
                    // follow a successful connection read productIdList. A null or empty info list
                    // ends here with neither callback.
                    setProductIdList();
                    setAmountList();
                    startConnection();
                }
            }else{
                String failMsg = data.getMessage();
                callbackFail(failMsg);
            }
        }
    }

    @Override
    public void requestFail(GData data) {
        // Any failed platform request ends the activity through callbackFail.
        String failMsg = data.getMessage();
        callbackFail(failMsg);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * The billing client is built before the local info request, so it already exists when
     * requestSuccess calls startConnection.
     */
    @Override
    public void init() {
        //建立billingClient
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
        //取得local
        action.getLocalInfo();
    }


    @Override
    public void bindListener() {

    }


    /**
     * 建立連線,若成功則呼叫queryInApp.
     */
    private void startConnection() {
        // Only an OK setup result goes on to queryInApp; any other code sends the billing debug
        // message through callbackFail.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int resultCode = billingResult.getResponseCode();
                if (resultCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    queryInApp();
                } else {
                    String failMsg = billingResult.getDebugMessage();
                    callbackFail(failMsg);
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * 查詢inApp
     */
    private void queryInApp() {
        //新增List，因參數只接受List型態
        List<String> skuList = new ArrayList<>();
        //productIdList為之前存取商品的List
        skuList.addAll(this.productIdList);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        //設置List、及類型
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The reply runs asynchronously. Its response code is only logged; only a non-null
        // skuDetailsList leads on to querySubs.
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(
                            BillingResult billingResult,
                            List<SkuDetails> skuDetailsList) {


                        //查詢後執行，若resultCode==0表成功
                        int resultCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.d(TAG, "queryInApp():billingResult,ResponseCode=" + resultCode + ",DebugMessage=" + debugMessage);
                        //如果skuDetailsList非空
                        if(skuDetailsList != null) {
                            Log.d(TAG, "queryInApp():skuDetailsList=" + skuDetailsList.toString());

                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                PayLocal payLocal = new PayLocal();
                                // Converts micros to units: 1990000 micros gives 1.99, formatted
                                // as "1.99"; 500000 gives 0.5, formatted as "0.50", because #0.00
                                // keeps at least one integer digit and exactly two fraction
                                // digits.
                                double ppp  = skuDetailsList.get(i).getPriceAmountMicros()/1000000.0;
                                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                                // Forcing '.' keeps the price string the same in locales whose
                                // default separator is a comma, where 1.99 would otherwise come
                                // out as "1,99".
                                symbols.setDecimalSeparator('.');
                                String newPrice = new DecimalFormat("#0.00",symbols).format(ppp) + "";

                                payLocal.setProductId(skuDetailsList.get(i).getSku());
                                payLocal.setPrice(newPrice);
                                // amount keeps the store's formatted price text, while price keeps
                                // the plain two-decimal number.
                                payLocal.setAmount(skuDetailsList.get(i).getPrice());
                                payLocal.setCurrency(skuDetailsList.get(i).getPriceCurrencyCode());
                                payLocalList.add(payLocal);
                            }
                            // 接著查subs類型商品，不進callback
                            querySubs();
                        }

                    }
                });
    }

    /**
     * 查詢subs
     */
    private void querySubs() {

        // Sends the same product ids as queryInApp, now looked up as subscriptions; a product
        // found by both queries ends up with two PayLocal entries.
        List<String> skuList = new ArrayList<>();
        skuList.addAll(this.productIdList);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        int resultCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.d(TAG, "querySubs():billingResult,ResponseCode=" + resultCode + ",DebugMessage=" + debugMessage);
                        //如果skuDetailsList非空
                        if(skuDetailsList != null) {
                            Log.d(TAG, "querySubs():skuDetailsList=" + skuDetailsList.toString());
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                PayLocal payLocal = new PayLocal();
                                double ppp  = skuDetailsList.get(i).getPriceAmountMicros()/1000000.0;
                                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                                symbols.setDecimalSeparator('.');
                                String newPrice = new DecimalFormat("#0.00",symbols).format(ppp) + "";
                                payLocal.setPrice(newPrice);
                                payLocal.setProductId(skuDetailsList.get(i).getSku());
                                payLocal.setAmount(skuDetailsList.get(i).getPrice());
                                payLocal.setCurrency(skuDetailsList.get(i).getPriceCurrencyCode());
                                payLocalList.add(payLocal);
                            }
                            // Only the subscription reply starts the join and the success
                            // callback; by then payLocalList already holds the in-app results.
                            setPayLocalInfoList(payLocalList);
                        }
                    }
                });
    }

    /**
     * 將商品資訊放入callMap
     * callback
     */
    private void setPayLocalInfoList(List<PayLocal> payLocalList){

        // Joins each platform entry with every store entry that has the same product id. For a
        // platform entry {productId p1, amount 60} and a store entry {p1, price 1.99}, callMap
        // gets 60 -> {price 1.99, ...}. A later match for the same amount replaces the earlier
        // one, so an id found by both queries keeps its subscription data.
        for (int i = 0 ; i < payLocalInfoList.size(); i++) {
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
        Log.d(TAG,"setPayLocalInfoList: callMap="+callMap);
        // Stores the returned map and the configured amounts in the debug preferences before the
        // callback runs.
        GDDebugSharedPreferences sp = new GDDebugSharedPreferences(getActivity());
        sp.addRequiredMethod(GDDebugSharedPreferences.GD_PAY_LOCAL
                ,GDDebugSharedPreferences.GD_PAY_LOCAL_EXPLAIN
                ,"回調游戲信息:"+callMap.toString()+"\nosa配置品項金額:"+amountList);
        callbackSuccess(callMap);
    }

    /**
     *  設定ProductIDList，作查詢使用
     */
    private void setProductIdList(){
        //加入所有getProductId
        for (int i = 0 ; i<payLocalInfoList.size(); i++) {
            productIdList.add(payLocalInfoList.get(i).getProductId());
        }
    }

    /**
     *  設定AmountList，作除錯資訊使用
     */
    private void setAmountList(){
        //加入所有getAmount
        for (int i = 0 ; i<payLocalInfoList.size(); i++) {
            amountList.add(payLocalInfoList.get(i).getAmount());
        }
    }

    /**
     * 回傳
     * @param map
     */
    public void callbackSuccess(HashMap<String ,Object> map){

        // Serializes the map to JSON for the caller, then finishes the activity, so the screen
        // closes once a result has been sent.
        handlerCallback(25,JSON.toJSONString(map));
        getActivity().finish();
    }

    /**
     * 回傳
     * @param failMsg
     */
    public void callbackFail(String failMsg){
        // Prefixes the message with "Fail:", so the caller receives plain text rather than JSON;
        // the activity is finished just as on success.
        handlerCallback(25,"Fail:"+failMsg);
        getActivity().finish();
    }

    private final PurchasesUpdatedListener purchaseUpdateListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                }
            };

}
