/*
 * Lists orders awaiting replenishment and lets the player pay each one again through Google Play
 * billing. On start it checks for Google Play services and requests the order list. A network
 * change, a REPLENISHMENT_ACTION broadcast or the refresh button requests the list again. A reply
 * with orders fills the ListView, whose adapter calls buy for the tapped row. An empty list or a
 * failed list reply fetches a server and reports a login to the host instead.
 */
package com.gd.platform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDReplenishmentAction;
import com.gd.platform.action.GdReplenishmentDetailAction;
import com.gd.platform.adapter.GDReplenishmentAdapter;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDLoadingTips;
import com.gd.platform.dialog.GDReplenishmentDialogSub;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.login.GDLoginGetServer;
import com.gd.platform.pay.billingv3.listener.RefundCallbackListener;
import com.gd.platform.pay.billingv3.service.BillingServices;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.pay.billingv3.service.PayTransactionManager;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.utils.ResLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;

public class GdReplenishmentDetailActivity extends GDBaseActivity implements GDReplenishmentAdapter.GooglePayReplenishmentCallBack, GDLoginGetServerListener {

    private Button gd_header_back;
    private Button gd_header_close;
    private ListView gd_replenishment_listView;
    private TextView gd_replenishment_content;
    private TextView gd_header_title;

    private GdReplenishmentDetailAction mDetailAction;
    private GDReplenishmentAction mReplenishmentAction;

    /**
     * Rows from the last list reply; buy indexes it with the adapter's position, so it must be the
     * same list the adapter was built from.
     */
    private ArrayList<GDReplenishmentListData> list;
    //广播接收者
    private BroadcastReceiver mBroadcastReceiver;

