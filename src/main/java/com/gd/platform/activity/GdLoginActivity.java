/*
 * Runs the SDK's main login screen on top of the channel login base class. It holds one login page
 * in a pager, plus links for the policy, terms, rules, customer service and a clause checkbox.
 * init reports that the login view was shown, loads the enabled channels from a comma-separated
 * config value, builds the login page and styles the checkbox. requestSuccess handles request
 * types 101 and 102. On code 1000, both query unfinished pay orders, save the user, and send
 * callback 20 and a login-finish event with the same map. They then raise the first-ad counter,
 * record debug entries and call extracted. Any other code clears the login-view flag and shows the
 * message.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.adapter.GDLoginViewPagerAdaper;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDLoginSnackbar;
import com.gd.platform.view.GDLoginView;
import com.gd.platform.view.GDLoginViewPager;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.User;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GdLoginActivity extends GDChannelLoginActivity {

    private CheckBox gd_check_clause;
    private TextView gd_check_clause_btn;

    private TextView gd_privacy_policy;
    private TextView gd_terms_service;
    private TextView gd_rules;
    private View gd_rules_line;
    private TextView gd_sdk_version;

    private GDFixRelativeLayout gd_cs;
    private GDLoginViewPager gd_viewpager;
    private GDLoginAction mGDLoginAction;
    private GDAccountAction mAccountAction;
    private List<String> mChannelList;
    GDUserSharedPreferences sp;
    private GDLoginView loginView;
    private GDLoginSnackbar loginSnackBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData gdData) {
        int type = gdData.getRequestType();
        int code = (Integer) gdData.getData().get("code");
        // The push token is read on every result so it can be logged and stored in the user debug
        // entry.
        String notifyToken = new GDFCMTokenShare(this).get();
        GDDebug.debug(this,"推送token=" + notifyToken);
        switch (type) {
            case 102: {
                if (code == 1000) {
                    PayMissManager.getInstance(getActivity()).query(); // 查询未完成的订单
                    // mUser is inherited from the base class and is set here before anything below
                    // reads it.
                    mUser = (User) gdData.getData().get("user");
                    String loginType = (String) gdData.getData().get("loginType");
                    sp.saveUser(mUser);

                    // isFirst is "1" when isOpenSdk is true and "0" otherwise; loginViewType "1"
                    // matches getLoginViewType.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("login_type", loginType);
                    map.put("user_id", mUser.getUserId());
                    map.put("loginViewType", "1");
                    if (isOpenSdk()) {
                        map.put("isFirst", "1");
                    } else {
                        map.put("isFirst", "0");
                    }
                    // The same map is serialized to JSON for the callback and also passed
                    // unchanged to the log event.
                    handlerCallback(20, JSON.toJSONString(map));

                    mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FINISH, map);
                    // The first-ad counter goes up once per successful login; for example, a
                    // stored 2 becomes 3.
                    int firstAd = GDLib.getInstance().getConfigSP(this).getFirstAd();
                    firstAd += 1;
                    GDLib.getInstance().getConfigSP(this).setFirstAd(firstAd);

                    new GDDebugSharedPreferences(GdLoginActivity.this).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN,GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN,"{登入類型："+loginType+"}");
                    new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER,GDDebugSharedPreferences.GD_USER_EXPLAIN,"{userId:"+mUser.getUserId()+",推送token:"+notifyToken+"}");

                    // extracted runs last, after the user has been saved and every report has been
                    // made.
                    extracted(gdData);
                }else{
                    // Failure clears the login-view flag, as requestFail and init also do.
                    GDConfig.isLoginView = false;
                    GDToast.showToast(getActivity(), gdData.getMessage());
                }

                break;
            }
            case 101: {
                if (code == 1000) {
                    PayMissManager.getInstance(getActivity()).query(); // 查询未完成的订单
                    mUser = (User) gdData.getData().get("user");
                    sp.saveUser(mUser);
                    HashMap<String, Object> map = new HashMap<>();
                    // This branch sends the fixed login type "tourist" instead of reading one from
                    // the response.
                    map.put("login_type", "tourist");
                    map.put("user_id", mUser.getUserId());
                    map.put("loginViewType", "1");
                    if (isOpenSdk()) {
                        map.put("isFirst", "1");
                    } else {
                        map.put("isFirst", "0");
                    }
                    handlerCallback(20, JSON.toJSONString(map));
                    mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FINISH, map);
                    int firstAd = GDLib.getInstance().getConfigSP(this).getFirstAd();
                    firstAd += 1;
                    GDLib.getInstance().getConfigSP(this).setFirstAd(firstAd);
                    new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN,GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN,"{登入類型：tourist}");
                    new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER,GDDebugSharedPreferences.GD_USER_EXPLAIN,"{userId:"+mUser.getUserId()+",推送token:"+notifyToken+"}");
                    extracted(gdData);
                }else{
                    GDConfig.isLoginView = false;
                    GDToast.showToast(getActivity(), gdData.getMessage());
                }

                break;
            }
            // Any other request type is ignored.
            default: {
                break;
            }
        }
    }

    @Override
    public void requestFail(GData gdData) {
        GDConfig.isLoginView = false;
    }

    @Override
    public void init() {
        GDConfig.isLoginView = false;
        HashMap<String, Object> map = new HashMap<>();
        if (isOpenSdk()) {
            map.put("isFirst", "1");
        } else {
            map.put("isFirst", "0");
        }
        map.put("loginViewType", "1");
        // Callback 26 and the show-view log event report that the login view opened, using the
        // same isFirst and view-type values as the login callbacks.
        handlerCallback(26, JSON.toJSONString(map));
        mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SHOW_SDK_LOGIN_VIEW, map);
        // sp is created here, and both success branches save the user through it.
        sp = new GDUserSharedPreferences(this);
        mGDLoginAction.setActivity(getActivity());
        gd_sdk_version.setText(GDAppInfo.getInstance().getSDKVersion(this));
        // initData runs first so mChannelList is already filled when initLoginView builds the
        // page; getChannelList returns that list to the base class.
        initData();
        initLoginView();

        // For the language ko_KR, matched without regard to case, the rules link and its divider
        // line are hidden.
        if (GDAppInfo.getInstance().getLanguage(getActivity()).equalsIgnoreCase("ko_KR")) {
            gd_rules.setVisibility(View.GONE);
            gd_rules_line.setVisibility(View.GONE);
        }

        // The checkbox look comes from a state list: gd_checkbox_on when checked and
        // gd_checkbox_off otherwise, both loaded at 60 by 60.
        StateListDrawable stateListDrawable =
                new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                ResLoader.getDrawable(getActivity(), "gd_checkbox_on",60,60));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                ResLoader.getDrawable(getActivity(), "gd_checkbox_off",60,60));

        gd_check_clause.setBackgroundDrawable(stateListDrawable);
    }

    private void initData() {
        mChannelList = new ArrayList<>();
        String loginType = GDLib.getInstance().getConfigSP(getActivity()).getLoginType();
        // The value is split on commas without trimming, so "a,b,c" gives three entries and any
        // spaces stay part of the names.
        String[] channels = loginType.split(",");
        mChannelList.addAll(Arrays.asList(channels));
        GDDebug.debug(getActivity(), "登入渠道集合 = " + mChannelList);
    }

    public void initLoginView() {
        List<View> listViews = new ArrayList<View>();

        // Only one page is added, so the pager holds just the view returned by initGDLoginView.
        loginView = initGDLoginView(this);
        listViews.add(loginView.getView());
        GDLoginViewPagerAdaper adaper = new GDLoginViewPagerAdaper(listViews);
        gd_viewpager.setAdapter(adaper);// 给ViewPager设置适配器
    }

    @Override
    public void bindListener() {
        setOnClick(gd_privacy_policy, gd_terms_service, gd_rules, gd_cs,gd_check_clause_btn,
                gd_check_clause);
    }

    @Override
    public void onClick(View view) {

        // The four document links all open the protocol screen and differ only in the loadUrl
        // extra: 1 for the privacy policy, 2 for the terms, 3 for the rules and 4 for the clause
        // link.
        if (view == gd_privacy_policy) {
            Intent i = new Intent(getActivity(), GdProtocolActivity.class);
            i.putExtra("loadUrl", 1);
            GDPluginActivityHelper.startActivity(getActivity(), i);

        } else if (view == gd_terms_service) {
            Intent i = new Intent(getActivity(), GdProtocolActivity.class);
            i.putExtra("loadUrl", 2);
            GDPluginActivityHelper.startActivity(getActivity(), i);

        } else if (view == gd_rules) {
            Intent i = new Intent(getActivity(), GdProtocolActivity.class);
            i.putExtra("loadUrl", 3);
            GDPluginActivityHelper.startActivity(getActivity(), i);
        } else if (view == gd_cs) {
            // Customer service is opened with a plain startActivity and no transition animation,
            // not through the plugin helper used for the other links.
            startActivity(new Intent(getActivity(), GdCsCenterActivity.class));
            overridePendingTransition(0, 0);
        }else if (view == gd_check_clause_btn) {
            Intent i = new Intent(getActivity(), GdProtocolActivity.class);
            i.putExtra("loadUrl", 4);
            GDPluginActivityHelper.startActivity(getActivity(), i);
        }else if (view == gd_check_clause) {
            // The checkbox state is copied to the login view on every click.
            loginView.setCheck(gd_check_clause.isChecked());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class handles the result, it is passed on to the login action if one is
        // set.
        if (mGDLoginAction != null)
            mGDLoginAction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getScreenOrientation() {
        // Uses the login orientation setting from the config.
        return IXBEVELConfig.getInstance(this).getOrientationLogin();
    }

    @Override
    protected GDAccountAction getAccountAction() {
        return mAccountAction;
    }

    @Override
    protected List<String> getChannelList() {
        return mChannelList;
    }

    @Override
    protected GDLoginAction getLoginAction() {
        return mGDLoginAction;
    }

    @Override
    protected String getLoginViewType() {
        // Matches the loginViewType "1" put into every callback map in this class.
        return "1";
    }

}
