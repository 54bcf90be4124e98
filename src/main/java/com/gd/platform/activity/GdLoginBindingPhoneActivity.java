/*
 * Binds a phone number to the current user's account in one step or in two. Step one takes an area
 * code picked from a popup, a phone number and an SMS code that is sent on request; after an
 * accepted send, a 60-second countdown locks the send button. If the stored binding record already
 * has a phone or email, step one sends the bind request directly with an empty password. Otherwise
 * the code is validated first, and step two asks for a new password before binding. Every server
 * reply returns through requestSuccess, which branches on the request type to start the countdown,
 * switch steps, fill the area list or finish the screen.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdLoginBindingPhoneActivity extends GDBaseActivity{

    private Button gd_header_back;
    private TextView gd_header_title;
    /**
     * Created by initTimer during init, started only when a send-code reply has code 1000 or 2012,
     * and cancelled in onDestroy.
     */
    public CountDownTimer mCountDownTimer;

    private Button gd_get_verification_code;
    private Button gd_next;
    private Button gd_confirm;

    private EditText gd_phone_number;
    private EditText gd_enter_verification_code;
    private GDPasswordEditText gd_enter_new_password;
    private GDPasswordEditText gd_confirm_new_password;

    private GDFixRelativeLayout gd_forget_password_phone_one;
    private GDFixRelativeLayout gd_forget_password_phone_two;

    private TextView gd_phone_number_list;

    private String phone;
    private String verificationCode;
    /**
     * Null until an area is picked in the popup; the send-code branch refuses to go on while it is
     * empty.
     */
    private String phoneAreaCode;

    private GDLoginBindingAction mGDBindingAction;

    private GDVerificationCodeAction mGDVerificationCodeAction;
    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
    private GDPhoneAreaPop mGDPhoneAreaPop;
    /**
     * Starts true and turns false in init when the stored record has a phone or email name; true
     * means the code is validated first and a password step follows.
     */
    private boolean isNext = true;
    /**
     * Intent extra type, 0 when absent; the value 1 makes a successful bind return result 203 to
     * the calling activity.
     */
    private int BindingTypeFrom;

    /**
     * Replaced as a whole by the list in a type 409 reply, not filled item by item.
     */
    private List<GDPhoneAreaCodeInfo> listPhoneArea=new ArrayList<GDPhoneAreaCodeInfo>();

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void requestSuccess(GData gd) {
        int type = gd.getRequestType();
        Map<String, Object> map = gd.getData();
        // The response data must hold an Integer under code, because unboxing a missing value
        // throws.
        int code = (int) map.get("code");
        if (type == 210) {
            GDToast.showToast(getActivity(),gd.getMessage());
            // Both accepted codes disable the send button and start the countdown; any other code
            // only shows the toast, so the user can retry at once.
            if(code == 1000 || code == 2012 ){
                gd_get_verification_code.setEnabled(false);
                mCountDownTimer.start();
            }
        }else if(type == 203){
            GDToast.showToast(getActivity(),gd.getMessage());
            if(code == 1000){
                //成功后 判断绑定类型
                if(BindingTypeFrom==1){
                    getActivity().setResult(203);
                    getActivity().finish();
                }else {
                    GDApplication.getInstance().finishActivity();
                }

            }else if(code == 2014||code == 2015||code == 2016){
                showFirstStep();
            }
        } else if (type == 409) {
            if (code == 1000) {
                listPhoneArea.clear();
                // Unchecked cast: the data entry must be a list of GDPhoneAreaCodeInfo, which the
                // popup then displays.
                listPhoneArea = (List<GDPhoneAreaCodeInfo>) gd.getData().get("data");
                mGDPhoneAreaPop.update(listPhoneArea);
            }
        }else if (type == 211) {
            GDToast.showToast(getActivity(),gd.getMessage());
            // A validated code moves the layout on to the password step.
            if(code == 1000){
               showNext();
            }
        }
    }
    public void requestFail(GData gd) {

    }



    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_bingding_phone_title"));
        gd_confirm.setText(ResLoader.getString(getActivity(), "gd_confirm_to_upgrade"));
        if(getIntent()!=null){
            BindingTypeFrom = getIntent().getIntExtra("type",0);
        }

        gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(getActivity(),"gd_phone",50,50),null,
                ResLoader.getDrawable(getActivity(), "gd_input_down",50,35),null);
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(getActivity(), "gd_code",50,50));
        initTimer();

        GDInfoUser users = GDLib.getInstance().getUserInfo(getActivity());
        if(users!=null){
            GDBindingUserRecord mGDBindingUserRecord = GDAppInfo.getInstance().getUserBindingAccount(getActivity(),users.getUserid());
            if(mGDBindingUserRecord!=null){
                String phoneName = mGDBindingUserRecord.getUserPhoneName();
                String emailName = mGDBindingUserRecord.getUserEmailName();
                if(phoneName!=null||emailName!=null){
                    isNext = false;
                }
            }
        }

        // The same button reads next on the two-step path and confirm on the direct path.
        if(isNext){
            gd_next.setText(ResLoader.getString(getActivity(), "gd_next"));
        }else{
            gd_next.setText(ResLoader.getString(getActivity(), "gd_confirm"));
        }

        mGDPhoneAreaPop = new GDPhoneAreaPop(getActivity());
        mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
            @Override
            public void onSelect(GDPhoneAreaCodeInfo phoneAreaCodeInfo) {
                // The label shows the name, a plus sign and the value, but only the value is kept
                // for requests; name X with value 44 shows X+44 and stores 44.
                gd_phone_number_list.setText(phoneAreaCodeInfo.getName() +"+"+ phoneAreaCodeInfo.getValue());
                phoneAreaCode = phoneAreaCodeInfo.getValue();
            }
        });
        // The area list is requested off the main thread; its reply is handled in requestSuccess
        // under type 409.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGDGetPhoneAreaAction.getPhoneArea();
            }
        }).start();

    }
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button once the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
    public void initTimer() {
        // Sixty seconds in one-second steps; integer division turns 59,400 ms left into the label
        // 59s.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gd_get_verification_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the count ends, the button is usable again and gets its original text back.
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(getActivity(), "gd_get_verification_code"));
            }
        };
    }

    public void bindListener() {
        setOnClick(gd_header_back, gd_get_verification_code, gd_next, gd_confirm,gd_phone_number_list);
    }

    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_get_verification_code) {
            phone = gd_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
                return;
            }
            // The number must pass GDValidator.isNumber before the area code is checked, so a
            // missing area shows only after a valid number.
            if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
                return;
            }

            if (TextUtils.isEmpty(phoneAreaCode)) {
                GDToast.showFastToast(getActivity(), "gd_phone_area_code_null");
                return;
            }
            mGDVerificationCodeAction.sendBindSms(phone, phoneAreaCode);
        } else if (v == gd_next) {
            phone = gd_phone_number.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
                return;
            }
            if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
                return;
            }
            verificationCode = gd_enter_verification_code.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                GDToast.showFastToast(getActivity(), "gd_validate_code_notnull");
                return;
            }
            // Two-step path: the code is checked first, and a reply with code 1000 under type 211
            // opens the password step.
            if(isNext){
                mGDVerificationCodeAction.validSms(phone, phoneAreaCode,verificationCode);
            }else{
                // Direct path: the account already has a binding, so the bind is sent at once with
                // an empty password string.
                mGDBindingAction.bindingPhone(phone,"",verificationCode,phoneAreaCode);
            }

        }else if (v == gd_confirm) {

            String newPassword = gd_enter_new_password.getText().toString().trim();
            String newPassword1 = gd_confirm_new_password.getText().toString().trim();
            if(TextUtils.isEmpty(newPassword)){
                GDToast.showFastToast(getActivity(),"gd_enter_new_password");
                return;
            }
            if(TextUtils.isEmpty(newPassword1)){
                GDToast.showFastToast(getActivity(),"gd_confirm_renew_password");
                return;
            }
            if(!newPassword.equals(newPassword1)){
                GDToast.showFastToast(getActivity(),"gd_password_unequals");
                return;
            }

            // Uses the phone and verificationCode fields saved when step one was submitted, not
            // values read again from the inputs.
            mGDBindingAction.bindingPhone(phone,newPassword,verificationCode,phoneAreaCode);

        }  else if (v == gd_phone_number_list) {
            GDUtil.hideSoftInput(getActivity(),gd_phone_number_list);
            // The popup opens 200 ms after the hide-keyboard call, giving the keyboard time to
            // close before the popup is anchored to the label.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGDPhoneAreaPop.show(gd_phone_number_list);
                }
            },200);
        }
    }





    /**
     * Hides the phone-and-code layout and shows the password layout; showFirstStep does the
     * reverse.
     */
    public void showNext(){
        gd_forget_password_phone_one.setVisibility(View.GONE);
        gd_forget_password_phone_two.setVisibility(View.VISIBLE);
    }
    public void showFirstStep(){
        gd_forget_password_phone_one.setVisibility(View.VISIBLE);
        gd_forget_password_phone_two.setVisibility(View.GONE);
    }




}
