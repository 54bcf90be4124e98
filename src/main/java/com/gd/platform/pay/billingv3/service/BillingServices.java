/*
 * Runs one Google Play payment screen, from setup to the result sent back to the game. init reads
 * either a normal item or a refund record from the intent, registers a main-thread Handler with
 * PayTransactionManager and starts the transaction. Connecting the billing client leads to a
 * product query and then a platform order request; that request caches the order locally and
 * launches the purchase. Purchase, consume and delivery results arrive as handler messages. The
 * flags mIsConsume and mIsDelivery let consumption and delivery finish in either order before the
 * cached order is deleted and the result is returned.
 */
package com.gd.platform.pay.billingv3.service;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gd.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDGooglePayDialog;
import com.gd.platform.dialog.GDLoadingTips;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.BillingConnectListener;
import com.gd.platform.pay.billingv3.listener.PayTransactionListener;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.listener.PlatformPayListener;
import com.gd.platform.pay.billingv3.listener.QuerySkuDetailsListener;
import com.gd.platform.pay.billingv3.util.LogModel;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.platform.pay.billingv3.util.RePayTimeQuery;
import com.gd.platform.util.GDBillingUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDTip;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:Google Play 支付界面
 *
 */
public class BillingServices extends GDBaseActivity {
    /**
     * Message codes read from msg.arg1 in the handler; of these, only DELIVERY is sent from this
     * class, by mPayListener.
     */
    protected static final int START_BILLING = 1;
    protected static final int PURCHASE = 3;
    protected static final int CONSUME = 4;
    protected static final int DELIVERY = 5;
    /**
     * Static, so it is shared by every instance; it is set when a purchase is launched and cleared
     * in onDestroy, and while it is non-null launcherPurchase returns without launching.
     */
    protected static String sCurrentProductId;

    /**
     * Token of the latest purchase handed to the handler; being static, it stays readable outside
     * this instance until onDestroy resets it.
     */
    protected static String sPurchaseToken;

    private Handler mCurrentHandler;
    private GDReplenishmentListData mRefundDetailData;
    private BillingClientManager mBillingClientManager;
    private GDLoadingTips mGDLoadingTips;

    private GDItem mGDItem;

    private String mProItemId;

    /**
     * gd后台透传数据
     */
    private String mExtendData;
    /**
     * gd订单号
     */
    private String mGdOrderId;
    private Purchase mPurchase;
    private String mPayResult;
    /**
     * 发货是否成功标识
     */
    private boolean mIsDelivery = false;
    /**
     * 是否消耗完毕标识
     */
    private boolean mIsConsume = false;

