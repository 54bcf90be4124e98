/*
 * Runs the member login screen, where the user signs in with an account and password. init fills
 * the account field and loginViewType from the launching intent, styles the field and the clause
 * checkbox, and lets the keyboard's done action trigger login. login validates the input, requires
 * the clause and sends the member login; an account of "debugOff" with an empty password turns
 * debug mode off instead. requestSuccess handles request type 103: on code 1000 it reports the
 * login through callback 20 and a log event, bumps a login counter, writes debug records, queries
 * missed payments, caches the user and hands off to extracted. Leaving by header back or system
 * back clears the login guard and reopens GdLoginActivity while this activity is still tracked.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDLoginMemberAction;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.platform.view.GDRetryTips;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.User;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 會員登入頁面
 *
 */
public class GdMemberLoginActivity extends GDBaseLoginActivity {

    private TextView gd_header_title;// 標題
    private Button gd_header_back;

    private EditText gd_account;// 會員帳號
    private GDPasswordEditText gd_password;// 密碼
    private Button gd_login;// 登入

    private TextView gd_forget_password;// 忘記密碼
    private TextView gd_retrieve_guest_account;// 帳號搶救

    private CheckBox gd_check_clause;// 勾選協議
    private TextView gd_check_clause_btn;// 開啟協議連結

    private GDAccountAction mAccountAction;

    /**
     * Taken from the launching intent and copied into every login callback map; it is null when
     * the extra is absent.
     */
    private String loginViewType;

    private GDLoginMemberAction mLoginMemberAction;// 執行會員登入行為之action

