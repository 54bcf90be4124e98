/*
 * Abstract login screen that builds a GDLoginView with the channels from getChannelList and sends
 * each tapped channel key to a member login screen, a visitor login or a third-party login. Each
 * third-party path logs a click event, then the start-login events through loginLogEvent, then
 * hands the login to the GDLoginAction from getLoginAction. getBindList keeps only the stored
 * bound accounts whose type matches an enabled channel, with "account" counting as both email and
 * phone. showBindDialog lists those accounts and maps the chosen binding type to the same login
 * paths. The back key is swallowed, so the screen cannot be dismissed with it.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.activity.noemailactivity.GdPhoneMemberLoginActivity;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDBindingAccountTips;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDBindingUtil;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDLoginView;
import com.gd.platform.view.GDTip;
import com.gd.sdk.util.GDDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 渠道登录界面 - 账号、游客、手机号、Facebook、Line、Twitter、Google、Apple、WhatsApp等登录及已绑定账号的登录流程
 */
abstract class GDChannelLoginActivity extends GDBaseLoginActivity {

    /**
     * Every login path and loginLogEvent call this again on each use, so it must return a usable
     * action object every time.
     */
    protected abstract GDLoginAction getLoginAction();

    /**
     * Passed as the "loginViewType" extra to the member login screen and added to the start-login
     * event data in loginLogEvent.
     */
    protected abstract String getLoginViewType();

