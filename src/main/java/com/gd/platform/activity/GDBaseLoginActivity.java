/*
 * Finishes the login flow once the login response data has arrived. extracted reads three parts
 * from a GData map: server info ("svr"), account cancellation state ("sts") and a refund check
 * ("rfct"). It keeps the server in mServiceInfo, routes the state through onChkAccStatusResult,
 * then starts the ads-tips service unless the saved ads setting says the tip was already shown.
 * onChkAccStatusResult either goes on to handleRefund directly, shows a close-stay dialog that
 * goes on to it on OK, or stops with a toast. handleRefund checks an MD5 value, then opens the
 * replenishment page, the bind dialog, or loginFlowResultCallBack; mUser must be set by then,
 * since it is read there unchecked.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDLoginCloseStayDialog;
import com.gd.platform.dialog.GDReplenishmentDialogBtn1;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.dto.RfctBean;
import com.gd.platform.dto.StsBean;
import com.gd.platform.dto.SvrBean;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.service.AdsTipsIntentService;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.MD5;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.GDGetAdsSettingSP;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.sp.GDAccountCancellationSharePreferences;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * 登录相关方法
 */

public abstract class GDBaseLoginActivity extends GDBaseActivity {

    //用户信息
    public User mUser;


    /**
     * Set only when the "svr" part reports code 1000. While it is null, loginFlowResultCallBack
     * opens the server list instead of returning a server.
     */
    Server mServiceInfo;

    /**
     * 给子类实现
     */
    protected abstract GDAccountAction getAccountAction();

    protected abstract List<GDBindingAccount> getBindList();


    protected boolean isOpenSdk(){
        int isOpen=GDLib.getInstance().getConfigSP(this).getFirstAd();
        return isOpen==1;
    }

    public void extracted(GData data) {
        // "rfct" is read first and passed through every branch, because handleRefund needs it
        // whichever cancellation state is chosen.
        RfctBean rfctBean = (RfctBean) data.getData().get("rfct");
        SvrBean svrBean = (SvrBean) data.getData().get("svr");
        if (svrBean != null) {
            // The codes and isCloseStay arrive as strings parsed with Integer.parseInt, so a
            // non-numeric value throws NumberFormatException out of this method.
            int beanCode = Integer.parseInt(svrBean.code);
            if (beanCode == 1000) {
                mServiceInfo = new Server();
                mServiceInfo.setServercode(svrBean.data.servercode);
                mServiceInfo.setServername(svrBean.data.serverName);
                mServiceInfo.setStatus(svrBean.data.status);
                mServiceInfo.setPort(svrBean.data.port);
                mServiceInfo.setAddress(svrBean.data.address);
                // A blank maintenance notice is replaced by the gd_server_maintain string
                // resource.
                String msg = svrBean.data.repairNoticeContext;
                if (!TextUtils.isEmpty(msg)) {
                    mServiceInfo.setRepairNoticeContext(msg);
                } else {
                    mServiceInfo.setRepairNoticeContext(ResLoader.getString(this.getActivity(), "gd_server_maintain"));
                }
            }
        }

        StsBean accState = (StsBean) data.getData().get("sts");
        if (accState != null) {

            int beanCode = Integer.parseInt(accState.code);
            if (beanCode == 1000) {

                // For example, isCloseStay "2" maps to state 2 and also asks the account action to
                // close the refund release. Any value outside 0 to 2 maps to state 3.
                int isCloseStay = Integer.parseInt(accState.isCloseStay);
                switch (isCloseStay) {
                    case 0:
                        // 注销账号无恙
                        onChkAccStatusResult(0, accState.message, rfctBean);
                        break;
                    case 1:
                        // 注销账号待定中
                        onChkAccStatusResult(1, accState.message, rfctBean);
                        break;
                    case 2:
                        // 注销账号已释放
                        onChkAccStatusResult(2, accState.message, rfctBean);
                        getAccountAction().chkRefundReleaseClose();
                        break;
                    default:
                        // 无法确定
                        onChkAccStatusResult(3, accState.message, rfctBean);
                        break;
                }
            } else {
                //无法确定
                onChkAccStatusResult(3, accState.message, rfctBean);
            }
        } else {
            // A missing "sts" part is treated as state 3 and shows the GData's own message.
            onChkAccStatusResult(3, data.getMessage(), rfctBean);
        }
        // The service starts only while the saved setting says the tip has not been shown. Its
        // receiver saves is_show_tip and local only for result code 1.
        if(!new GDGetAdsSettingSP(this).getSettings().isShow){
            AdsTipsIntentService.AdsResultReceiver mAdsReceiver = new AdsTipsIntentService.AdsResultReceiver(new Handler());
            mAdsReceiver.setReceiver((resultCode, resultData) -> {
                if (resultCode == 1) {
                    boolean isShowTip = resultData.getBoolean("is_show_tip");
                    String local1 = resultData.getString("local", null);
                    GDGetAdsSettingSP sp = new GDGetAdsSettingSP(this);
                    sp.saveApiResult(isShowTip, local1);
                }
            });
            AdsTipsIntentService.startAction(this, mAdsReceiver);
        }else{
            GDToast.debugToast(this, "ads was showed.");
        }


    }


