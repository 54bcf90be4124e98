/*
 * Bridges the billing flow and the game server. Each public method hands a request to
 * PayRequestAction, and the finished request comes back to update() as a GData object, because
 * this instance registers itself as the action's observer. update() dispatches on the numeric
 * request type. Results update or remove rows in OrderCacheDBManager, go to listeners that travel
 * with the request in GData's transData map, and can send a "replenishment_action" broadcast.
 * Refund success is passed on to PayTransactionManager.
 */
package com.gd.platform.pay.billingv3.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.gd.core.GData;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.pay.billingv3.action.PayRequestAction;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.PlatformItemListener;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.listener.PlatformPayListener;
import com.gd.platform.pay.billingv3.util.LogModel;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.platform.util.GDLog;
import com.gd.platform.view.GDTip;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

public class PayRequestManager implements Observer {
    @SuppressLint("StaticFieldLeak")
    private static PayRequestManager payRequestManager;
    private final PayRequestAction action;

    private final  Context context;

    /**
     * The first caller's context is used for the process. The constructor is public, so instances
     * created elsewhere have their own action and observer registration.
     */
    public static PayRequestManager getInstance(Context context) {
        if (payRequestManager == null)
            payRequestManager = new PayRequestManager(context.getApplicationContext());
        return payRequestManager;
    }

    public PayRequestManager(Context context) {
        this.context = context.getApplicationContext();
        this.action = new PayRequestAction(context);
        action.setContext(context);
        // Without this registration, results from PayRequestAction would never reach update().
        action.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is assumed to be a GData object. Any other type makes this cast throw.
        GData gData = (GData) arg;
        if (gData.isSuccess()) {
            requestApiSuccess(gData);
        } else {
            requestApiFail(gData);
        }
    }

