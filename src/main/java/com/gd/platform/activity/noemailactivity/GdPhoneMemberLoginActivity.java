/*
 * Runs the member login screen, where a user signs in with a phone number or account name and a
 * password. init pre-fills the account from the launching intent, styles the inputs and lets the
 * keyboard's Done key start login(). login() validates the input and hands it to
 * mLoginMemberAction.loginMember. The result comes back through requestSuccess as request type
 * 103. On code 1000 the user is stored, reported through handlerCallback, and saved to sp before
 * extracted runs; other codes show the server message. Both the header back button and the system
 * back key go through goBack, which finishes this screen.
 */
package com.gd.platform.activity.noemailactivity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDLoginMemberAction;
import com.gd.platform.activity.GDBaseLoginActivity;
import com.gd.platform.activity.GdLoginActivity;
import com.gd.platform.activity.GdProtocolActivity;
import com.gd.platform.activity.GdRetrieveGuestAccountActivity;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDCompoundDrawablesUtil;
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
import java.util.Map;

public class GdPhoneMemberLoginActivity extends GDBaseLoginActivity {
    private Button gd_header_back;
    private TextView gd_header_title;
    private EditText gd_account_phone;
    private GDPasswordEditText gd_pssword;
    private TextView gd_forget_password;
    private Button gd_login;
    private TextView gd_retrieve_guest_account, gd_check_clause_btn;
    private CheckBox gd_check_clause;
    private GDAccountAction mAccountAction;//账号中心请求
    private GDLoginMemberAction mLoginMemberAction;
    /**
     * Created in init and read in requestSuccess to save the logged-in user, so a login response
     * is only handled after init has run.
     */
    GDUserSharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getScreenOrientation() {
        return IXBEVELConfig.getInstance(this).getOrientation();

    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void requestSuccess(GData data) {
        int requestType = data.getRequestType();
        // The unboxing cast needs the response map's "code" entry to be an Integer; a missing
        // entry throws a NullPointerException here.
        int code = (int) data.getData().get("code");
        switch (requestType) {
            // Only request type 103 is handled; responses of any other type are ignored without
            // feedback.
            case 103: {
                if (code == 1000) {
                    this.mUser = (User) data.getData().get("user");
                    Map<String, Object> map = new HashMap<>();
                    map.put("login_type", "account");
                    map.put("user_id", mUser.getUserId());
                    // Reports the login as a JSON object such as
                    // {"login_type":"account","user_id":"..."}, with the user id taken from the
                    // user object just stored in mUser.
                    handlerCallback(20, JSON.toJSONString(map));

                    // The push token is read only to log it and to include it in the debug record
                    // below.
                    String token = new GDFCMTokenShare(this).get();
                    GDDebug.debug(this, "推送token=" + token);
                    new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_AF_LOGIN, GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN, "{登入類型：account}");
                    new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_USER, GDDebugSharedPreferences.GD_USER_EXPLAIN, "{userId:" + mUser.getUserId() + ",推送token:" + token + "}");

                    // Runs after mUser is set and before extracted(data), so the pending-payment
                    // query and the saved user are both in place when the post-login handling
                    // runs.
                    PayMissManager.getInstance(getActivity()).query();
                    sp.saveUser(mUser);
                    extracted(data);

                } else {
                    GDToast.showToast(getActivity(), data.getMessage());
                }
                break;
            }

        }
    }

    @Override
    protected GDAccountAction getAccountAction() {
        return mAccountAction;
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(getActivity(), data.getMessage());
    }

    @Override
    public void init() {
        sp = new GDUserSharedPreferences(this);
        gd_header_title.setText(ResLoader.getString(this, "gd_member_login"));
        // The "name" extra pre-fills the account field; if the extra is absent, getStringExtra
        // returns null and the field is left empty.
        if (getIntent() != null) {
            gd_account_phone.setText(getIntent().getStringExtra("name"));
        }
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_account_phone, ResLoader.getDrawable(getActivity(), "gd_account", 50, 50));

        // The checkbox background switches between the 60x60 on and off images by checked state;
        // the negative attribute value matches the unchecked state.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_checked}, ResLoader.getDrawable(getActivity(), "gd_checkbox_on", 60, 60));
        sld.addState(new int[]{-android.R.attr.state_checked}, ResLoader.getDrawable(getActivity(), "gd_checkbox_off", 60, 60));
        gd_check_clause.setBackgroundDrawable(sld);

        gd_pssword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // Done on the password keyboard triggers the same validation and request as the
                // login button; returning false leaves the keyboard's default handling in place.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });
    }

    @Override
    protected List<GDBindingAccount> getBindList() {
        // This screen offers no bound-account list, so it returns null rather than an empty list.
        return null;
    }

    @Override
    public void bindListener() {
        // Registers the five clickable views whose clicks are dispatched in onClick by comparing
        // view identity.
        setOnClick(gd_header_back, gd_login, gd_forget_password, gd_retrieve_guest_account, gd_check_clause_btn);

    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            goBack();
        } else if (view == gd_login) {
            login();
        } else if (view == gd_forget_password) {
            Intent intent = new Intent(getActivity(), GdPhoneForgetPasswordActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_retrieve_guest_account) {
            Intent intent = new Intent(getActivity(), GdRetrieveGuestAccountActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_check_clause_btn) {
            Intent clauseIntent = new Intent(getActivity(), GdProtocolActivity.class);
            // The protocol screen receives loadUrl 4 as its page selector.
            clauseIntent.putExtra("loadUrl", 4);
            GDPluginActivityHelper.startActivity(getActivity(), clauseIntent);
        }
    }

    private void login() {
        String phone = gd_account_phone.getText().toString().trim();
        String password = gd_pssword.getText().toString().trim();
        if (GDLib.getInstance().getConfigSP(getActivity()).getLoginType().contains("phone")) {
            if (phone.contains("@") || phone.contains("com")) {
                GDToast.showFastToast(getActivity(), "gd_login_phone_user");
                return;
            }
        }
        if (TextUtils.isEmpty(phone)) {
            GDToast.showFastToast(getActivity(), "gd_login_member_username");
            return;
        } else if (TextUtils.isEmpty(password)) {
            // An empty password with the account text "debugOff" (any letter case) turns debug
            // logging off instead of showing the missing-password toast; no request is sent in
            // either case.
            if (phone.equalsIgnoreCase("debugOff")) {
                GDDebug.closeDebug(GdPhoneMemberLoginActivity.this.getApplicationContext());
            } else GDToast.showFastToast(getActivity(), "gd_login_member_password");
            return;
        }
        // The terms checkbox is checked last, so missing input messages take priority over the
        // agreement prompt.
        if (!gd_check_clause.isChecked()) {
            GDToast.showFastToast(getActivity(), "gd_login_agree_clause_msg");
            return;
        }
        mLoginMemberAction.loginMember(phone, password);
    }

    /**
     * Shows a retry prompt for the given error action; choosing retry for action 103 repeats
     * login() with whatever the fields hold at that moment.
     */
    private void showRetryError(int errorAction) {
        GDRetryTips retryTips = new GDRetryTips(this, errorAction);
        retryTips.setClickListener(new GDRetryTips.onClickListener() {
            @Override
            public void onClick(int action) {
                switch (action) {
                    case 103: {
                        login();
                        break;
                    }
                }
            }
        });
    }

    public void goBack() {
        // GdLoginActivity is started only when the application reports this activity as current;
        // the screen is finished in every case.
        if (GDApplication.getInstance().isExistCurrentActivity(getActivity())) {
            Intent intent = new Intent(getActivity(), GdLoginActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        }
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then goBack starts the login screen when applicable
        // and finishes this activity.
        super.onBackPressed();
        goBack();
    }

}
