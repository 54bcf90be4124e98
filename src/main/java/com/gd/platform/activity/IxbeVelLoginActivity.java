/*
 * Decides at launch how the user gets signed in. init either hands off to the auto-login screen,
 * or starts a free login from the stored user info while a tip dialog shows the nickname, or falls
 * back to the login or account-switch screen depending on whether user records exist. Replies come
 * back through requestSuccess or requestFail, which first dismiss the tip dialog. For request type
 * 104 they then either finish the login (saving the user and reporting statistics and debug
 * records) or redirect to another login screen. A listener registered before the request clears
 * stored user data and returns to the login screen when it reports an invalid token.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDLoginFreeAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDLoginTips;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.listener.GDLoginFreeTokenInvalidListener;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDUtil;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.User;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDDebug;

import java.util.HashMap;
import java.util.List;

public class IxbeVelLoginActivity extends GDBaseLoginActivity {

    private GDAccountAction mAccountAction;
    private GDLoginFreeAction mGDLoginFree;

    /**
     * Created only in the free-login path of init, so each use checks it for null first.
     */
    private GDLoginTips mGDLoginTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The login debug marker is written before super.onCreate, so it is in place before the
        // base class runs its own creation steps.
        new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_LOGIN, GDDebugSharedPreferences.GD_LOGIN_EXPLAIN, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData data) {
        // Dismissing first means the nickname tip closes for every reply, whatever its type or
        // code.
        cancelLoginTips();
        int code = (int) data.getData().get("code");
        int requestType = data.getRequestType();

        if (requestType == 104) {
            if (code == 1000) {

                // On code 1000 the user from the reply is saved to preferences. A login-finish
                // statistic is then sent both as callback 20 and as a log event, the first-ad
                // counter is raised, and debug records are written before extracted handles the
                // reply.
                PayMissManager.getInstance(getActivity()).query();
                mUser = (User) data.getData().get("user");
                GDUserSharedPreferences gdUserSharedPreferences = new GDUserSharedPreferences(this);
                gdUserSharedPreferences.saveUser(mUser);

                //登录成功
                HashMap<String, Object> statistics = new HashMap<String, Object>();
                statistics.put("login_type", "free");
                statistics.put("user_id", mUser.getUserId());
                statistics.put("loginViewType", "3");
                // isFirst is "1" when isOpenSdk is true and "0" otherwise, the same rule init uses
                // for its events.
                if (isOpenSdk()) {
                    statistics.put("isFirst", "1");
                } else {
                    statistics.put("isFirst", "0");
                }
                handlerCallback(20, JSON.toJSONString(statistics));
                mGDLoginFree.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FINISH, statistics);

                // Raises the stored counter by one on each successful free login, for example from
                // 2 to 3.
                int value = GDLib.getInstance().getConfigSP(this).getFirstAd() + 1;
                GDLib.getInstance().getConfigSP(this).setFirstAd(value);

                GDFCMTokenShare gdfcmTokenShare = new GDFCMTokenShare(this);
                String token = gdfcmTokenShare.get();
                GDDebug.debug(this, "推送token=" + token);
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN, GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN, "{登入類型：free}");
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER, GDDebugSharedPreferences.GD_USER_EXPLAIN, "{userId:" + mUser.getUserId() + ",推送token:" + token + "}");

                extracted(data);
            } else if (code != 2011) {
                Intent intent = new Intent(getActivity(), GdLoginActivity.class);
                GDPluginActivityHelper.startActivity(getActivity(), intent);
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
            }
        }

    }


    @Override
    public void requestFail(GData data) {
        cancelLoginTips();
        // A failed type-104 request goes to the switch screen when a stored login name exists, and
        // to the standard login screen otherwise. Type 606 only shows its message, and other types
        // do nothing beyond closing the tip.
        if (data.getRequestType() == 104) {
            if (mGDLoginFree.getLoginName() != null) {
                Intent intent = new Intent(getActivity(), GdLoginSwitchActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), GdLoginActivity.class);
                startActivity(intent);
            }
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
        } else if (data.getRequestType() == 606) {
            showToastForStr(data.getMessage());
        }
    }

    @Override
    protected GDAccountAction getAccountAction() {
        return mAccountAction;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the tip dialog, if one was created, when the activity is destroyed.
        cancelLoginTips();
    }

    @Override
    protected List<GDBindingAccount> getBindList() {
        return null;
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void init() {

        // When auto login is enabled, the whole flow is handed to GdAutoLoginActivity and nothing
        // else in init runs.
        if (GDAppInfo.getInstance().getAutoLogin(this)) {

            Intent intent = new Intent(getActivity(), GdAutoLoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
        } else {
            // Registered before freeLogin is called, so it is in place for that request. On an
            // invalid token the tip closes, stored user info and the matching record are deleted,
            // and the standard login screen replaces this one.
            mGDLoginFree.setOnLoginFreeTokenInvalidListener(new GDLoginFreeTokenInvalidListener() {
                @Override
                public void onLoginFreeTokenInvalidListener(HashMap<String, Object> data) {
                    if (mGDLoginTips != null) {
                        mGDLoginTips.cancel();
                    }
                    GDLib.getInstance().delUserInfo(getActivity());
                    mGDLoginFree.deleteUserRecord(data);
                    Intent intent = new Intent(getActivity(), GdLoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            });

            String nick = mGDLoginFree.getLoginName();

            // Free login needs both the free-login flag and a stored nickname. Otherwise the
            // stored user record list decides the fallback screen.
            if (mGDLoginFree.isFreeLogin() && nick != null) {
                //上报显示登录界面事件
                HashMap<String, Object> map = new HashMap<>();
                if (isOpenSdk()) {
                    map.put("isFirst", "1");//1首页登入、主动登录
                } else {
                    map.put("isFirst", "0");//0被动登入另一个账号
                }
                map.put("loginViewType", "3");
                // The show-view event goes out as callback 26 and as a log event before the tip
                // dialog appears.
                handlerCallback(26, JSON.toJSONString(map));
                mGDLoginFree.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SHOW_SDK_LOGIN_VIEW, map);
                mGDLoginTips = new GDLoginTips(getActivity()).setTitle(nick);
                mGDLoginTips.show();


                //直接免登录
                GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(getActivity());
                int loginType = userInfo.getLoginType();

                // The login name comes from the stored login type: 1 uses the site code for the
                // third-party type, 2 gives "tourist", and any other value keeps "account".
                String loginName = "account";
                if (loginType == 1) {
                    loginName = GDUtil.getSiteCode(userInfo.getThirdType());
                } else if (loginType == 2) {
                    loginName = "tourist";
                }
                //上报开始登录事件
                HashMap<String, Object> map1 = new HashMap<>();
                if (isOpenSdk()) {
                    map1.put("isFirst", "1");//1首页登入、主动登录
                } else {
                    map1.put("isFirst", "0");//0被动登入另一个账号
                }
                map1.put("loginViewType", "3");
                map1.put("loginType", "free");
                // The start event goes out as callback 27, with loginType "free", just before the
                // request.
                handlerCallback(27, JSON.toJSONString(map1));
                mGDLoginFree.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_START_SDK_LOGIN, map1);
                // The login type is passed as a string, so type 2 becomes "2". It is sent
                // alongside the session id, display name, user id and the derived login name.
                mGDLoginFree.freeLogin(userInfo.getSessionid(), "" + userInfo.getLoginType(), userInfo.getShowname(), userInfo.getUserid(), loginName, false);
            } else {

                List<?> jsonStr = GDAppInfo.getInstance().getUserRecord(getActivity());
                // With no stored records the user goes to the standard login screen; with any
                // record they go to the account-switch screen. Both paths close this activity
                // without an animation.
                if (jsonStr.isEmpty()) {
                    Intent intent = new Intent(getActivity(), GdLoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), GdLoginSwitchActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            }


        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing when the free-login path never created the dialog.
     */
    private void cancelLoginTips() {
        if (mGDLoginTips != null) {
            mGDLoginTips.cancel();
        }
    }
}
