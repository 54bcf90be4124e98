/*
 * Recovers purchases that never reached the game server, for example after a crash or a lost
 * callback. query() prunes the order cache, connects to billing, and then asks Google Play for
 * owned in-app and subscription purchases, writing each one into OrderCacheDBManager. Once both
 * queries have answered, it signals PayTransactionManager and replays the cache through
 * payMissCache(), which calls PayRequestManager for each row. Purchases delivered live by
 * PayTransactionManager enter through handlerPurchase(), which sorts them by SKU suffix, consumes
 * them and passes points and register purchases to the optional listeners before the same replay.
 */
package com.gd.platform.pay.billingv3.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.listener.BillingConnectListener;
import com.gd.platform.pay.billingv3.listener.GooglePointsQueryListener;
import com.gd.platform.pay.billingv3.listener.GoogleRegisterQueryListener;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.platform.pay.billingv3.util.RePayTimeQuery;
import com.gd.platform.util.GDBillingUtil;
import com.gd.platform.util.GDLog;
import com.gd.sdk.util.GDDebug;

import java.util.ArrayList;
import java.util.List;

public class PayMissManager implements BillingConnectListener {

    private final BillingClientManager mBillingClientManager;
    private final Context mContext;
    private GooglePointsQueryListener googlePointsQueryListener;
    private GoogleRegisterQueryListener googleRegisterQueryListener;

    private static PayMissManager payMissManager;

    /**
     * The first caller's context fixes the application context for the process. Contexts passed in
     * later calls are ignored.
     */
    public static PayMissManager getInstance(Context context){
        if (payMissManager == null)
            payMissManager = new PayMissManager(context.getApplicationContext());
        return payMissManager;
    }

    public static void payMiss(Context context){
        PayMissManager.getInstance(context).query();
    }

    private PayMissManager(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        this.mBillingClientManager = BillingClientManager.getInstance(this.mContext);
    }

    /**
     * The listener is kept in a field and is never cleared in this class, so it also receives
     * matches from later handlerPurchase calls.
     */
    public void queryAwardPoints(GooglePointsQueryListener googlePointsQueryListener){
        this.googlePointsQueryListener = googlePointsQueryListener;

        query();
    }

    public void queryAwardRegister(GoogleRegisterQueryListener googleRegisterQueryListener){
        this.googleRegisterQueryListener = googleRegisterQueryListener;

        query();
    }

    /**
     * Old rows are pruned before connecting, so the replay that follows does not resend them. The
     * outcome arrives asynchronously in onBillingConnectSuccess or onBillingConnectFail, because
     * this object is the connect listener.
     */
    public void query() {
        GDLog.log("-----query----");
        OrderCacheDBManager.getInstance(mContext).delete3day();
        mBillingClientManager.connect(this);
    }

