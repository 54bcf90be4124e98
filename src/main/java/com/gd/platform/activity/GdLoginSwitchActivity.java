/*
 * Runs the switch-account login screen. init reports that the view is shown, reads the allowed
 * login channels from config, builds the login pager and the clause checkbox, wires the account
 * picker, and preselects the stored user when its channel is allowed. Tapping play sends a free
 * login with the chosen record, but only once the clause is checked and an account is chosen; the
 * shared GDConfig.isLoginView flag then blocks further taps until a failure clears it.
 * requestSuccess handles request types 101, 102 and 104: on code 1000 it queries missed payments,
 * caches the user, reports the login through callback 20 and a log event, bumps a login counter,
 * writes debug records and hands off to extracted. mChannelList, filled by initData, must exist
 * before setDefaultAccount, onClick and getLoginType run, since each checks records against it.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.action.GDLoginFreeAction;
import com.gd.platform.adapter.GDLoginViewPagerAdaper;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDUserAccountPop;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.listener.GDLoginFreeTokenInvalidListener;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.service.UpdateIntentService;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDLoginView;
import com.gd.platform.view.GDLoginViewPager;
import com.gd.platform.view.GDTip;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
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

/**
 * 切換帳號登入頁
 *
 */
public class GdLoginSwitchActivity extends GDChannelLoginActivity{
    private GDAccountAction mAccountAction;
    private GDUserAccountPop mGDUserAccountPop;// 選擇帳號View
    private GDUserRecordInfo mGDUserRecordInfo;// 選擇之帳號
    private GDLoginAction mGDLoginAction;// 執行登入行為之action
    private GDLoginFreeAction mGDLoginFree;// 執行自由登入行為之action

    /**
     * Login channel codes split from the comma-separated config value in initData. Records whose
     * derived channel code is not in this list are hidden from the picker and never preselected.
     */
    private ArrayList<String> mChannelList;

    /**
     * Local user store, created in init and null before it. requestSuccess uses it to cache each
     * logged-in user.
     */
    GDUserSharedPreferences sp;

    private TextView gd_switch_text;
    private ImageView gd_switch_icon;
    private Button gd_switch_text_btn;
    private Button gd_play;
    private TextView gd_check_clause_btn;
    private CheckBox gd_check_clause;
    private GDLoginView loginView;
    /**
     * Holder for the picker's filtered records. It is cleared and refilled on each tap of the
     * switch button, so it never keeps entries from an earlier tap.
     */
    private final List<GDUserRecordInfo> listAccount = new ArrayList<>();

