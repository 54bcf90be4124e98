/*
 * Shows the refund-replenishment gate after login. On each resume it requests refund info, and
 * requestSuccess fills in the pending order count, total amount and earliest order time. With
 * pending orders the pay-now/later panel is shown and the start-game button hidden; with none, the
 * reverse. The isShowDialog field decides whether that reply also opens a dialog. The dialogs and
 * buttons lead either to the detail screen or to a server lookup whose result is reported to the
 * host as a login.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.core.GData;
import com.gd.platform.action.GDReplenishmentAction;
import com.gd.platform.app.GDApp;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDReplenishmentDialog1Btn;
import com.gd.platform.dialog.GDReplenishmentDialog2Btn;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.login.GDLoginGetServer;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

public class GdReplenishmentActivity extends GDBaseActivity implements GDLoginGetServerListener {

    private Button gd_switch_account;
    private TextView gd_replenishment_account_manage;
    private TextView gd_replenishment_pay;
    private Button gd_replenishment_start_game;
    private TextView gd_replenishment_content_1;
    private TextView gd_refund_number;
    private TextView gd_replenishment_amount;
    private GDFixRelativeLayout gd_replenishment_lin;
    private Button gd_replenishment_now;
    private Button gd_replenishment_later;
    private GDFixRelativeLayout gd_cs_center;

    /**
     * Creation time of the earliest pending order as sent by the server; it is formatted for
     * display and passed on as the "time" extra to GdReplenishmentDetailActivity.
     */
    private String time;
    /**
     * Pending order count from the last 1000 reply; any value above zero shows the pay panel and
     * allows a dialog.
     */
    private int ct;
    /**
     * Selects the dialog: 0 gives the two-button dialog with a start-game choice, 1 gives the
     * one-button dialog that only opens the detail screen, and any other value gives no dialog.
     */
    private int flag;
    /**
     * 0 lets the next refund reply open a dialog, and any other value blocks it; onResume sets 1
     * and the later button sets 0.
     */
    private int isShowDialog;

    private GDReplenishmentAction mAction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Clears the global login-view flag when this screen starts.
        GDConfig.isLoginView = false;
        //埋点
        mAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_REPLENISHMENT_UI,null);

    }

    public void onResume(){
        super.onResume();
        // Resuming always blocks the dialog, so coming back from the detail screen only refreshes
        // the labels, while the refund info is still requested again.
        isShowDialog = 1;
        //获取退款信息
        mAction.getRefund();
    }
    public void bindListener() {
        setOnClick(gd_switch_account, gd_replenishment_later, gd_replenishment_now, gd_replenishment_start_game, gd_cs_center,
                gd_replenishment_account_manage, gd_replenishment_pay);
    }

    @Override
    public void requestSuccess(GData gData) {
        // code is cast straight to int, so the reply must carry an Integer under "code".
        int code = (int) gData.getData().get("code");
        if (code == 1000){
            // flag, createTime and ct are all read before any branch, so a 1000 reply must carry
            // each of them. createTime becomes text by string concatenation, so a missing value
            // turns into "null".
            flag = (int)gData.getData().get("flag");
            time = gData.getData().get("createTime")+"";
            ct = (int) gData.getData().get("ct");

            gd_refund_number.setText(ct+ResLoader.getString(this,"gd_replenishment_order_number"));
            gd_replenishment_amount.setText(gData.getData().get("currency")+" "+gData.getData().get("amountTotal"));


            // Example: ct = 3 shows the pay panel, hides start-game and puts the formatted
            // createTime into the prompt; ct = 0 hides the panel, shows start-game and uses the
            // plain message.
            if (ct > 0){
                gd_replenishment_lin.setVisibility(View.VISIBLE);
                gd_replenishment_start_game.setVisibility(View.INVISIBLE);
                //最早提交的订单时间
                gd_replenishment_content_1.setText(String.format(ResLoader.getString(this,"gd_replenishment_content_1"),
                        GDTimeUtil.formatTime(time,"yyyy/MM/dd HH:mm:ss")));
            }else {
                gd_replenishment_lin.setVisibility(View.INVISIBLE);
                gd_replenishment_start_game.setVisibility(View.VISIBLE);

                gd_replenishment_content_1.setText(ResLoader.getString(this,"gd_replenishment_content_1_1"));
            }

            // The labels above are always refreshed; the dialog steps below run only while
            // isShowDialog is 0.
            if (isShowDialog != 0){
                return;
            }

            if (ct > 0){
                if (flag == 0){
                    final GDReplenishmentDialog2Btn dialog2Btn = new GDReplenishmentDialog2Btn(getActivity());
                    dialog2Btn.show();
                    dialog2Btn.setMsg(String.format(ResLoader.getString(this,"gd_replenishment_dialog_prompt"),
                            GDTimeUtil.formatTime(time,"yyyy/MM/dd HH:mm:ss")));
                    dialog2Btn.setReplenishmentBtnListener(new GDReplenishmentDialog2Btn.GDReplenishmentBtnListener(){
                        @Override
                        public void onGameClick() {
                            // 获取server
                            User user = new GDUserSharedPreferences(GdReplenishmentActivity.this).getUser();
                            // Same server lookup as the start-game button, with this activity
                            // bound so the result reaches onLoginGetServer.
                            GDDebug.debug(GdReplenishmentActivity.this.getActivity(), "userId:" + user.getUserId());
                            GDLoginGetServer.getServer(GdReplenishmentActivity.this.getActivity(), user).bindListener(GdReplenishmentActivity.this).builder();
                        }

                        @Override
                        public void onReplenishmentClick() {
                            Intent intent = new Intent(getActivity(),GdReplenishmentDetailActivity.class);
                            intent.putExtra("time",time);
                            startActivity(intent);
                            //不动画
                            overridePendingTransition(0,0);
                            // The dialog is cancelled after the detail screen starts; this
                            // activity is not finished and stays behind it.
                            dialog2Btn.cancel();
                        }
                    });
                } else if (flag == 1){
                    final GDReplenishmentDialog1Btn dialog1Btn = new GDReplenishmentDialog1Btn(getActivity());
                    dialog1Btn.show();
                    dialog1Btn.setGDReplenishmentBtnListener(new GDReplenishmentDialog1Btn.GDReplenishmentBtnListener(){
                        @Override
                        public void onReplenishmentClick() {
                            Intent intent = new Intent(getActivity(),GdReplenishmentDetailActivity.class);
                            intent.putExtra("time",time);
                            startActivity(intent);
                            //不动画
                            overridePendingTransition(0,0);
                            dialog1Btn.cancel();
                        }
                    });
                }

            }
        } else {
            // A non-1000 reply leaves the labels as they were and shows code and message, e.g.
            // "(Code:2001 message)".
            Toast.makeText(getActivity(),"(Code:"+code+" "+gData.getMessage()+")", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestFail(GData gData) {
        showToastForStr(gData.getMessage());
    }

    @Override
    public void onClick(View v) {
        if (v == gd_switch_account) {
            //切换账号
            GDApp.logoutSdk(this);
            Intent intent = new Intent(getActivity(), GdLoginSwitchActivity.class);
            startActivity(intent);
            //不动画
            overridePendingTransition(0,0);
            finish();
        }else if (v == gd_replenishment_later) {
            // The flag is cleared before the request, so the reply opens whichever dialog its flag
            // selects.
            isShowDialog = 0;
            //获取退款信息
            mAction.getRefund();
        }else if (v == gd_replenishment_now) {
            //跳转补款详情页
            Intent intent = new Intent(getActivity(),GdReplenishmentDetailActivity.class);
            intent.putExtra("time",time);
            startActivity(intent);
            //不动画
            overridePendingTransition(0,0);
        }else if (v == gd_replenishment_start_game) {
            // 获取server
            User user = new GDUserSharedPreferences(this).getUser();
            GDDebug.debug(getActivity(), "userId:" + user.getUserId());
            // bindListener registers this activity, so the chosen server arrives in
            // onLoginGetServer.
            GDLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
        }else if (v == gd_cs_center) {
            startActivity(new Intent(getActivity(),GdCsCenterActivity.class));
            //不动画
            overridePendingTransition(0,0);
        }else if (v == gd_replenishment_account_manage) {
            Intent intent = new Intent(getActivity(),GdProtocolActivity.class);
            // loadUrl 3 here and 2 below select what GdProtocolActivity loads; both are launched
            // through GDPluginActivityHelper instead of startActivity.
            intent.putExtra("loadUrl",3);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        }else if (v == gd_replenishment_pay) {
            Intent intent = new Intent(getActivity(),GdProtocolActivity.class);
            intent.putExtra("loadUrl",2);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        }
    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        // Callback 1 sends the user and server, joined into one JSON string, to the host.
        handlerCallback(1, GDUtil.toJson(user,server));
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }
}