    /**
     * Local user store created in init; the success branch uses it to cache the logged-in user.
     */
    GDUserSharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData gData) {

        int requestType = gData.getRequestType();// 请求的方式
        // Unboxes the response code; a missing "code" entry throws here before the type check.
        int code = (Integer) gData.getData().get("code");
        if (requestType == 103) {// 會員登入
            if (code == 1000) {
                mUser = (User) gData.getData().get("user");

                HashMap<String,Object> loginMap = new HashMap<>();
                loginMap.put("login_type","account");
                loginMap.put("user_id",mUser.getUserId());
                // Passes on whichever view type launched this screen, so the callback reflects the
                // caller rather than a fixed value.
                loginMap.put("loginViewType",loginViewType);
                if(isOpenSdk()){
                    loginMap.put("isFirst","1");
                }else{
                    loginMap.put("isFirst","0");
                }

                // A login counter under the config's first-ad key, incremented once per successful
                // member login; a stored 3 becomes 4.
                int countLogin = GDLib.getInstance().getConfigSP(this).getFirstAd();
                countLogin++;
                GDLib.getInstance().getConfigSP(this).setFirstAd(countLogin);

                // 登入完成
                handlerCallback(20, JSON.toJSONString(loginMap));

                //AF 登入事件
                mLoginMemberAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FINISH,loginMap);
                // The push token is read only on success, just before it goes into the debug user
                // record.
                String tokenStr = new GDFCMTokenShare(this).get();
                GDDebug.debug(this,"推送token="+tokenStr);
                //记录debug
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN, GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN, "{登入類型：account}");
                new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER, GDDebugSharedPreferences.GD_USER_EXPLAIN, "{userId:"+mUser.getUserId()+",推送token:"+tokenStr+"}");

                // 補單
                PayMissManager.getInstance(getActivity()).query();

                //緩存到sp
                sp.saveUser(mUser);

                // 後續處理
                extracted(gData);
            } else {
                // 顯示錯誤
                GDToast.showToast(getActivity(), gData.getMessage());
            }
        }
    }

    @Override
    public void requestFail(GData gData) {

    }

    @Override
    public void init() {
        sp = new GDUserSharedPreferences(this);
        gd_header_title.setText(ResLoader.getString(this,"gd_member_login"));

        if(getIntent() != null){
            gd_account.setText(getIntent().getStringExtra("name"));
            loginViewType = getIntent().getStringExtra("loginViewType");
        }

        // Puts the account icon, sized 50 by 50, at the left of the account field.
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_account, ResLoader.getDrawable(getActivity(),"gd_account",50,50));

        StateListDrawable stateChecked = new StateListDrawable();
        stateChecked.addState(new int[]{android.R.attr.state_checked}, ResLoader.getDrawable(getActivity(), "gd_checkbox_on", 60, 60));
        stateChecked.addState(new int[]{-android.R.attr.state_checked}, ResLoader.getDrawable(getActivity(), "gd_checkbox_off", 60, 60));
        gd_check_clause.setBackgroundDrawable(stateChecked);

        gd_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int j, KeyEvent keyEvent) {
                // Action id 6 is the done action. Returning false leaves the editor's default
                // handling of that action in place.
                if (j == 6) { // 輸入法的「完成」
                    login();   // 觸發登入
                }
                return false;
            }
        });
    }

    /**
     * 綁定控件監聽
     */
    @Override
    public void bindListener() {
        // The checkbox itself is not listened to here; login reads its state at tap time.
        setOnClick(gd_header_back, gd_login, gd_forget_password, gd_retrieve_guest_account, gd_check_clause_btn);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) { // 點選退出
            goBack();
        } else if (v == gd_login) { // 點選登入
            login();
        } else if (v == gd_forget_password) { // 點選忘記密碼
            Intent intent = new Intent(getActivity(), GdForgetPasswordActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gd_retrieve_guest_account) { // 點選帳號搶救
            Intent intent = new Intent(getActivity(), GdRetrieveGuestAccountActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gd_check_clause_btn){//開啟用戶條款說明
            Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
            intent.putExtra("loadUrl", 4);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        }
    }

    /**
     * 試著登入會員
     */
    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String username = gd_account.getText().toString().trim();
        String password = gd_password.getText().toString().trim();

        // 警告帳號為空
        if (TextUtils.isEmpty(username)) {
            GDToast.showFastToast(getActivity(),"gd_login_member_username");
            return;
        }
        // 警告密碼為空，帳號為debugOff時關閉偵錯模式
        if (TextUtils.isEmpty(password)) {
            if(username.equalsIgnoreCase("debugOff")){
                GDDebug.closeDebug(getApplicationContext());
            }else {
                GDToast.showFastToast(getActivity(),"gd_login_member_password");
            }
            return;
        }
        // The clause is checked only after both fields pass, so an empty field is reported first.
        if(!gd_check_clause.isChecked()){
            GDToast.showFastToast(getActivity(),"gd_login_agree_clause_msg");
            return ;
        }
        // The account-login event is logged before the request, so it is recorded even if the
        // request fails.
        mLoginMemberAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_TYPE_ACCOUNT,null);
        mLoginMemberAction.loginMember(username, password);
    }

    /**
     * 顯示錯誤，依請求種類建立重試提示
     */
    private void showRetryError(int requestType) {
        // Only a retry of type 103 reruns login, which re-reads the fields and checks the clause
        // again.
        new GDRetryTips(this, requestType).setClickListener(new GDRetryTips.onClickListener() {
            // 重試動作
            @Override
            public void onClick(int type) {
                // 判斷種類
                if (type == 103) {
                    login();
                }
            }
        });
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    public void goBack(){
        // Clears the shared guard so that the login screen it returns to can send requests again.
        // GdLoginActivity is started only while this activity is still registered with the
        // application, and this one finishes in either case.
        GDConfig.isLoginView = false;
        if (GDApplication.getInstance().isExistCurrentActivity(getActivity())) {
            // 返回登入页面
            Intent intent = new Intent(getActivity(), GdLoginActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        }
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // System back runs the default handling first and then goBack, which also finishes this
        // activity.
        super.onBackPressed();
        goBack();
    }

    @Override
    public int getScreenOrientation() {
        return IXBEVELConfig.getInstance(this).getOrientationLogin();
    }

    @Override
    protected GDAccountAction getAccountAction() {
        return mAccountAction;
    }

    @Override
    protected List<GDBindingAccount> getBindList() {
        // Supplies no binding accounts to the base class.
        return null;
    }

}
