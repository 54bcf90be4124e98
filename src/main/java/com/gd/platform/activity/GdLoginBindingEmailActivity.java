/*
 * Binds an email address to the current user's account, using one of two forms chosen from the
 * binding record stored for that user. If a phone or email is already on record, the user enters
 * the account password and the confirm button sends the bind request at once. Otherwise the user
 * sets a new password and must accept a warning dialog that names the address before the request
 * is sent. The reply arrives in requestSuccess, which shows its message and, on code 1000, either
 * hands result 201 back to the caller or closes through the application, depending on the intent's
 * type extra.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.platform.view.GDTip;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import java.util.Map;

public class GdLoginBindingEmailActivity extends GDBaseActivity{


    private Button gd_header_back;
    private TextView gd_header_title;
    private EditText gd_enter_email;
    private Button gd_email_confirm;

    private GDPasswordEditText gd_enter_account_password;
    private GDPasswordEditText gd_enter_new_password;
    private GDPasswordEditText gd_confirm_new_password;
    private GDLoginBindingAction mGDBindingAction;
    /**
     * Set only in init: true when the stored record has a phone or email name, which shows the
     * account-password field and lets the confirm button send the request directly.
     */
    private boolean isBindAccount = false;

    /**
     * Last trimmed address read from the input; goBindingEmail reuses it after the dialog instead
     * of reading the field again.
     */
    private String email;

    /**
     * Intent extra type, 0 when absent; the value 1 makes a successful bind return result 201 to
     * the calling activity instead of closing through the application.
     */
    private int mBindingTypeFrom;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void requestSuccess(GData gd) {
        Map<String, Object> map = gd.getData();
        // The response data must hold an Integer under code, because unboxing a missing value
        // throws.
        int code = (int)map.get("code");
        int type = gd.getRequestType();

        // Only replies of request type 201 are handled; the message is shown whatever the code is.
        if(type == 201){
            GDToast.showToast(getActivity(),gd.getMessage());
            if(code == 1000){

                if(mBindingTypeFrom==1){
                    getActivity().setResult(201);
                    getActivity().finish();
                }else {

                    GDApplication.getInstance().finishActivity();
                }

            }
        }
    }

    public void requestFail(GData gd) {

    }

    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_bingding_email_title"));

        if(getIntent()!=null){
            mBindingTypeFrom = getIntent().getIntExtra("type",0);
        }

        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email, ResLoader.getDrawable(getActivity(), "gd_email",50,50));

        GDInfoUser users = GDLib.getInstance().getUserInfo(getActivity());
        if(users!=null){
            GDBindingUserRecord mGDBindingUserRecord = GDAppInfo.getInstance().getUserBindingAccount(getActivity(),users.getUserid());
            if(mGDBindingUserRecord!=null){
                String phoneName = mGDBindingUserRecord.getUserPhoneName();
                String emailName = mGDBindingUserRecord.getUserEmailName();
                // Only null is tested, so an empty name still counts as an existing binding.
                if(phoneName!=null||emailName!=null){
                    isBindAccount=true;
                }
            }
        }

        if(isBindAccount){
            gd_enter_new_password.setVisibility(View.GONE);
            gd_confirm_new_password.setVisibility(View.GONE);
        }else{
            gd_enter_account_password.setVisibility(View.GONE);
            gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Pressing Done on the last password field opens the warning dialog directly,
                    // without going through onClick.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        showWarningBinding();
                    }
                    // Returning false leaves the action unconsumed, so the editor's default Done
                    // handling still runs.
                    return false;
                }

            });
        }

    }

    public void bindListener() {
        setOnClick(gd_header_back,gd_email_confirm);

    }

    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_email_confirm) {
            // An empty address, or one that GDValidator.isBindEmail rejects, stops here with a
            // short toast before either path starts.
            email = gd_enter_email.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                GDToast.showFastToast(getActivity(), "gd_forger_email_validate_null");
                return;
            }
            if (!GDValidator.isBindEmail(email)) {
                GDToast.showFastToast(getActivity(), "gd_forger_email_validate_fail");
                return;
            }

            if(isBindAccount){
                mGDBindingAction.bindingEmail(email,gd_enter_account_password.getText().toString().trim());
            }else{
                showWarningBinding();
            }

        }
    }

    public void goBindingEmail() {
        // Both entries are trimmed before they are compared, so "abc " and "abc" count as equal;
        // each must also be non-empty.
        String newPw = gd_enter_new_password.getText().toString().trim();
        String newPw1 = gd_confirm_new_password.getText().toString().trim();

        if(TextUtils.isEmpty(newPw)){
            GDToast.showFastToast(getActivity(),"gd_enter_new_password");
            return;
        }
        if(TextUtils.isEmpty(newPw1)){
            GDToast.showFastToast(getActivity(),"gd_confirm_renew_password");
            return;
        }
        if(!newPw.equals(newPw1)){
            GDToast.showFastToast(getActivity(),"gd_password_unequals");
            return;
        }
        mGDBindingAction.bindingEmail(email,newPw);


    }



    public void showWarningBinding() {

        // The address is read again here because this method can also be reached from the keyboard
        // Done action, where onClick has not stored it.
        email = gd_enter_email.getText().toString().trim();

        String message = ResLoader.getString(getActivity(),"gd_binding_email_warnning_pre")+
                email+
                ResLoader.getString(getActivity(),"gd_binding_email_warnning_suffix");

        GDTip gdTip = new GDTip(getActivity());
        gdTip.setMessageStr(message)
                .setOnDoubleListener("gd_cancel", "gd_confirm", new GDTip.DoubleListener() {
                    @Override
                    public void onPositive() {
                        // Only the positive button goes on to the password checks; the negative
                        // callback does nothing further.
                        goBindingEmail();
                    }

                    @Override
                    public void onNegative() {
                    }
                })
                .show();

    }


}