    /**
     * Channel keys here set the login view's buttons and also filter bound accounts in
     * getBindList, where "account" stands for both email and phone bindings.
     */
    protected abstract List<String> getChannelList();

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    protected GDLoginView initGDLoginView(Activity act) {
        GDLoginView loginView = new GDLoginView(act);
        loginView.setLoginChannel(getChannelList());
        loginView.setCallBack(new GDLoginView.LoginViewListener() {
            @Override
            public void onCallBack(String type) {
                // The keys handled here must match the keys in getChannelList; any other key only
                // shows an error toast.
                switch (type) {
                    // The account path is logged with the login type "gamedreamer", not "account".
                    case "account":     // 账号密码登录
                        // 请求埋点
                        loginLogEvent("gamedreamer");

                        Intent gdMemberLoginActivityIntent = new Intent(getActivity(), GdMemberLoginActivity.class);
                        gdMemberLoginActivityIntent.putExtra("loginViewType", getLoginViewType());
                        GDPluginActivityHelper.startActivity(getActivity(), gdMemberLoginActivityIntent);
                        break;
                    case "tourist":     // 游客登录
                        // The visitor button click is counted before the start-login events are
                        // sent.
                        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_VISITOR, null);    // 游客登录按钮点击次数
                        // 请求埋点
                        loginLogEvent("visitor");
                        // When showWarningDialog returns true, loginTrial runs only from the
                        // dialog's confirm callback; otherwise it runs at once.
                        if (getLoginAction().showWarningDialog()) {
                            new GDTip(GDChannelLoginActivity.this).setTitle("gd_login_tour_dialog_title")
                                    .setMessage("gd_login_tour_dialog_message")
                                    .setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
                                        @Override
                                        public void onPositive() {
                                            getLoginAction().loginTrial();
                                        }
                                    }).show();
                        } else {
                            getLoginAction().loginTrial();
                        }
                        break;
                    case "fb":
                        facebookLogin();
                        break;
                    case "line":
                        lineLogin();
                        break;
                    case "twitter":
                        twitterLogin(act);
                        break;
                    case "whatsapp":
                        whatsappLogin(act);
                        break;
                    case "google":
                        googleLogin();
                        break;
                    case "apple":
                        appleLogin();
                        break;
                    case "phone":
                        // The phone path opens the phone member login without a loginViewType
                        // extra and without calling loginLogEvent.
                        Intent intent = new Intent(getActivity(), GdPhoneMemberLoginActivity.class);
                        GDPluginActivityHelper.startActivity(getActivity(), intent);
                        break;
                    default:
                        GDToast.showToast(GDChannelLoginActivity.this, "Error！Unknown Login Channel.");
                        break;
                }
            }
        });
        return loginView;
    }

    /**
     * Returns null, never an empty list, when nothing is stored or nothing matches, so callers
     * must treat null as no bound accounts. Example: channels ["account", "fb"] give loginChannel
     * ["email", "phone", "fb"], so a stored "line" binding is dropped and an "email" binding is
     * kept.
     */
    @Override
    protected List<GDBindingAccount> getBindList() {
        List<GDBindingAccount> list = new ArrayList<>();
        List<String> loginChannel = new ArrayList<>();
        for (String channel : getChannelList()) {
            if (channel.equals("account")) {
                loginChannel.add("email");
                loginChannel.add("phone");
            } else {
                loginChannel.add(channel);
            }
        }

        List<GDBindingAccount> bindList = GDBindingUtil.getBindList(getActivity());
        GDDebug.debug(this, String.format("getBindList()，loginChannel={%s}", loginChannel));
        GDDebug.debug(this, String.format("getBindList()，bindList={%s}", bindList));
        // A null from GDBindingUtil is passed straight through without filtering.
        if (bindList == null) {
            return null;
        } else {
            for (GDBindingAccount bindAccount : bindList) {
                if (loginChannel.contains(bindAccount.typeName)) {
                    list.add(bindAccount);
                }
            }
        }

        // An empty filter result is turned into null, the same as having no stored bindings.
        if (list.size() == 0) {
            return null;
        } else {
            return list;
        }


    }

    /**
     * GDConfig.isLoginView is cleared before any choice is handled. Types 3 (email) and 4 (phone)
     * open the member login screens prefilled with the account name and loginViewType "1". The
     * third-party types go through bindingThirdChannelLogin, and any other type is ignored.
     */
    @Override
    void showBindDialog(List<GDBindingAccount> bindList) {
        new GDBindingAccountTips(getActivity()).setText(bindList).setOnClickListener(new GDBindingAccountTips.OnClickListener() {

            @Override
            public void onClick(int bindingType, String name) {
                GDConfig.isLoginView = false;
                switch (bindingType) {
                    case 3:     // 邮箱账号
                        Intent intent = new Intent(getActivity(), GdMemberLoginActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("loginViewType", "1");
                        GDPluginActivityHelper.startActivity(getActivity(), intent);
                        break;
                    case 4:     // 手机号账号
                        Intent intent2 = new Intent(getActivity(), GdPhoneMemberLoginActivity.class);
                        intent2.putExtra("name", name);
                        intent2.putExtra("loginViewType", "1");
                        GDPluginActivityHelper.startActivity(getActivity(), intent2);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                        bindingThirdChannelLogin(bindingType);
                        break;
                    default:
                        break;
                }
            }

            // Choosing visitor login here continues the base class flow through
            // loginFlowResultCallBack instead of starting a new visitor login.
            @Override
            public void onTrialLogin() {
                GDConfig.isLoginView = false;
                loginFlowResultCallBack();
            }
        }).show();
    }

    /**
     * Maps binding type codes to third-party logins; there is no case 10, and unknown codes do
     * nothing. Each branch reuses the same methods as the login view buttons, so click and start
     * events are logged here too.
     */
    void bindingThirdChannelLogin(int bindingType) {
        switch (bindingType) {
            case 5:     // Facebook
                facebookLogin();
                break;
            case 6:     // Line
                lineLogin();
                break;
            case 7:     // Twitter
                twitterLogin(getActivity());
                break;
            case 8:     // Google
                googleLogin();
                break;
            case 9:     // Apple
                appleLogin();
                break;
            case 11:    // WhatsApp
                whatsappLogin(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Callback 24 gets the JSON of a map holding only loginType, because it is serialized before
     * isFirst and loginViewType are added to the same map. Callback 27 and the start-SDK-login
     * event then get the full map. Example: loginLogEvent("line") with isOpenSdk true and view
     * type "2" sends {"loginType":"line"} to 24, then loginType "line", isFirst "1" and
     * loginViewType "2" to 27.
     */
    void loginLogEvent(String loginType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("loginType", loginType);
        handlerCallback(24, JSON.toJSONString(data));

        if (isOpenSdk()) {
            data.put("isFirst", "1");
        } else {
            data.put("isFirst", "0");
        }
        data.put("loginViewType", getLoginViewType());
        handlerCallback(27, JSON.toJSONString(data));

        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_START_SDK_LOGIN, data);
    }

    // whatsapp登录
    protected void whatsappLogin(Activity act){
        // Each third-party method keeps the same order: channel click event, then start-login
        // events, then the actual login call on the action.
        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_WHATSAPP, null);    // Whatsapp login按钮点击次数
        loginLogEvent("whatsapp");
        getLoginAction().whatsappLogin(act);
    }

    // Facebook登录
    protected void facebookLogin() {
        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_FACEBOOK, null);    // Facebook login按钮点击次数
        loginLogEvent("facebook");
        getLoginAction().facebookLogin();
    }

    // Line登录
    protected void lineLogin() {
        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_LINE, null);    // Line登录按钮点击次数
        loginLogEvent("line");
        getLoginAction().lineLogin();
    }

    // Twitter登录
    protected void twitterLogin(Activity act) {
        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_TWITTER, null);    // Twitter登录按钮点击次数
        loginLogEvent("twitter");
        getLoginAction().twitterLogin(act);
    }

    // Google 登录
    protected void googleLogin() {
        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_GOOGLE, null);    // Google login按钮点击次数
        loginLogEvent("google");
        getLoginAction().googleLogin();
    }

    // Apple 登录
    protected void appleLogin() {
        getLoginAction().handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_APPLE, null);    // Apple登录按钮点击次数
        loginLogEvent("apple");
        getLoginAction().appleLogin();
    }

}