    private GDLoginViewPager gd_viewpager;
    private GDFixRelativeLayout gd_switch_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the update service each time this screen is created, after the base class setup
        // has run.
        UpdateIntentService.startAction(getActivity());
    }

    @Override
    public void requestSuccess(GData gData) {

        int requestType = gData.getRequestType();// 请求的方式
        // Unboxes the response code; a missing "code" entry throws here before any branch runs.
        int code = (Integer) gData.getData().get("code");
        // The push token is read once up front so that both success branches can put it into the
        // debug user record.
        String tokenStr = new GDFCMTokenShare(this).get();
        GDDebug.debug(this,"推送token="+tokenStr);
        // Types 102 and 104 share one branch and differ only in the login_type they report: it is
        // fixed to "free" for 104 and taken from the response's loginType for 102.
        if (requestType == 102 || requestType == 104){// 104為自由登入
            if (code == 1000) {
                // 補單
                PayMissManager.getInstance(getActivity()).query();
                mUser = (User) gData.getData().get("user");
                //緩存到sp
                sp.saveUser(mUser);
                String loginType = "";
                if(requestType == 104){
                    loginType = "free";
                }else{
                    loginType = (String) gData.getData().get("loginType");
                }
                // Payload shared by the callback and the log event. For example, a type 104 login
                // for user u1 with isOpenSdk true gives login_type "free", user_id u1,
                // loginViewType "2" and isFirst "1".
                HashMap<String,Object> loginMap = new HashMap<>();
                loginMap.put("login_type",loginType);
                loginMap.put("user_id",mUser.getUserId());
                loginMap.put("loginViewType","2");
                if(isOpenSdk()){
                    loginMap.put("isFirst","1");
                }else{
                    loginMap.put("isFirst","0");
                }

                // 回調登入完成狀態
                handlerCallback(20, JSON.toJSONString(loginMap));

                //AF 登入事件
                mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FINISH,loginMap);

                // A login counter stored under the config's first-ad key, incremented once per
                // successful login; a stored 3 becomes 4.
                int countLogin = GDLib.getInstance().getConfigSP(this).getFirstAd();
                countLogin++;
                GDLib.getInstance().getConfigSP(this).setFirstAd(countLogin);

                //记录debug
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN, GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN, "{登入類型："+loginType+"}");
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER, GDDebugSharedPreferences.GD_USER_EXPLAIN, "{userId:"+mUser.getUserId()+",推送token:"+tokenStr+"}");

                // 后续处理
                extracted(gData);

            } else {
                // Clearing the flag lets the play button send another request after a failed
                // login.
                GDConfig.isLoginView = false;
                // 显示错误
                if(code != 2011){//不顯示2011的錯誤信息
                    GDToast.showToast(getActivity(), gData.getMessage());
                }
            }
        }else if(requestType == 101){// 遊客登入
            if (code == 1000) {
                // 補單
                PayMissManager.getInstance(getActivity()).query();
                mUser = (User) gData.getData().get("user");
                //緩存到sp
                sp.saveUser(mUser);
                HashMap<String,Object> loginMap = new HashMap<>();
                String loginType = "tourist";
                loginMap.put("login_type",loginType);
                loginMap.put("user_id",mUser.getUserId());
                loginMap.put("loginViewType","2");
                if(isOpenSdk()){
                    loginMap.put("isFirst","1");
                }else{
                    loginMap.put("isFirst","0");
                }

                // 回調登入完成狀態
                handlerCallback(20, JSON.toJSONString(loginMap));

                //AF 登入事件
                mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FINISH,loginMap);

                int countLogin = GDLib.getInstance().getConfigSP(this).getFirstAd();
                countLogin++;
                GDLib.getInstance().getConfigSP(this).setFirstAd(countLogin);

                //记录debug
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN, GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN, "{登入類型："+loginType+"}");
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER, GDDebugSharedPreferences.GD_USER_EXPLAIN, "{userId:"+mUser.getUserId()+",推送token:"+tokenStr+"}");

                // 后续处理
                extracted(gData);

            } else {
                GDConfig.isLoginView = false;
                // 显示错误
                GDToast.showToast(getActivity(), gData.getMessage());
            }
        }

    }

    @Override
    public void requestFail(GData gData) {
        // Failures reported here also clear the guard, so a later tap can retry.
        GDConfig.isLoginView = false;
        // 显示错误
        GDToast.showToast(getActivity(), gData.getMessage());
    }

    @Override
    public void init() {
        // Resets the guard on every init so that a flag already set does not block the play button
        // of this screen.
        GDConfig.isLoginView = false;
        HashMap<String,Object> parentMap = new HashMap<>();
        if(isOpenSdk()){
            parentMap.put("isFirst","1");
        }else{
            parentMap.put("isFirst","0");
        }
        parentMap.put("loginViewType","2");

        // Callback 26 reports that this login view is shown. It carries the same isFirst and
        // loginViewType pair that the login results later carry.
        handlerCallback(26,JSON.toJSONString(parentMap));
        //AF 跳轉登入
        mGDLoginAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SHOW_SDK_LOGIN_VIEW,parentMap);
        // Order matters below. initData must fill mChannelList before setDefaultAccount filters
        // against it, and initSwitchView must create the picker that onClick later fills and
        // shows.
        sp = new GDUserSharedPreferences(this);
        mGDLoginAction.setActivity(getActivity());
        initData();
        // 登入视图载入
        initLoginView();

        initCheckBoxView();
        // 切換視圖
        initSwitchView();

        // 贴入预设帐号
        setDefaultAccount();

    }

    /**
     * Splits the configured login types on commas; for example, "account,tourist" yields the list
     * account, tourist.
     */
    private void initData() {
        mChannelList = new ArrayList<>();
        String res = GDLib.getInstance().getConfigSP(getActivity()).getLoginType();
        String[] platAccount = res.split(",");
        mChannelList.addAll(Arrays.asList(platAccount));
        GDDebug.debug(getActivity(), "登入渠道集合 = "+mChannelList);
    }

    /**
     * 切換視圖
     */
    public void initSwitchView() {
        // 自由登入Token失效，要重新選擇登入方式。
        mGDLoginFree.setOnLoginFreeTokenInvalidListener(new GDLoginFreeTokenInvalidListener() {
            // When the stored free-login token is rejected, the cached user and the matching
            // record are removed. The full login screen then replaces this one without a
            // transition animation.
            @Override
            public void onLoginFreeTokenInvalidListener(HashMap<String, Object> map) {
                GDLib.getInstance().delUserInfo(getActivity());
                mGDLoginFree.deleteUserRecord(map);
                startActivity(new Intent(getActivity(), GdLoginActivity.class));
                overridePendingTransition(0, 0);
                getActivity().finish();
            }
        });
        // 選擇帳號View
        mGDUserAccountPop = new GDUserAccountPop(getActivity());
        mGDUserAccountPop.setOnSelectListener(new GDUserAccountPop.OnSelectListener() {
            @Override
            public void onSelect(GDUserRecordInfo mGDUserRecordInfo) {
                // Selecting only updates the chosen record and its icon and name; no request is
                // sent until play is tapped.
                GdLoginSwitchActivity.this.mGDUserRecordInfo = mGDUserRecordInfo;
                // 登入icon
                GDUtil.setLoginTypeIcon(mGDUserRecordInfo.getUserLoginType(), gd_switch_icon, mGDUserRecordInfo.getThirdType());
                gd_switch_text.setText(mGDUserRecordInfo.getUserName());
            }

            @Override
            public void onDelete(GDUserRecordInfo mGDUserRecordInfo) {
                // 刪除目前選擇的帳號時，一併清除對應的登入資料
                if (GdLoginSwitchActivity.this.mGDUserRecordInfo!= null && mGDUserRecordInfo.getUserName().equalsIgnoreCase(GdLoginSwitchActivity.this.mGDUserRecordInfo.getUserName())) {
                    GDInfoUser user = GDAppInfo.getInstance().getUserInfo(getActivity());
                    // Stored user info is deleted only when it belongs to the deleted account,
                    // compared by user id. The match against the current selection uses the name,
                    // ignoring case.
                    if (user != null && user.getUserid().equals(GdLoginSwitchActivity.this.mGDUserRecordInfo.getUserId())) {
                        GDLib.getInstance().delUserInfo(getActivity());
                    }
                    // Clearing the selection makes the next play tap ask the user to pick an
                    // account.
                    GdLoginSwitchActivity.this.mGDUserRecordInfo = null;
                    gd_switch_text.setText("");
                    gd_switch_icon.setImageDrawable(null);
                }
            }
        });

    }

    /**
     * The pager holds a single page, the login view built by initGDLoginView, so this screen shows
     * one login panel.
     */
    public void initLoginView(){
        List<View> mList = new ArrayList<>();
        loginView = initGDLoginView(this);
        mList.add(loginView.getView());
        GDLoginViewPagerAdaper gdViewpagerAdapter = new GDLoginViewPagerAdaper(mList);
        gd_viewpager.setAdapter(gdViewpagerAdapter);
    }

    private void initCheckBoxView() {
        // The checkbox background switches between the on and off drawables, each 60 by 60,
        // according to its checked state.
        StateListDrawable stateChecked = new StateListDrawable();
        stateChecked.addState(new int[]{android.R.attr.state_checked}, ResLoader.getDrawable(getActivity(), "gd_checkbox_on", 60, 60));
        stateChecked.addState(new int[]{-android.R.attr.state_checked}, ResLoader.getDrawable(getActivity(), "gd_checkbox_off", 60, 60));
        gd_check_clause.setBackgroundDrawable(stateChecked);
    }

    /**
     * 設置默認帳號
     */
    public void setDefaultAccount() {
        // Prefills the selection from the stored user. If there is no stored user, or its channel
        // code is not allowed, nothing is selected and play will ask for a choice.
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(getActivity());
        if (user != null) {
            int loginType = user.getLoginType();
            int thirdType = user.getThirdType();
            String platAccount = getLoginType(loginType, thirdType);
            if (!mChannelList.contains(platAccount)){
                return;
            }
            mGDUserRecordInfo = new GDUserRecordInfo();
            mGDUserRecordInfo.setUserId(user.getUserid());
            mGDUserRecordInfo.setUserName(user.getShowname());
            // The session id is carried into the record because a play tap sends it as the
            // free-login credential.
            mGDUserRecordInfo.setUserSessionid(user.getSessionid());
            mGDUserRecordInfo.setUserLoginType(loginType);
            mGDUserRecordInfo.setThirdType(thirdType);
            // 登入icon
            GDUtil.setLoginTypeIcon(loginType, gd_switch_icon, thirdType);
            gd_switch_text.setText(mGDUserRecordInfo.getUserName());
        }
    }

    /**
     * 綁定控件監聽
     */
    @Override
    public void bindListener() {
        // The checkbox is listened to so that its state can be mirrored into the login view.
        setOnClick(gd_switch_text_btn, gd_play, gd_check_clause_btn, gd_check_clause);
    }

    @Override
    public void onClick(View v) {
        CheckBox gd_check_clause = this.gd_check_clause;
        if (v == gd_switch_text_btn) {// 切換帳號彈窗
            // Starts from an empty list so that repeated taps do not stack duplicates.
            listAccount.clear();
            List<GDUserRecordInfo> mListRecord = GDAppInfo.getInstance().getUserRecord(getActivity());
            // With no stored records at all, a tip is shown and the picker never opens; the tip's
            // confirm listener is empty.
            if (mListRecord.size() <= 0){
                // 提示無歷史紀錄需重新登入
                new GDTip(getActivity()).setMessage("gd_login_record_account_null").
                        setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
                            @Override
                            public void onPositive() {
                            }
                        }).show();
                return;
            }
            // Records are filtered with the same channel check as setDefaultAccount. For example,
            // with channels [account], a tourist record (type 2) maps to "tourist" and is dropped.
            for (GDUserRecordInfo info: mListRecord) {
                int login = info.getUserLoginType();
                int thirdType = info.getThirdType();
                String platAccount = getLoginType(login, thirdType);
                if (!mChannelList.contains(platAccount)) {
                    continue;
                }
                listAccount.add(info);
            }
            // 更新視圖
            mGDUserAccountPop.update(listAccount);
            mGDUserAccountPop.show(gd_switch_layout);
        } else if (v == gd_play) {// 登入
            // Checks run in order: clause, then selection, then the in-flight guard. The guard is
            // therefore set only when a request is about to be sent.
            if (!gd_check_clause.isChecked()) {
                GDToast.showFastToast(getActivity(), "gd_login_agree_clause_msg");
                return;
            }
            if (mGDUserRecordInfo == null) { // 尚未選帳號
                GDToast.showFastToast(getActivity(),"gd_login_select_account");
                return;
            }
            if (GDConfig.isLoginView){//防止快速点击造成多次请求
                return;
            }
            GDConfig.isLoginView = true;
            // 登入
            int loginType = mGDUserRecordInfo.getUserLoginType();
            String loginTypeStr = "account";
            // Type 1 uses the site code of the third-party type and type 2 becomes "tourist".
            // Every other type, including 3 and 4, stays "account", unlike getLoginType, which may
            // map 4 to "phone".
            switch (loginType){
                case 1:
                    loginTypeStr = GDUtil.getSiteCode(mGDUserRecordInfo.getThirdType());
                    break;
                case 2:
                    loginTypeStr = "tourist";
                    break;
            }
            // The numeric type is passed as text (2 becomes "2"), together with the stored session
            // id, name and user id.
            mGDLoginFree.freeLogin(mGDUserRecordInfo.getUserSessionid(),loginType+"",mGDUserRecordInfo.getUserName(),mGDUserRecordInfo.getUserId(),loginTypeStr,true);
        } else if (v == gd_check_clause_btn){//开启用户协议
            Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
            intent.putExtra("loadUrl", 4);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gd_check_clause){//checkbox监听，通知更新所有勾选状态
            loginView.setCheck(gd_check_clause.isChecked());
        }
    }

    /**
     * Maps a login type to the channel code compared against mChannelList. Type 1 gives the
     * third-party site code, 2 gives "tourist" and 3 gives "account". Type 4 gives "phone" only
     * when "account" is not an allowed channel, otherwise "account". Any other type gives "", so
     * it is kept only if the list holds an empty entry. For example, type 4 with channels
     * [account, tourist] yields "account".
     */
    private String getLoginType(int loginType,int thirdType) {
        String typeStr = "account";
        switch (loginType){
            case 1:// 聯運登入
                typeStr = GDUtil.getSiteCode(thirdType);
                break;
            case 3:// 會員登入
                typeStr = "account";
                break;
            case 4:// 手機登入
                if (!mChannelList.contains("account")){
                    typeStr = "phone";
                }
                break;
            case 2:// 遊客登入
                typeStr = "tourist";
                break;
            default:
                typeStr = "";
                break;
        }
        return typeStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the login action only when it exists.
        if(mGDLoginAction != null){
            mGDLoginAction.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * 螢幕方向
     */
    @Override
    public int getScreenOrientation() {
        return IXBEVELConfig.getInstance(this).getOrientationLogin();
    }

    @Override
    protected GDAccountAction getAccountAction() {
        return mAccountAction;
    }

    @Override
    protected GDLoginAction getLoginAction() {
        return mGDLoginAction;
    }

    @Override
    protected List<String> getChannelList() {
        return mChannelList;
    }

    @Override
    protected String getLoginViewType() {
        // View type "2" matches the loginViewType value that this class puts into every callback
        // map.
        return "2";
    }

}