    private String time;
    private GDLoadingTips load;
    /**
     * Custom broadcast action that, like a connectivity change, makes this screen reload the order
     * list.
     */
    public static final String REPLENISHMENT_ACTION = "replenishment_action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化广播通知
        mBroadcastReceiver = new MyBroadcastReceiver();
        //注册广播接收者(网络连接变化)
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(REPLENISHMENT_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    public void init() {

        // The loading tip stays up until cancelDialog runs, which happens after a 607 reply, on
        // any failure, or when Play services are missing.
        load = new GDLoadingTips(getActivity());
        load.show();

        gd_header_close.setVisibility(View.VISIBLE);
        // The header close button is reused as a refresh button by giving it the refresh
        // background; onClick treats it that way.
        gd_header_close.setBackgroundResource(ResLoader.getDrawableId(getActivity(),"gd_replenishment_refresh"));

        Intent intent = getIntent();
        if (intent != null){
            // time comes from the "time" extra set by the launching screen; if it is absent, the
            // summary text is not set.
            time = intent.getStringExtra("time");
        }


        if (time != null){
            gd_replenishment_content.setText(String.format(ResLoader.getString(this,"gd_replenishment_text"),
                    GDTimeUtil.formatTime(time,"yyyy/MM/dd HH:mm:ss")));
        }
        gd_header_title.setText(ResLoader.getString(this,"gd_replenishment_refund_detail"));

        //判断有没有安装 GooglePlayServices
        if (!isGooglePlayServiceAvailable()){
            // Without Google Play services no billing can run, so the tip is closed and the screen
            // finishes before any list request.
            GDToast.showToast(getActivity(),"GooglePlayServices is unavailable");
            cancelDialog();
            getActivity().finish();
            return;
        }
        //请求补单列表
        mDetailAction.getRefundList();
    }

    // 广播接收者
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast sends a new list request; the reply builds a fresh adapter.
            mDetailAction.getRefundList();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back,gd_header_close);
    }

    @Override
    public void requestSuccess(GData gData) {
        // code is cast to int before the switch, so replies of every type must carry an Integer
        // "code".
        int code = (int) gData.getData().get("code");
        switch (gData.getRequestType()){
            // For type 606, ct = 0 means nothing is left to pay, so the game entry flow starts;
            // otherwise the order list is requested.
            case 606:
                if (code == 1000){
                    int ct = (int) gData.getData().get("ct");
                    if (ct == 0) {
                        //如果没有订单，去调用跳服接口，走进入游戏流程
                        getServer();
                    } else {
                        //有订单的话，请求补单列表
                        mDetailAction.getRefundList();
                    }
                } else {
                    showToastForStr(gData.getMessage());
                }
                break;
            // For type 607, a non-empty list builds a new adapter. A null list, an empty list and
            // a non-1000 code all go to the game entry flow.
            case 607:
                if(code == 1000){
                    list = (ArrayList<GDReplenishmentListData>) gData.getData().get("list");
                    if (list != null && list.size() > 0) {
                        GDReplenishmentAdapter adapter = new GDReplenishmentAdapter(this, list, this);
                        gd_replenishment_listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        //没有订单了，走进入游戏流程
                        getServer();
                    }
                } else {
                    //走进入游戏流程
                    getServer();
                }
                // The loading tip is closed after every 607 reply but not after a 606 reply.
                cancelDialog();
                break;
        }
    }

    @Override
    public void requestFail(GData gData) {
        // A failure only closes the loading tip and shows no message.
        cancelDialog();
    }

    private void getServer() {
        // 获取server
        User user = new GDUserSharedPreferences(this).getUser();
        // This activity is bound as the listener, so the server result arrives in
        // onLoginGetServer.
        GDLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back){
            finish();
        } else if (view == gd_header_close) {
            //刷新补单列表
            mDetailAction.getRefundList();
            // Besides reloading the list, refresh also runs the PayMissManager query.
            PayMissManager.getInstance(this).query();
        }
    }

    private void cancelDialog() {
        // The check keeps an already closed tip from being cancelled again.
        if (load.isShowing()) {
            load.cancel();
        }
    }

    /**
     * 判断google商店是否可用
     * */
    private boolean isGooglePlayServiceAvailable() {
        // Only ConnectionResult.SUCCESS counts as available; results such as SERVICE_MISSING or
        // SERVICE_VERSION_UPDATE_REQUIRED return false.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        if (resultCode == ConnectionResult.SUCCESS){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击补支付按钮，开始购买流程
     * */
    @Override
    public void buy(int position) {

        // position comes from the adapter row and must be a valid index into list.
        GDReplenishmentListData gdorderResponseDto = list.get(position);
        // itemPayType 1 marks a subscription item; it is logged and answered with a dialog instead
        // of a purchase.
        if (gdorderResponseDto.getItemPayType() == 1) {
            GDLog.log(String.format("補款訂單:{%s}-品項ID:{%s}，為訂閱品項，不進行補款。", gdorderResponseDto.getRefundGdorderid(), gdorderResponseDto.getProductId()));
            GDReplenishmentDialogSub dialog = new GDReplenishmentDialogSub(getActivity());
            dialog.show();
        } else {
            //谷歌购买埋点
            HashMap<String, Object> params = new HashMap<>();
            params.put("productId", gdorderResponseDto.getProductId());
            // Logs the start of a refund purchase with the product id as its only parameter.
            mReplenishmentAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GET_GD_BEGIN_REFUND, params);
            PayTransactionManager.getInstance().setRefundCallbackListener(new RefundCallbackListener() {
                @Override
                public void onPayRequestResult() {
                    // When billing reports a result, the refund info is requested again so that
                    // the screen can refresh.
                    mReplenishmentAction.getRefund();//刷新订单列表
                }
            });

            Intent intent = new Intent(getActivity(),BillingServices.class);

            HashMap<String , Object> maps = new HashMap<>();
            // The order row is turned into a JSON string under "refundDetailData" and put in a
            // HashMap, which is Serializable, so it can travel as the "PROXY_INTENT_DATA" extra to
            // BillingServices.
            maps.put("refundDetailData", JSON.toJSONString(gdorderResponseDto));

            Bundle extras = new Bundle();
            extras.putSerializable("PROXY_INTENT_DATA",maps);
            intent.putExtras(extras);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        }


    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        // Callback 1 sends the user and server, joined into one JSON string, to the host.
        handlerCallback(1, GDUtil.toJson(user,server));
    }

}
