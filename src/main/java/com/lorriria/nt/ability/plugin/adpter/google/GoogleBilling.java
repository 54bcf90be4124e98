/*
 * Wraps the Play Billing client for one-time (INAPP) products. initialize builds a client with
 * this object as the purchase listener and starts the connection. The query, purchase and consume
 * methods are gated by checkBillReady, which needs the Play Store package installed and the client
 * ready. Purchase results, consume results and locally built failures all flow into the single
 * listeners registered through the two setters. Failures that do not come from the client use the
 * custom codes 10000 (not ready) and 10001 (store not installed).
 */
package com.lorriria.nt.ability.plugin.adpter.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class GoogleBilling implements PurchasesUpdatedListener, ConsumeResponseListener {
    private BillingClient mBillingClient;
    private static final String GOOGLE_PACKET_NAME = "com.android.vending";
    private static final int SELF_DEFINE_ERROR_NOT_READY = 10000; // 自定义错误码，BillingClient 未创建或尚未就绪
    private static final int SELF_DEFINE_ERROR_NOT_INSTALL = 10001; // 自定义错误码 没有安装谷歌商店
    
    private Context mContext;
    /**
     * This receives both the real purchase updates and locally built failures from
     * querySkuDetailsAndPurchaseAsync and launchPurchaseFlow, each of which arrives with an empty
     * list.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * This receives consume results, plus a not-ready result with an empty token when consumeAsync
     * is called before the client is ready.
     */
    private ConsumeResponseListener mConsumeResponseListener;
    
    public void setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }
    
    public void setConsumeResponseListener(ConsumeResponseListener consumeResponseListener) {
        mConsumeResponseListener = consumeResponseListener;
    }

    public void initialize(Context context, final InitializeCallback initializeCallback) {
        this.mContext = context;
        // The client is created here, so every other method that touches mBillingClient depends on
        // initialize having run first. setListener(this) routes purchase updates into
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The callback is optional, and a null one simply ignores both setup results and
                // disconnects.
                if (null != initializeCallback) {
                    initializeCallback.onResult(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (null != initializeCallback) {
                    initializeCallback.onBillingServiceDisconnected();
                }
            }
        });
    }
    
    
    public void queryAllPurchases(final QueryPurchaseCallback queryPurchaseCallback,boolean isShowError){
        final ArrayList <PurchaseBean> purchasesList = new ArrayList <>();
        BillingResult checkBillResult = checkBillReady(isShowError);
        // When the checks fail, the callback receives an empty list synchronously and no query is
        // made.
        if(!isBillResultSuccess(checkBillResult)){
            queryPurchaseCallback.onResult(purchasesList);
            return;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // An empty result list is reported as an empty list through the else branch.
                if(null!=list && list.size()>0){
                    for (final Purchase purchaseSingle:list){
                        int state = purchaseSingle.getPurchaseState();
                        // Only purchases whose state is 1 are expanded. Each expansion issues its
                        // own product-details query, so results arrive asynchronously and in any
                        // order.
                        if(1 == state) {   //purchase is valid, process it
                            String sku = GooglePayManager.getSku(purchaseSingle);
                            querySkuDetailsAsync(sku, new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(@NonNull BillingResult detailsResult, @NonNull List<ProductDetails> productDetailsList) {
                                    // If the details lookup fails or returns nothing, the bean is
                                    // still added, just without the price, currency and title
                                    // fields.
                                    ProductDetails productDetails = productDetailsList.isEmpty() ? null : productDetailsList.get(0);
                                    purchasesList.add(billPurchaseToBean(purchaseSingle,productDetails));
                                    // The callback fires once the collected count equals the
                                    // number of purchases returned. For example, with 3 purchases
                                    // it fires after the third details response.
                                    if(purchasesList.size() == list.size()){
                                        if(queryPurchaseCallback != null){
                                            queryPurchaseCallback.onResult(purchasesList);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }else{
                    queryPurchaseCallback.onResult(purchasesList);
                }
                 
            }
        });
    }
    
    /**
     * Collects purchases through queryAllPurchases and passes each one in state 1 to
     * consumeCallback. The actual consuming is left to that callback, for example by calling
     * consumeAsync.
     */
    public BillingResult consumeAllAsync(final ConsumeCallback consumeCallback,boolean isShowError){
        queryAllPurchases(new QueryPurchaseCallback() {
            @Override
            public void onResult(List<PurchaseBean> purchases) {
                for (PurchaseBean bean:purchases){
                    if(bean.getPurchaseState() == 1 && consumeCallback != null){
                        consumeCallback.onResult(bean);
                    }
                }
            }
        },isShowError);
        // The value returned is the readiness check at call time, not the outcome of the
        // asynchronous query that is still running.
        return checkBillReady(false);
    }
    
    
    public void querySkuDetailsAsync(String sku,final ProductDetailsResponseListener productDetailsResponseListener) {
        BillingResult checkBillResult = checkBillReady(true);
        // This path calls the listener synchronously. With a ready client but an empty sku, the
        // result is OK with an empty list, which querySkuDetailsAndPurchaseAsync turns into
        // ITEM_UNAVAILABLE.
        if(!isBillResultSuccess(checkBillResult) || TextUtils.isEmpty(sku)){
            productDetailsResponseListener.onProductDetailsResponse(checkBillReady(true),new ArrayList<ProductDetails>());
            return;
        }
        
        // Exactly one product is queried per call, always as an INAPP type.
        ImmutableList <QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * 查询商品信息并开始购买
     *  @param activity 当前活动
     * @param sku 商品
     * @param obfuscatedAccountId 透传的账号标识
     * @param obfuscatedProfileId 透传的档案标识
     */
    public void querySkuDetailsAndPurchaseAsync(
            final Activity activity, String sku,
            final String obfuscatedAccountId,
            final String obfuscatedProfileId
    ) {
        querySkuDetailsAsync(sku, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                // There are three outcomes here. With details, the flow launches for the first
                // product. With an OK result but no details, ITEM_UNAVAILABLE is sent. Any other
                // result is forwarded unchanged. The last two reach the listener with an empty
                // purchase list.
                if(isBillResultSuccess(billingResult)){
                    if (list.size() > 0) {
                        launchPurchaseFlow(activity, list.get(0), obfuscatedAccountId, obfuscatedProfileId);
                    }else{
                        if(mPurchasesUpdatedListener != null){
                            BillingResult itemUnavailable = createBillResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "item_unavailable");
                            mPurchasesUpdatedListener.onPurchasesUpdated(itemUnavailable,new ArrayList<Purchase>());
                        }
                    }
                }else{
                    if(mPurchasesUpdatedListener != null){
                        mPurchasesUpdatedListener.onPurchasesUpdated(billingResult,new ArrayList<Purchase>());
                    }
                }
            }
        });
    }

    /**
     * 购买界面
     * queryProductDetailsAsync
     * @param activity 当前Activity
     * @param productDetails queryProductDetailsAsync 返回的商品信息.
     */
    private void launchPurchaseFlow(Activity activity, ProductDetails productDetails, String obfuscatedAccountId, String obfuscatedProfileId){
        // If the client became unavailable after the details query, this returns without notifying
        // any listener.
        BillingResult checkBillResult = checkBillReady(true);
        if(!isBillResultSuccess(checkBillResult)){
            return;
        }
        ImmutableList <BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        // The account and profile ids are attached to the purchase and come back through its
        // AccountIdentifiers, which billPurchaseToBean copies.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedProfileId)
                .build();

        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
        // Only a failed launch is reported here. A successful launch reports its outcome later
        // through onPurchasesUpdated.
        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
            if(mPurchasesUpdatedListener != null){
                mPurchasesUpdatedListener.onPurchasesUpdated(billingResult,new ArrayList<Purchase>());
            }
        }
    }
    
    private BillingResult checkBillReady(boolean isShowError){
        // The store check comes first, so a missing Play Store reports 10001 even when the client
        // is also null.
        if (!isInstallGoogleStore(mContext)) {
            return createBillResult(SELF_DEFINE_ERROR_NOT_INSTALL,"google_not_install");
        }

        if (mBillingClient == null || !mBillingClient.isReady()) {
            return createBillResult(SELF_DEFINE_ERROR_NOT_READY,"google_is_not_ready");
        }
        
        // The OK result has an empty debug message. Callers test only the response code, through
        // isBillResultSuccess.
        return createBillResult(BillingClient.BillingResponseCode.OK,"");
    }
    
    private BillingResult createBillResult(int responseCode,String debugMessage){
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(responseCode);
        builder.setDebugMessage(debugMessage);
        return builder.build();
    }
    
    public static boolean isBillResultSuccess(BillingResult billingResult){
        // Only BillingResponseCode.OK counts as success, and every other code, including the
        // custom ones, is a failure.
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }
    

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if(mPurchasesUpdatedListener != null){
            mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
        }
    }

    public void consumeAsync(PurchaseBean purchaseBean) {
        // The client must exist, because only readiness is checked here and not the store install.
        if (mBillingClient.isReady()) {
            ConsumeParams.Builder builder = ConsumeParams.newBuilder();
            builder.setPurchaseToken(purchaseBean.getPurchaseToken());
            ConsumeParams consumeParams = builder.build();
            mBillingClient.consumeAsync(consumeParams, this);
        } else {
            if(mConsumeResponseListener != null){
                BillingResult notReadyResult = createBillResult(SELF_DEFINE_ERROR_NOT_READY, "google is not isReady");
                // An empty token marks this as the local not-ready failure rather than a consumed
                // purchase.
                mConsumeResponseListener.onConsumeResponse(notReadyResult,"");
            }
        }
    }
    
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if(mConsumeResponseListener != null ){
            mConsumeResponseListener.onConsumeResponse(billingResult,purchaseToken);
        }
    }

    public BillingResult isFeatureSupported(String feature) {
        return mBillingClient.isFeatureSupported(feature);
    }
    
    public void destroy() {
        // This closes the connection, and any later use needs a new initialize call.
        mBillingClient.endConnection();
    }

    /**
     * 初始化回调
     */
    public interface InitializeCallback {
        void onResult(@NonNull BillingResult billingResult);
        void onBillingServiceDisconnected();
    }

    public interface ConsumeCallback {
        void onResult(@NonNull PurchaseBean purchaseBean);
    }

    public interface QueryPurchaseCallback {
        void onResult(@NonNull List<PurchaseBean> list);
    }

    /**
     * 谷歌商店是否安装
     */
     public static boolean isInstallGoogleStore(Context context) {
        // This reuses checkApkExist with the Play Store package name.
        return checkApkExist(context, GOOGLE_PACKET_NAME);
    }
    /**
     * 打开谷歌商店设置界面
     *
     * @param context 上下文
     */
    public static void openGoogleStoreSetting(Activity context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The "package" URI scheme selects which app's details screen the settings action
            // opens.
            intent.setData(Uri.fromParts("package", GOOGLE_PACKET_NAME, null));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    public PurchaseBean billPurchaseToBean(Purchase purchase,ProductDetails productDetails){
        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setOrderId(purchase.getOrderId());
        purchaseBean.setAcknowledged(purchase.isAcknowledged());
        purchaseBean.setAutoRenewing(purchase.isAutoRenewing());
        purchaseBean.setOriginalJson(purchase.getOriginalJson());
        purchaseBean.setPackageName(purchase.getPackageName());
        purchaseBean.setSignature(purchase.getSignature());
        purchaseBean.setPurchaseState(purchase.getPurchaseState());
        purchaseBean.setPurchaseTime(purchase.getPurchaseTime());
        purchaseBean.setPurchaseToken(purchase.getPurchaseToken());
        purchaseBean.setSku(GooglePayManager.getSku(purchase));
        purchaseBean.setHashCode(purchase.hashCode());
        // Price fields are read from the one-time offer details that INAPP products carry. With
        // null details, currency, amount and name stay unset.
        if(productDetails != null){
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            purchaseBean.setCurrency(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            purchaseBean.setOrder_amount(oneTimePurchaseOfferDetails.getFormattedPrice());
            purchaseBean.setOrder_name(productDetails.getTitle());
        }
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        purchaseBean.setAccountIdentifiers(accountIdentifiers);
        return purchaseBean;
    }

    /**
     * 检查指定包名的应用是否已安装
     */
    public static boolean checkApkExist(Context ctx, String packageName) {
        // A null or empty package name returns false without asking the PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            ctx.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
}
