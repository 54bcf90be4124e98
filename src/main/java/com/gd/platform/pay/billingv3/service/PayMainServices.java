/*
 * Entry screen for a single-item purchase: it validates the item id, server and role, logs the
 * request and fetches the item's payment data from the platform. The first returned item decides
 * the route. pmtty 2 and 3 go out through the base activity's callback with codes 28 and 29, and
 * any other value opens BillingServices with the item as JSON. In each of these routes this screen
 * then closes.
 */
package com.gd.platform.pay.billingv3.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDLoadingTips;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.pay.billingv3.listener.PlatformItemListener;
import com.gd.platform.pay.billingv3.util.LogModel;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDTip;
import com.gd.sdk.dto.GDGpPayItem;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付主服務類
 */
public class PayMainServices extends GDBaseActivity {
    private Activity activity;
    private String proItemId;
    private String extendData;
    private GDLoadingTips loadingTips;

    @Override
    public void init() {
        activity = getActivity();
        loadingTips = new GDLoadingTips(activity);
        // init expects a HashMap under PROXY_INTENT_DATA; proItemid and extend_data are optional
        // keys in it.
        Map data = (HashMap) (getIntent().getExtras().getSerializable("PROXY_INTENT_DATA"));
        if (data.containsKey("proItemid")) {
            proItemId = (String) data.get("proItemid");
        }

        GDDebug.debug(activity, "proItemid:" + proItemId);
        if (data.containsKey("extend_data")) {
            extendData = (String) data.get("extend_data");
        }
        // The checks run in order: item id, then server, then role. The first failure shows its
        // code (313, 310 or 311) and returns before any request is made.
        if (TextUtils.isEmpty(proItemId)) {
            showParamsError("proItemId is null", 313);
            return;
        }
        //服务器参数校验
        GDServerInfo server = GDAppInfo.getInstance().getServer(activity);
        if (server == null) {
            showParamsError("server is null", 310);
            return;
        }

        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(activity);
        if (roleIdInfo == null) {
            showParamsError("role is null", 311);
            return;
        }
        //storage
        new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_SINGLE_PAY, GDDebugSharedPreferences.GD_SINGLE_PAY_EXPLAIN, "{proItemId:" + proItemId + ", serverCode:" + server.getServercode() + ", roleId:" + roleIdInfo.getRoleId() + "}");

        Map logdata = new HashMap();
        logdata.put("proItemId", proItemId);

        // The purchase event is logged and the loading tip shown before the asynchronous item
        // request starts.
        PayRequestManager.getInstance(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_PURCHASE_ITEM, new LogModel().setData(logdata));
        loadingTips.show();

        PayRequestManager.getInstance(activity).getItemData(proItemId, extendData, new PlatformItemListener() {

            @Override
            public void onPlatformItem(List<GDGpPayItem> gpItems) {
                loadingTips.cancel();
                // An empty list only hides the loading tip and returns, so this screen stays open
                // with no message.
                if (gpItems.isEmpty()) {
                    return;
                }
                GDGpPayItem gpItem = gpItems.get(0);
                // A non-empty extend_data replaces the item's own extend data; otherwise the
                // platform's value is kept.
                if (extendData != null && !extendData.isEmpty()) {
                    gpItem.setExtendData(extendData);
                }
                // Java matches case 3 even though it is written after default, so only values
                // other than 2 and 3 reach the Google Play branch.
                switch (gpItem.pmtty) {
                    case 2:
                        // 如果是CC,发起信用卡支付
                        webPay(28, gpItem);
                        finish();
                        break;
                    default:
                        //其他情况，发起google支付
                        HashMap data = new HashMap();
                        // The GDGpPayItem and PROXY_INTENT_DATA keys match what
                        // BillingServices.init reads.
                        data.put("GDGpPayItem", JSON.toJSONString(gpItem));

                        Intent intent = new Intent(getActivity(), BillingServices.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PROXY_INTENT_DATA", data);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        //如果是IL，发起IL支付回调
                        webPay(29, gpItem);
                        finish();
                        break;
                }
            }

            @Override
            public void onPlatformItemError(String msg) {
                loadingTips.cancel();
                showErrorTips(msg);
            }
        });
    }

    /**
     * Passes the request code and the item's JSON to the base activity's handlerCallback.
     */
    private void webPay(int request, GDGpPayItem gpItem) {
        handlerCallback(request, JSON.toJSONString(gpItem));
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    /**
     * Unlike BillingServices, confirming the error here only closes this screen.
     */
    public void showErrorTips(String errorMsg) {
        new GDTip(activity).setMessageStr(errorMsg).setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
            @Override
            public void onPositive() {
                getActivity().finish();
            }
        }).show();
    }
}
