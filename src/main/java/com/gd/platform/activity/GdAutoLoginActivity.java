/*
 * Performs a silent visitor login with no input screen and reports progress to the game through
 * numbered callbacks and event logs. init announces the visitor login type, marks whether this is
 * the first SDK opening and starts the trial login. The response for request type 101 arrives in
 * requestSuccess or requestFail. On success the user is stored as an auto-login user and the later
 * bookkeeping runs. On any failure the activity opens the full login screen without animation and
 * closes itself.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.User;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.sp.GDAutoLoginSharePreferences;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDDebug;

import java.util.HashMap;
import java.util.List;

public class GdAutoLoginActivity extends GDBaseLoginActivity {

    private GDAccountAction mAccountAction;
    private GDLoginAction mGDLoginAction;

    @Override
    public void init() {
        mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_VISITOR,null);

        HashMap<String,Object> firstMap = new HashMap<>();
        firstMap.put("loginType","visitor");
        // Callback 24 is sent before isFirst and loginViewType are added, so it carries only
        // loginType; callback 27 and the start event then get the same map with all three keys.
        handlerCallback(24,JSON.toJSONString(firstMap));
        if (isOpenSdk()){
            firstMap.put("isFirst","1");
        }else{
            firstMap.put("isFirst","0");
        }
        firstMap.put("loginViewType","4");
        handlerCallback(27,JSON.toJSONString(firstMap));

        mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_START_SDK_LOGIN,firstMap);

        mGDLoginAction.loginTrial();
    }

    @Override
    public void bindListener() {
    }

    @Override
    protected List<GDBindingAccount> getBindList() {
        // Visitor login has no linked accounts to list, so this returns null.
        return null;
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected GDAccountAction getAccountAction() {
        return mAccountAction;
    }

    @Override
    public void requestSuccess(GData data) {
        // 獲取請求回傳Type
        int requestType = data.getRequestType();
        // 獲取請求回傳Code
        int code = (int) data.getData().get("code");

        // The push token is read for every response so it can go into the debug user record below.
        String fcmToken = new GDFCMTokenShare(GdAutoLoginActivity.this).get();
        GDDebug.debug(GdAutoLoginActivity.this,"推送token="+fcmToken);

        //        游客-请求
        if (requestType == 101) {
            // Auto-login is switched off before the code is checked, so it happens for both
            // outcomes.
            GDAutoLoginSharePreferences.saveAutoLogin(this, false);
            // 請求成功
            if (code == 1000) {
                // 付費補單，調用查詢積壓訂單
                PayMissManager.getInstance(getActivity()).query();
                mUser = (User) data.getData().get("user");
                // The flag is set before persisting, so the stored copy of the user carries isAuto
                // 1.
                mUser.setIsAuto(1);
                new GDUserSharedPreferences(GdAutoLoginActivity.this).saveUser(mUser);
                HashMap<String,Object> touristLoginParams = new HashMap<>();
                touristLoginParams.put("login_type","tourist");
                touristLoginParams.put("user_id",mUser.getUserId());
                touristLoginParams.put("loginViewType", "4");
                if (isOpenSdk()){
                    touristLoginParams.put("isFirst","1");
                }else{
                    touristLoginParams.put("isFirst","0");
                }
                handlerCallback(20, JSON.toJSONString(touristLoginParams));
                mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FINISH,touristLoginParams);
                // The counter is read, incremented and written back, e.g. a stored 2 becomes 3
                // after this login.
                int  adFirst = GDLib.getInstance().getConfigSP(GdAutoLoginActivity.this).getFirstAd();
                adFirst += 1 ;
                GDLib.getInstance().getConfigSP(GdAutoLoginActivity.this).setFirstAd(adFirst);

                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN,GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN,"{登入類型："+"tourist}");
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER,GDDebugSharedPreferences.GD_USER_EXPLAIN,"{userId:"+mUser.getUserId()+","+"推送token:"+fcmToken+"}");
                extracted(data); // 是否展示綁定選單拆分出來
                // 遊客登入失敗跳轉
            } else {
                // Same fallback as requestFail: clear the login-view flag, show the server
                // message, open the full login screen and close this one.
                GDConfig.isLoginView = false;
                GDToast.showToast(getActivity(), data.getMessage());
                startActivity(new Intent(getActivity(), GdLoginActivity.class));
                // 屏蔽所有动画效果
                getActivity().overridePendingTransition(0,0);
                getActivity().finish();
            }

        }
    }

    @Override
    public void requestFail(GData data) {
        // 獲取請求回傳Type
        int requestType = data.getRequestType();
//        游客-请求
        if (requestType == 101) {
            // Transport failures of the visitor request take the same path as a non-1000 code in
            // requestSuccess.
            GDAutoLoginSharePreferences.saveAutoLogin(this, false);
            GDConfig.isLoginView = false;
            GDToast.showToast(getActivity(), data.getMessage());
            startActivity(new Intent(getActivity(), GdLoginActivity.class));
            // 屏蔽所有动画效果
            getActivity().overridePendingTransition(0,0);
            getActivity().finish();
        }
    }
}