    @Override
    public void init() {
        // Bound to the main looper, so each step, including the dialogs it opens, runs on the UI
        // thread whatever thread posts the message.
        mCurrentHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Dispatches on arg1; arg2 carries the consume outcome, and obj holds the
                // Purchase, the failure reason or the platform response, depending on the code.
                switch (msg.arg1) {
                    case START_BILLING:
                        //开始连接支付平台
                        mBillingClientManager.connect(mBillingConnectListener);
                        break;
                    case PURCHASE:
                        //回调gp订单信息
                        mPurchase = (Purchase) msg.obj;

                        // The cached order is updated with the Google purchase before consume or
                        // delivery starts, so the record reflects the purchase even if a later
                        // step fails.
                        OrderCacheDBManager.getInstance(getActivity()).updateByPurchase(mPurchase, mGDItem.getPurchaseType());

                        sPurchaseToken = mPurchase.getPurchaseToken();
                        //没有消耗过的东西，可以进行消耗处理
                        if (mPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && mGDItem.getConsumeType() == 0) {
                            //先消耗商品，再通知卖家发货
                            BillingClientManager.getInstance(getActivity()).consumeWithPurchaseType(mGDItem.getPurchaseType(), mPurchase);
                        } else {
                            // A pending purchase stops here with the loading tip still shown, and
                            // neither consume nor delivery is started.
                            if (mPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                //支付处于延迟状态
                                return;
                            }
                            // consumeType 1 means deliver first, and the DELIVERY message then
                            // starts consumption; a purchased item with any other consumeType
                            // starts neither step.
                            if (mGDItem.getConsumeType() == 1) {
                                //先通知卖家该订单号（卖家需要做重复支付回调拦截）
                                PayRequestManager.getInstance(getActivity()).payWithPurchaseType(mGDItem.getPurchaseType(), mPurchase, mGdOrderId, mPayListener);
                            }
                        }
                        break;
                    case CONSUME:
                        //消耗订单回调
                        if (msg.arg2 == 1) {
                            mIsConsume = true;
                            // In consume-first order nothing has been delivered yet, so the
                            // platform is notified now; in deliver-first order both steps are done
                            // and the flow ends.
                            if (!mIsDelivery) {
                                //通知卖家该订单号（卖家需要做重复支付回调拦截）
                                if (mPurchase != null) {
                                    PayRequestManager.getInstance(getActivity()).payWithPurchaseType(mGDItem.getPurchaseType(), mPurchase, mGdOrderId, mPayListener);
                                } else {
                                    GDDebug.debug(getActivity(), "mPurchase null，發貨失敗！後續由補點器發貨。");
                                    showErrorTips("Unknown Error,Please Retry Later.");
                                }
                            } else {
                                // The cached order is removed only after both consume and delivery
                                // have succeeded.
                                databaseDeleteOrder();
                                handleCallback();
                            }

                        } else {
                            GDDebug.debug(getActivity(), String.format("消費失敗：%s", msg.obj));
                            // A consume failure before delivery shows an error; after delivery the
                            // game still gets the delivery result, the re-pay query runs and the
                            // cached order is kept.
                            if (!mIsDelivery) {
                                showErrorTips(String.format("Consumption Failure:%s", msg.obj));
                            } else {
                                RePayTimeQuery.getInstance(getActivity()).run();
                                handleCallback();
                            }
                        }
                        break;
                    case DELIVERY:
                        // The flag is set before mIsConsume is checked, so a later CONSUME message
                        // ends the flow instead of requesting delivery again.
                        mIsDelivery = true;
                        // The platform response is kept as the result string that handleCallback
                        // passes to the game.
                        mPayResult = (String) msg.obj;
                        //判断订单是否完成消耗
                        if (mIsConsume) {
                            //结束支付流程
                            databaseDeleteOrder();
                            handleCallback();
                        } else {
                            //开始消耗订单
                            if (mPurchase != null) {
                                // Deliver-first order: consumption starts only now, and its
                                // CONSUME message finishes the flow.
                                BillingClientManager.getInstance(getActivity()).consumeWithPurchaseType(mGDItem.getPurchaseType(), mPurchase);
                            } else {
                                GDDebug.debug(getActivity(), "mPurchase null，消費失敗！後續由補點器消費。");
                                // Without a purchase, the delivery result goes straight to the
                                // game and the cached order is left in place.
                                PayTransactionManager.getInstance().handlerCallback(mPayResult);

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Registering the handler lets PayTransactionManager post billing messages here; onDestroy
        // unregisters it.
        PayTransactionManager.getInstance().setCurrentHandler(mCurrentHandler);
        // The inherited handler is registered as the target for the final callback.
        PayTransactionManager.getInstance().setCallbackHandler(handler);


        mBillingClientManager = BillingClientManager.getInstance(getActivity());
        mGDLoadingTips = new GDLoadingTips(getActivity());

        // init expects the extras to hold a HashMap under PROXY_INTENT_DATA, as PayMainServices
        // builds it.
        Map data = (HashMap) (getIntent().getExtras().getSerializable("PROXY_INTENT_DATA"));

        if (data.containsKey("GDGpPayItem")) {
            String json = (String) data.get("GDGpPayItem");
            // The item is parsed from the JSON string that PayMainServices writes under
            // GDGpPayItem.
            mGDItem = JSON.parseObject(json, GDItem.class);
            if (mGDItem != null && (mGDItem.getExtendData() != null)) {
                mExtendData = mGDItem.getExtendData();
                GDDebug.debug(getActivity(), String.format("透傳參數：\n{%s}", mExtendData));
            }
        }
        if (data.containsKey("refundDetailData")) {
            String json = (String) data.get("refundDetailData");
            mRefundDetailData = JSON.parseObject(json, GDReplenishmentListData.class);
        }

        // A refund record takes priority: it replaces any parsed item with a one-time product
        // marked "refund", which later selects the refund order path in requestSku.
        if (mRefundDetailData != null) {
            mGDItem = new GDItem();
            mGDItem.setItemPayType(0);
            mGDItem.setPurchaseType("refund");
            mGDItem.setProductid(mRefundDetailData.getProductId());
        }
        // Starts the transaction with mTransactionListener, which closes the screen either on
        // completion or on a time error.
        PayTransactionManager.getInstance().startTransaction(getActivity(), mTransactionListener);
        mGDLoadingTips.show();
    }

    /**
     * 删除本地存储订单
     */
    private void databaseDeleteOrder() {
        // Nothing is deleted when no purchase has arrived, because the Google order id is read
        // from the Purchase.
        if (mPurchase != null) {
            OrderCacheDBManager.getInstance(getActivity()).deleteByGoogleOrderId(OrderCacheDBManager.getGoogleOrderId(mPurchase));
        }
    }

    /**
     * 回调结果给游戏
     */
    private void handleCallback() {
        // A null result means no delivery response was stored, so the game is told the payment
        // failed.
        if (mPayResult != null) {
            PayTransactionManager.getInstance().handlerCallback(mPayResult);
        } else {
            GDDebug.debug(getActivity(), "mPayResult Null，回調失敗，結束儲值流程。");
            PayTransactionManager.getInstance().callbackGameFail();
        }
    }

    /**
     * 查询商品详情
     */
    private void requestSku() {
        // Runs after the billing client connects; the item's pay type selects which kind of
        // product is queried.
        mBillingClientManager.querySkuDetails(mGDItem.getProductid(), mGDItem.getItemPayType(), new QuerySkuDetailsListener() {
            @Override
            public void onResponse(SkuDetails skuDetails) {
                if (skuDetails != null) {
                    mGDItem.skuDetails = skuDetails;
                    mGDItem.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                    // Micros are stored as a decimal string; for example, a price of 0.99 arrives
                    // as 990000 and is kept as "990000".
                    mGDItem.priceAmountMicros = skuDetails.getPriceAmountMicros() + "";
                    Map data = new HashMap();
                    data.put("gpitems", mGDItem);
                    data.put("skuDetails", skuDetails);
                    PayRequestManager.getInstance(getActivity()).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GET_GP_ITEM_LIST_SUCCESS, new LogModel().setData(data));

                    // Pay type 1 is a subscription and sets the purchase type to "sub"; otherwise
                    // an item marked "refund" in init requests a refund order, and any other item
                    // becomes "purchase". Each branch reports to mPlatformOrderListener.
                    if (mGDItem.getItemPayType() == 1) {
                        mGDItem.setPurchaseType("sub");
                        //订阅类商品，获取订阅订单号
                        PayRequestManager.getInstance(getActivity()).geSubOrder(mGDItem, mPlatformOrderListener);
                        //查询是否为退单，退单需要先获取订单，再还原支付
                    } else if (mGDItem.getPurchaseType() != null && mGDItem.getPurchaseType().equals("refund")) {
                        // The refund record carries the queried SkuDetails, so
                        // onPlatformRefundOrder can launch the purchase with it.
                        mRefundDetailData.setSkuDetails(mGDItem.skuDetails);
                        PayRequestManager.getInstance(getActivity()).getRefundOrder(mRefundDetailData, mPlatformOrderListener);
                        //买断类商品，获取买断订单id
                    } else {
                        mGDItem.setPurchaseType("purchase");
                        PayRequestManager.getInstance(getActivity()).getPurchaseOrder(mGDItem, mPlatformOrderListener);
                    }
                } else {
                    // A null SkuDetails shows the localized list error, formatted with the product
                    // id.
                    String errorMsg = String.format(ResLoader.getString(getActivity(), "gd_gp_pay_list_error_text"), mGDItem.getProductid());
                    showErrorTips(errorMsg);
                }
            }

            @Override
            public void onError(int code) {
                showErrorTips("querySkuDetailsAsync error:" + GDBillingUtil.getBillingResponseMessageWithCode(code));
            }
        });
    }


    /**
     * 跳转支付
     *
     * @param skuDetails 商品详情
     */
    private void launcherPurchase(SkuDetails skuDetails) {
        GDInfoUser gdInfoUser = GDAppInfo.getInstance().getUserInfo(getActivity());
        // The static id blocks a second launch until onDestroy clears it, even though the user
        // info above is already read.
        if (sCurrentProductId != null) {
            return;
        }
        sCurrentProductId = skuDetails.getSku();
        // The GDAppInfo user id is passed to the billing client together with the product.
        mBillingClientManager.launcherPurchase(getActivity(), gdInfoUser.getUserid(), skuDetails);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showParamsError(String msg, int code) {
        // The error code is appended to the message; confirming the dialog closes this screen.
        String errorMsg = msg + " code:" + code;
        new GDTip(getActivity()).setMessageStr(errorMsg).setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
            @Override
            public void onPositive() {
                finish();
            }
        }).show();
    }

    /**
     * Confirming runs the re-pay query and reports failure through PayTransactionManager; finish
     * is not called here.
     */
    public void showErrorTips(String errorMsg) {
        new GDTip(getActivity()).setMessageStr(errorMsg).setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
            @Override
            public void onPositive() {
                RePayTimeQuery.getInstance(getActivity()).run();
                PayTransactionManager.getInstance().callbackGameFail();
            }
        }).show();
    }

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void onDestroy() {
        // The static product id and token are cleared here, so the next payment screen can launch
        // a purchase; the handler and listeners are dropped so late callbacks can't reach this
        // activity.
        PayTransactionManager.getInstance().setCurrentHandler(null);
        mCurrentHandler = null;
        sCurrentProductId = null;
        sPurchaseToken = null;
        mBillingConnectListener = null;
        mPlatformOrderListener = null;
        mPayListener = null;
        mTransactionListener = null;
        super.onDestroy();
    }

    /**
     * google支付平台连接状态监听器
     */
    private BillingConnectListener mBillingConnectListener = new BillingConnectListener() {
        // The product query runs only after a successful connection.
        @Override
        public void onBillingConnectSuccess() {
            //查询商品信息请求
            requestSku();
        }

        @Override
        public void onBillingConnectFail(String errMsg) {
            //支付连接失败
            mGDLoadingTips.cancel();
            // Retry reconnects with the same listener, so a successful retry continues into
            // requestSku; OK reports failure to the game.
            new GDGooglePayDialog(getActivity(), new GDGooglePayDialog.GDGooglePayDialogListener() {
                @Override
                public void onRetry() {
                    //重试链接google支付平台
                    mGDLoadingTips.show();
                    mBillingClientManager.connect(mBillingConnectListener);
                }

                @Override
                public void onOK() {
                    //取消支付，返回支付异常信息
                    mGDLoadingTips.cancel();
                    PayTransactionManager.getInstance().callbackGameFail();
                }
            }).showMsg(errMsg);
        }
    };

    /**
     * 平台订单监听事件
     */
    private PlatformOrderListener mPlatformOrderListener = new PlatformOrderListener() {
        @Override
        public void onPlatformOrder(String gdOder, GDItem gpItem) {
            // The platform order id is kept for the delivery request made after the purchase.
            mGdOrderId = gdOder;

            Map data = new HashMap();
            data.put("gdorderId", gdOder);
            data.put("payItem", gpItem);
            data.put("gdOrderid", gdOder);
            data.put("purchaseType", gpItem.getPurchaseType());

            // Subscription orders log the whole map under event 997, while other orders log only
            // the pass-through extend data.
            if (gpItem.getPurchaseType().equals("sub")) {
                PayRequestManager.getInstance(getActivity()).handlerLogEvent(997, new LogModel().setData(data).setGDOrder(gdOder));
            } else {
                PayRequestManager.getInstance(getActivity()).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GET_GD_ORDER_SUCCESS, new LogModel().setData(mExtendData).setGDOrder(gdOder));
            }

            // The order is cached before the purchase is launched, so the PURCHASE step can update
            // the record with the Google purchase.
            OrderCacheData orderCacheData = new OrderCacheData();
            orderCacheData.setGdItemId(gpItem.getGameItemId()); // 内购id
            orderCacheData.setGoogleProductId(gpItem.getProductid()); // 商品id
            orderCacheData.setPurchaseType(gpItem.getPurchaseType()); // 支付方式
            orderCacheData.setGdOrderId(gdOder); // 订单号
            orderCacheData.setPlatformCurrencyAmount(gpItem.getAmount()); // 平台货币数量
            // Stored as true for consumeType 0, which matches the consume-first branch in the
            // handler.
            orderCacheData.setConsumeBeforeDelivery(gpItem.getConsumeType() == 0); // 是否先消耗再发货
            OrderCacheDBManager.getInstance(getActivity()).buildOrder(orderCacheData);

            launcherPurchase(gpItem.skuDetails);

        }

        @Override
        public void onPlatformRefundOrder(String gdOder, GDReplenishmentListData refundDetailData) {

            // The refund path mirrors onPlatformOrder but logs event 996 and caches the order
            // through buildRefundOrder.
            mGdOrderId = gdOder;
            Map data = new HashMap();
            data.put("gdorderId", gdOder);
            data.put("refundDetail", refundDetailData);
            data.put("gdOrderid", gdOder);
            data.put("purchaseType", "refund");
            PayRequestManager.getInstance(getActivity()).handlerLogEvent(996, new LogModel().setData(data).setGDOrder(gdOder));


            OrderCacheDBManager.getInstance(getActivity()).buildRefundOrder(gdOder,refundDetailData);

            launcherPurchase(refundDetailData.getSkuDetails());
        }

        @Override
        public void onPlatformOrderError(String msg) {
            showErrorTips(msg);
        }
    };

    /**
     * 平台支付监听事件
     */
    private PlatformPayListener mPayListener = new PlatformPayListener() {
        @Override
        public void onSuccess(String responses) {
            // A "state" of true means the platform delivered; the full response is then forwarded
            // as a DELIVERY message, and once onDestroy has cleared the handler, the message is
            // dropped.
            JSONObject jsonObject = JSON.parseObject(responses);
            boolean isDelivery = jsonObject.getBoolean("state");
            if (isDelivery) {
                //平台发货成功
                Message message = new Message();
                message.arg1 = DELIVERY;
                message.obj = responses;
                if (mCurrentHandler != null) {
                    mCurrentHandler.sendMessage(message);
                }
            } else {
                //平台发货失败
                String error = jsonObject.getString("errorMessage");
                // A false state shows the platform's errorMessage.
                showErrorTips(error);
            }
        }

        @Override
        public void onFail(String error) {
            //发货失败
            showErrorTips(error);
        }
    };

    /**
     * 支付事务监听事件
     */
    private PayTransactionListener mTransactionListener = new PayTransactionListener() {
        // Closes the screen, then passes result code 30 with no data to the controller.
        @Override
        public void onPayTransactionFinish() {
            //收到服务器回调，关闭支付界面
            mGDLoadingTips.cancel();
            finish();
            GDController.getInstance().handlerResult(30, null);
        }

        @Override
        public void onPayTransactionTimeError() {
            //支付超时
            mGDLoadingTips.cancel();
            //查询重新补发
            RePayTimeQuery.getInstance(getActivity()).run();

            finish();
            GDController.getInstance().handlerResult(30, null);
        }

    };
}