    private void requestApiSuccess(GData gData) {
        // When "code" is missing or is not an Integer, the cast throws, the error is logged, and
        // code stays 0, which no success branch below accepts except in case 711.
        int code = 0;
        try {
            code = (int) gData.getData().get("code");
        } catch (Exception e) {
            GDLog.log(Objects.requireNonNull(e.getMessage()));
        }

        switch (gData.getRequestType()) {
            case 704:
            // 704 and 710 are coin deliveries. The game is told the outcome through onSuccess in
            // both the success and failure branches, while onFail is only reached from
            // requestApiFail.
            case 710: {
                HashMap<String, Object> message = new HashMap<>();
                // 2503：积分重复；2505：型态为4补单3补点
                if (code == 1000 || code == 2503 || code == 2505) {
                    // Marking delivery before the lookup means the cached row already carries the
                    // delivered flag. The row then supplies the GD order and item ids that the
                    // server response lacks.
                    String orderId = (String) gData.getTransData().get("googleOrderId");
                    //先更新本地数据库的发货状态为true
                    OrderCacheDBManager.getInstance(context).updateDeliveryStatusByGoogleOrderId(orderId);

                    // On success the JSON looks like {"point":100,"state":true,"gdOrderId":"…"}.
                    // The gdItemId and ad fields are added only when they are present.
                    message.put("point", (int) gData.getData().get("point"));
                    message.put("state", true);

                    OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(context).queryByGoogleOrderId(orderId);
                    String gdOrderId = orderCacheData.getGdOrderId();
                    if (gdOrderId != null) {
                        message.put("gdOrderId", gdOrderId);
                    }
                    String gdItemId = orderCacheData.getGdItemId();
                    if (gdItemId != null) {
                        message.put("gdItemId", gdItemId);
                    }
                    if (gData.getData().containsKey("ad_currency"))
                        message.put("ad_currency", (String) gData.getData().get("ad_currency"));

                    if (gData.getData().containsKey("ad_amount"))
                        message.put("ad_amount", (String) gData.getData().get("ad_amount"));
                } else {
                    // Any other server code reports state false with 0 points and the server's
                    // errorMessage.
                    message.put("point", 0);
                    message.put("state", false);
                    message.put("errorMessage", (String) gData.getData().get("errorMessage"));
                }

                PlatformPayListener platformPayListener = (PlatformPayListener) (gData.getTransData().get("platformPayListener"));
                if (platformPayListener != null) {
                    platformPayListener.onSuccess(JSON.toJSONString(message));
                }
            }
            break;
            case 711:
                // Every non-zero code, not just 1000, marks the order delivered. The row is then
                // deleted if its consume has already succeeded, or its token is consumed again. If
                // the row is missing, the method returns without a broadcast.
                if (code != 0) {
                    String orderId = (String) gData.getTransData().get("googleOrderId");
                    //先更新本地数据库的发货状态为true
                    OrderCacheDBManager.getInstance(context).updateDeliveryStatusByGoogleOrderId(orderId);
                    OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(context).queryByGoogleOrderId(orderId);
                    if (orderCacheData == null) {
                        return;
                    }
                    if (orderCacheData.isConsumeSuccess()) {
                        OrderCacheDBManager.getInstance(context).deleteByGoogleOrderId(orderId);
                    } else {
                        BillingClientManager.getInstance(context).consume(orderCacheData.getPurchaseToken());
                    }
                    sendBroadcast();
                }
                break;
            case 703:
            case 709:

                // 703 and 709 create an order. On code 1000 the server orderId is returned with
                // the GDItem that was sent in transData.
                PlatformOrderListener platformOrderListener = (PlatformOrderListener) gData.getTransData().get("platformOrderListener");

                if (code == 1000) {
                    String orderId = (String) gData.getData().get("orderId");
                    if (platformOrderListener != null) {
                        platformOrderListener.onPlatformOrder(orderId, (GDItem) gData.getTransData().get("item"));
                    }
                } else {
                    if (platformOrderListener != null) {
                        platformOrderListener.onPlatformOrderError(gData.getMessage());
                    }
                }

                break;
            // 608 creates a refund order. The refund detail from transData is handed back along
            // with the new orderId.
            case 608:
                PlatformOrderListener platformOrderListener2 = (PlatformOrderListener) gData.getTransData().get("platformOrderListener");
                if (code == 1000) {
                    String orderId = (String) gData.getData().get("orderId");
                    if (platformOrderListener2 != null) {
                        platformOrderListener2.onPlatformRefundOrder(orderId, (GDReplenishmentListData) gData.getTransData().get("refundDetail"));
                    }
                } else {
                    if (platformOrderListener2 != null) {
                        platformOrderListener2.onPlatformOrderError(gData.getMessage());
                    }
                }
                break;
            case 609:
                //发送退款消息到游戏
                if (code == 1000) {
                    String orderId = (String) gData.getTransData().get("googleOrderId");
                    //删除本地缓存的订单
                    OrderCacheDBManager.getInstance(context).deleteByGoogleOrderId(orderId);
                    PayTransactionManager.getInstance().handlerRefundCallback();
                    // 通知前端端刷新补单列表
                    sendBroadcast();
                }

                break;
            case 405:
                PlatformItemListener platformItemListener = (PlatformItemListener) gData.getTransData().get("platformItemListener");
                if (code == 1000) {
                    if (platformItemListener != null) {
                        // The "gditems" list is passed through as an untyped List without checking
                        // its elements.
                        platformItemListener.onPlatformItem((List) gData.getData().get("gditems"));
                    }
                } else {
                    String proItemId = null;
                    if (gData.getTransData().containsKey("proItemid"))
                        proItemId = (String) gData.getTransData().get("proItemid");
                    if (platformItemListener != null) {
                        // A non-empty proItemId is appended to the message. For example, "msg"
                        // with proItemId "abc" becomes "msg(proItemId=abc)".
                        platformItemListener.onPlatformItemError((gData.getMessage() + (proItemId == null || proItemId.isEmpty() ? "" : "(proItemId=" + proItemId + ")")));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Request failures for 609 go to the pay listener rather than the refund callback. 711 has no
     * failure branch and falls through to default.
     */
    private void requestApiFail(GData gData) {
        switch (gData.getRequestType()) {
            case 609:
            case 704:
            case 710: {
                PlatformPayListener platformPayListener = (PlatformPayListener) gData.getTransData().get("platformPayListener");
                if (platformPayListener != null) {
                    platformPayListener.onFail(gData.getMessage());
                }
            }
            break;
            case 608:
            case 703:
            case 709: {
                PlatformOrderListener platformOrderListener = (PlatformOrderListener) gData.getTransData().get("platformOrderListener");
                if (platformOrderListener != null) {
                    platformOrderListener.onPlatformOrderError(gData.getMessage());
                }
            }
            break;
            case 405: {
                PlatformItemListener platformItemListener = (PlatformItemListener) gData.getTransData().get("platformItemListener");
                if (platformItemListener != null) {
                    platformItemListener.onPlatformItemError(gData.getMessage());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 发送广播通知前端刷新补单列表
     *
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        // 设置接收广播的类型
        intent.setAction("replenishment_action");
        // The intent has only an action and no extras, so receivers just learn that the list
        // should be refreshed.
        context.sendBroadcast(intent);
    }

    public void getItemData(String proItemId, PlatformItemListener platformItemListener) {
        // This overload passes null for pid.
        action.getItemInfo(proItemId, null, platformItemListener);
    }

    public void getItemData(String proItemId, String pid, PlatformItemListener platformItemListener) {
        action.getItemInfo(proItemId, pid, platformItemListener);
    }

    public void getPurchaseOrder(GDItem gdItem, PlatformOrderListener platformOrderListener) {
        action.getOrderId(gdItem, platformOrderListener);
    }

    public void handlerLogEvent(Object eventTypeNum, LogModel dataModel) {
        // A null model sends a null data map instead of an empty one.
        if (dataModel == null) {
            action.handlerLogEvent(eventTypeNum, null);
        } else {
            action.handlerLogEvent(eventTypeNum, dataModel.getMap());
        }
    }

    public void pay(String orderJson, String signature, String proItemId, PlatformPayListener platformPayListener) {
        action.pay(orderJson, signature, proItemId, platformPayListener);
    }

    public void getRefundOrder(GDReplenishmentListData gdReplenishmentListData, PlatformOrderListener platformOrderListener) {
        action.getRefundOrder(gdReplenishmentListData, platformOrderListener);
    }

    public void payRefund(String orderJson, String signature, String orderId, PlatformPayListener platformPayListener) {
        action.payRefund(orderJson, signature, orderId, platformPayListener);
    }

    public void geSubOrder(GDItem gdItem, PlatformOrderListener platformOrderListener) {
        // Sets purchaseType to "sub" on the caller's GDItem before requesting, so the change stays
        // visible to the caller.
        gdItem.setPurchaseType("sub");
        action.getSubsOrderId(gdItem, platformOrderListener);
    }

    public void subPay(String orderJson, String signature, String proItemId, PlatformPayListener platformPayListener) {
        action.subsPay(orderJson, signature, proItemId, platformPayListener);
    }

    public void reSendCoinRequest(String orderJson, String proItemId, String signature, String gdOrderId) {
        action.reSendCoinRequest(orderJson, proItemId, signature, gdOrderId);
    }

    /**
     * The Google order id, in the form the order cache keys its rows by, is passed in the
     * signature slot. An unknown purchaseType does nothing and never calls the listener.
     */
    public void payWithPurchaseType(String purchaseType, Purchase purchase, String proItemId, PlatformPayListener platformPayListener) {
        String googleOrderId = OrderCacheDBManager.getGoogleOrderId(purchase);
        switch (purchaseType) {
            case "purchase":
                pay(purchase.getOriginalJson(), googleOrderId, proItemId, platformPayListener);
                break;
            case "sub":
                subPay(purchase.getOriginalJson(), googleOrderId, proItemId, platformPayListener);
                break;
            case "refund":
                // For refunds, proItemId goes into payRefund's orderId parameter.
                payRefund(purchase.getOriginalJson(), googleOrderId, proItemId, platformPayListener);
                break;
        }
    }

    public void showTips(String message){
        new GDTip(context).setMessageStr(message).setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
            @Override
            public void onPositive() {

            }
        });
    }

}