    @Override
    public void onBillingConnectSuccess() {
        // 两次查询都返回后再处理缓存订单
        Handler handler = new Handler(Looper.getMainLooper()) {
            // Each successful connect builds a new handler, so its count starts at 0 and counts
            // from earlier connects never mix. Increments run on the main looper, so both query
            // callbacks update it one after the other.
            int count = 0;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    count += 1;
                }

                // The check is == rather than >=, so the finish signal and the replay run once per
                // connect, after exactly the INAPP and SUBS answers.
                if (count == 2) {
                    PayTransactionManager.getInstance().payMissQueryFinish();
                    payMissCache();
                }
            }
        };

        mBillingClientManager.queryPurchasesAsync(BillingClient.SkuType.INAPP, new BillingClientManager.QueryPurchaseListener() {
            @Override
            public void onResult(BillingResult billingResult, List<Purchase> list) {
                GDLog.log("query inApp purchasesResult.getResponseCode():" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                // Code 0 is BillingResponseCode.OK. A failed or empty query writes nothing but
                // still sends its message below, so the count can reach 2.
                if (billingResult.getResponseCode() == 0 && (list != null) && !list.isEmpty()) {
                    GDLog.log(String.format("inAppList.size={%s}", list.size()));
                    for (Purchase purchase : list) {
                        OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "purchase");
                    }
                }
                handler.obtainMessage(1).sendToTarget();
            }
        });

        mBillingClientManager.queryPurchasesAsync(BillingClient.SkuType.SUBS, new BillingClientManager.QueryPurchaseListener() {
            @Override
            public void onResult(BillingResult billingResult, List<Purchase> list) {
                GDLog.log("query subs purchasesResult.getResponseCode():" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                if (billingResult.getResponseCode() == 0 && (list != null) && !list.isEmpty()) {
                    GDLog.log(String.format("subList.size={%s}", list.size()));
                    for (Purchase purchase : list) {
                        if (!purchase.isAcknowledged()){    // 只有Acknowledged=false时，进行数据库操作，其他无意义的操作是不需要进行的
                            OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "sub");
                        }
                    }
                }
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * The finish signal is still sent, so the billing handler hears back even without a
     * connection, but the cache is not replayed here.
     */
    @Override
    public void onBillingConnectFail(String msg) {
        GDLog.log("---PayMissManager--onBillingConnectFail-----" + msg);

        PayTransactionManager.getInstance().payMissQueryFinish();
    }

    /**
     * Each purchase is classified by its first SKU only. For example, "coin.sub" is treated as a
     * subscription, "x.rew" as points, "x.reg" as register, and any other SKU as a consumable,
     * apart from the two named GDTH products.
     */
    public void handlerPurchase(List<Purchase> list) {

        List<Purchase> aList=new ArrayList<>();
        List<Purchase> rList=new ArrayList<>();

        for (Purchase purchase : list) {
            GDDebug.debug(mContext, "handlerPurchase:" + JSON.toJSONString(purchase));
            /**
             * 未支付成功时直接返回，由定时查询处理
             */
            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED){
                RePayTimeQuery.getInstance(mContext);
                // Returning leaves the method, so later purchases in the list and the payMissCache
                // call at the end are not reached in this call.
                return;
            }

            String sku = purchase.getSkus().get(0);
            if (sku.endsWith(".sub")) {
                GDLog.log("purchase.isAcknowledged():" + purchase.isAcknowledged());
                if (!purchase.isAcknowledged()) {    // 只有Acknowledged=false时，进行数据库操作，其他无意义的操作是不需要进行的
                    OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "sub");
                    // 消耗
                    mBillingClientManager.subConsume(purchase.getPurchaseToken());
                }
            } else if (sku.endsWith(".rew")) {
                //积分
                aList.add(purchase);
            } else if (sku.endsWith(".reg")) {
                //注册
                rList.add(purchase);
            } else {
                // GDTH的指定商品按订阅处理
                if ((GDAppInfo.getInstance().getGameCode(mContext).equalsIgnoreCase("GDTH") && purchase.getSkus().get(0).equalsIgnoreCase("gdth_g168_new"))
                        || (purchase.getSkus().get(0).equalsIgnoreCase("gdth_g170_new"))
                ) {
                    // Because of how && and || group, gdth_g168_new needs game code GDTH, while
                    // gdth_g170_new matches for any game code.
                    GDLog.log("purchase.isAcknowledged():" + purchase.isAcknowledged());
                    if (!purchase.isAcknowledged()) {    // 只有Acknowledged=false时，进行数据库操作，其他无意义的操作是不需要进行的
                        OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "sub");
                        // 消耗
                        consumeSub(purchase.getPurchaseToken());
                    }
                }else {
                    // Normal products are cached as "purchase" before consume is called, so the
                    // row exists when the consume outcome is recorded.
                    OrderCacheDBManager
                            .getInstance(mContext)
                            .updateByPurchase(purchase, "purchase");
                    // 正常消耗
                    mBillingClientManager.consume(purchase.getPurchaseToken());
                }
            }

            /**
             * 只要符合查询条件的都抛出来
             */
            if (googlePointsQueryListener != null && aList.size()>0) {
                // These checks sit inside the loop and the lists keep growing. With two .rew
                // purchases, the listener gets [p1] and then [p1, p2].
                googlePointsQueryListener.onPointsQuery(aList);
            }

            if(googleRegisterQueryListener != null && rList.size()>0){
                googleRegisterQueryListener.onRegisterQuery(rList);
            }
        }



        // Runs after the loop so that rows written above are sent to the server in the same pass.
        payMissCache();
    }


    private void consumeSub(String purchaseToken) {
        //消耗
        mBillingClientManager.subConsume(purchaseToken);
    }

    /**
     * For each cached row the action depends on its state. A consumed row with no GD order id is
     * re-sent as coins unless it is a subscription, which is skipped. A consumed row with an id
     * goes to subPay, payRefund or reSendCoinRequest by purchase type. A row not yet consumed is
     * consumed again. Server answers come back through PayRequestManager.update.
     */
    public void payMissCache() {
        List<OrderCacheData> orderCacheDataList = OrderCacheDBManager.getInstance(mContext).queryAll();
        int i = 0;
        for (OrderCacheData orderCacheData : orderCacheDataList) {
            // i is pre-incremented, so the log counts rows from 1.
            GDDebug.debug(mContext, String.format("payMissCache,共%d個orderCacheData，第%d個:\n%s", orderCacheDataList.size(), ++i, orderCacheData));
            if (orderCacheData.isConsumeSuccess()) {
                if (TextUtils.isEmpty(orderCacheData.getGdOrderId())) {
                    //订阅类型不补发
                    if (!orderCacheData.getPurchaseType().equals("sub")){
                        // The Google product id and Google order id go into the proItemId and
                        // signature parameters. The null fourth argument means there is no GD
                        // order id.
                        PayRequestManager.getInstance(mContext).reSendCoinRequest(orderCacheData.getOriginalJson(), orderCacheData.getGoogleProductId(), orderCacheData.getGoogleOrderId(), null);
                    }
                }else {
                    if (orderCacheData.getPurchaseType().equals("sub"))
                        PayRequestManager.getInstance(mContext).subPay(orderCacheData.getOriginalJson(), orderCacheData.getGoogleOrderId(), orderCacheData.getGdOrderId(), null);
                    else if (orderCacheData.getPurchaseType().equals("refund"))
                        PayRequestManager.getInstance(mContext).payRefund(orderCacheData.getOriginalJson(), orderCacheData.getGoogleOrderId(), orderCacheData.getGdOrderId(), null);
                    else
                        PayRequestManager.getInstance(mContext).reSendCoinRequest(orderCacheData.getOriginalJson(), orderCacheData.getGoogleProductId(), orderCacheData.getGoogleOrderId(), orderCacheData.getGdOrderId());
                }
            } else {
                // Subscription tokens go through subConsume and every other type goes through
                // consume, matching how the rows were first stored.
                if (orderCacheData.getPurchaseType().equals("sub"))
                    mBillingClientManager.subConsume(orderCacheData.getPurchaseToken());    //subconsume only
                else
                    mBillingClientManager.consume(orderCacheData.getPurchaseToken());
            }
        }
    }

}