    /**
     * States 1 and 2 share a dialog: both clear the cancel flag and set the release flag, and
     * login continues only when the user presses OK. State 0 continues at once and clears the
     * release flag. Any other state ends the login view and shows the message as a toast.
     */
    void onChkAccStatusResult(int closeStayState, String stateMsg, final RfctBean rfctBean) {
        switch (closeStayState) {
            case 0:
                // 注销账号无恙
                handleRefund(rfctBean);
                GDAccountCancellationSharePreferences.saveIsRelease(getActivity(), false);
                break;
            case 1:
            case 2:
                // 注销账号待定中
                // 注销账号已释放
                GDLoginCloseStayDialog closeStayDialog = new GDLoginCloseStayDialog(getActivity(), stateMsg, new GDLoginCloseStayDialog.GDLoginCloseStayListener() {
                    @Override
                    public void onOK() {
                        handleRefund(rfctBean);
                    }
                });
                closeStayDialog.show();
                GDAccountCancellationSharePreferences.saveIsCancel(getActivity(), false);
                GDAccountCancellationSharePreferences.saveIsRelease(getActivity(), true);
                break;
            default:
                // 无法确定
                GDConfig.isLoginView = false;
                GDToast.showToast(getActivity(), stateMsg);
                break;
        }
    }

    private void handleRefund(RfctBean rfctBean) {
        GDUserSharedPreferences userSharedPreferences=new GDUserSharedPreferences(this);
        // Only refund code 1000 reaches the check below. Any other code falls through to the toast
        // with the refund message.
        int beanCode = Integer.parseInt(rfctBean.code);
        if (beanCode == 1000) {
            String gamecode = GDAppInfo.getInstance().getGameCode(this);
            String SZTime=userSharedPreferences.getTimesTamp();
            RfctBean.RfctDataBean innerData = rfctBean.data;
            StringBuffer sb = new StringBuffer();
            // The expected value is the MD5 of ct, flag, game code, "android", the timestamp saved
            // in user preferences and a fixed key suffix, in that order. It must equal the
            // server's dk exactly for login to continue.
            sb.append(innerData.ct + "").append(innerData.flag).append(gamecode).append("android").append(SZTime).append("YOUR_REFUND_SIGN_KEY");
            String dk = MD5.getMD5(sb.toString());
            if(dk.equals(innerData.dk)){
                // A positive ct opens the replenishment page and finishes this activity with no
                // transition animation. A ct of 0 or less continues the normal login.
                if (innerData.ct > 0) {
                    //打开补款页面
                    Intent intent = new Intent(getActivity(), GdReplenishmentActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                    return;
                }else{
                    // Login type 2 marks a guest. A guest with a non-null binding list gets the
                    // bind dialog instead of the result callback.
                    if(mUser.getLoginType()==2) {//是游客登录
                        List<GDBindingAccount> bindingAccountList=getBindList();

                        if(bindingAccountList!=null){
                            showBindDialog(bindingAccountList);
                        }else{
                            loginFlowResultCallBack();
                        }
                    }else{
                        loginFlowResultCallBack();
                    }
                    return;
                }
            }else{
                //打开异常弹窗
                GDConfig.isLoginView = false;
                // A check value mismatch shows a one-button dialog whose button exits the process
                // with System.exit(0).
                GDReplenishmentDialogBtn1 gdReplenishmentDialogBtn1=new GDReplenishmentDialogBtn1(getActivity());
                gdReplenishmentDialogBtn1.show();
                gdReplenishmentDialogBtn1.setGDReplenishmentBtnListener(new GDReplenishmentDialogBtn1.GDReplenishmentBtnListener() {
                    @Override
                    public void onReplenishmentClick() {
                        //退出应用
                        System.exit(0);
                    }
                });
                return;
            }
        }
        GDConfig.isLoginView = false;
        GDToast.showToast(getActivity(), rfctBean.message);
    }

    //绑定用户弹窗
    void showBindDialog(List<GDBindingAccount> bindAccoutList){

    }

    /**
     * With a known server, the user and server are returned as JSON with result 1; otherwise the
     * server list is opened. The current activity is finished through GDApplication in both cases.
     */
    void loginFlowResultCallBack() {
        if (mServiceInfo != null) {
            handlerCallback(1, GDUtil.toJson(mUser, mServiceInfo));
        } else {
            go2ServerList();
        }
        GDApplication.getInstance().finishActivity();
    }

    /**
     * 跳转到官方服务器页面
     */
    void go2ServerList() {
        //是否使用官方服务器页面
        boolean isUseOurServerList = GDLib.getInstance().getConfigSP(getActivity()).getIsUseOurServerList();
        // When the config does not use the built-in server list, the callback gets an empty Server
        // in place of a chosen one.
        if (isUseOurServerList) {
            // The server list picks for this user when it finds the user under its EXTRA_USER.
            Intent intent = new Intent(getActivity(), GdServerActivity.class);
            intent.putExtra(GdServerActivity.EXTRA_USER, mUser);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else {
            handlerCallback(1, GDUtil.toJson(mUser, new Server()));
        }
    }

}
