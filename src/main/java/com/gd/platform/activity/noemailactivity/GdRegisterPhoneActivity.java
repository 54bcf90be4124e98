/*
 * Registers a new account with a phone number in two steps shown as two panels of the same screen.
 * On start, init fetches the area-code list on a background thread; the type 409 response fills a
 * popup, and picking an entry sets phoneAreaCode. Step one requests an SMS code (type 1102, which
 * starts a 60-second countdown) and then validates the entered code (type 1103, which swaps to the
 * second panel). Step two checks the new password twice and creates the account (type 1101). On
 * success it sends tracking events and shows a dialog whose button exits the SDK and reports a
 * logout.
 */
package com.gd.platform.activity.noemailactivity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDNewAccountAction;
import com.gd.platform.app.GDApp;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDDialogWith1Btn;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.List;

public class GdRegisterPhoneActivity extends GDBaseActivity {
    private Button gd_header_back;
    private TextView gd_header_title;
    private GDFixRelativeLayout gd_forget_password_phone_one;
    private EditText gd_phone_number;
    private EditText gd_enter_verification_code;
    private Button gd_get_verification_code;
    private Button gd_next;
    private GDFixRelativeLayout gd_forget_password_phone_two;
    private GDPasswordEditText gd_enter_new_password;
    private GDPasswordEditText gd_confirm_new_password;
    private Button gd_confirm;
    private TextView gd_phone_number_list;
    public CountDownTimer mCountDownTimer;// 60秒倒计时
    /**
     * Captured only when the get-code button is clicked; later steps reuse this value instead of
     * re-reading the phone field, so editing the number afterwards has no effect.
     */
    private String phone;
    /**
     * Set on the next-step click and sent again with the account creation request.
     */
    private String verificationCode;
    private GDNewAccountAction mGDNewAccountAction;
    private GDPhoneAreaPop mGDPhoneAreaPop;
    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
    /**
     * Stays null until an entry is chosen in the area popup, and the SMS request refuses to go out
     * while it is empty.
     */
    private String phoneAreaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData data) {
        int requestType = data.getRequestType();
        // The unboxing cast needs an Integer "code" entry in the response map, or it throws.
        int code = (int) data.getData().get("code");
        switch (requestType) {
            // Area codes arrive as a list under "data" and replace the popup's contents; failures
            // show a toast formatted as "Code = <type> <code> , <message>".
            case 409: {
                if (code == 1000) {
                    updatePhoneArea((List<GDPhoneAreaCodeInfo>) data.getData().get("data"));
                } else {
                    GDToast.showToast(getActivity(), "Code = " + requestType + " " + code + " , " + data.getMessage());
                }
                break;
            }
            // The countdown starts only after the server accepts the SMS request, so a rejected
            // request leaves the button enabled.
            case 1102: {
                if (code == 1000) {
                  startTimer();
                } else {
                    GDToast.showToast(getActivity(), "Code = " + requestType + " " + code + " , " + data.getMessage());
                }
                break;
            }
            // The second panel becomes visible only after the server accepts the code.
            case 1103: {
                if (code == 1000) {
                    showNext();
                } else {
                    GDToast.showToast(getActivity(), "Code = " + requestType + " " + code + " , " + data.getMessage());
                }
                break;
            }
            case 1101: {
                if (code == 1000) {
                    // The account type value decides which registration event is logged in
                    // sendADEvent.
                    int newAccountType = (int) data.getData().get("reg_new_account_type");
                    sendADEvent(newAccountType);
                    GDDialogWith1Btn dialog = new GDDialogWith1Btn(getActivity());
                    dialog.setMsg(ResLoader.getString(getActivity(), "gd_register_account_register_success"));
                    dialog.show();
                    // Confirming closes the dialog, exits the SDK, then reports callback 7 with
                    // "logout"; the account is created but the user is not signed in here.
                    dialog.setBtnClickListener(new GDDialogWith1Btn.GDBtnClickListener() {
                        @Override
                        public void onYesClick() {
                            dialog.cancel();
                            GDApp.exitSDK(getActivity());
                            handlerCallback(7, "logout");
                        }
                    });
                } else {
                    GDToast.showToast(getActivity(), "Code = " + requestType + " " + code + " , " + data.getMessage());
                }
                break;
            }
        }
    }
    /**
     * Always reports callback 18 with the account type as text. Type 0 logs the phone-registration
     * event and any other value logs the email one. The logout event is logged last in both cases.
     */
    private void sendADEvent(int newAccountType) {
        handlerCallback(18, newAccountType + "");
        if (newAccountType == 0) {
            mGDNewAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_CHILD_REG_PHONE, null);
        } else {
            mGDNewAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_CHILD_REG_EMAIL, null);
        }
        mGDNewAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGOUT, null);
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(getActivity(), data.getMessage());
    }

    @Override
    public void init() {
        initView();
        initTimer();
        // The area selector shows a phone icon on the left and a 50x35 drop-down arrow on the
        // right.
        gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(this, "gd_phone", 50, 50), null, ResLoader.getDrawable(this, "gd_input_down", 50, 35), null);
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(this, "gd_code", 50, 50));
        // Done on the confirm-password keyboard runs the same checks as the confirm button;
        // returning false keeps the default keyboard behaviour.
        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_DONE) {
                    goCreateNewAccount();
                }
                return false;
            }
        });
        mGDPhoneAreaPop = new GDPhoneAreaPop(this);
        mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
            @Override
            public void onSelect(GDPhoneAreaCodeInfo phoneAreaCodeInfo) {
                // The label is the name, a plus sign and the code. For example, name "X" with
                // value "44" shows "X+44".
                gd_phone_number_list.setText(phoneAreaCodeInfo.getName() + "+" + phoneAreaCodeInfo.getValue());
                phoneAreaCode = phoneAreaCodeInfo.getValue();
            }
        });
        // The area list is requested off the main thread; its result is delivered through
        // requestSuccess as type 409.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGDGetPhoneAreaAction.getPhoneArea();
            }
        }).start();
    }

    private void initView() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_register_new_account"));
    }

    public void initTimer() {
        // Counts down 60000 ms in 1000 ms steps. initTimer must run before startTimer, or
        // mCountDownTimer is null.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds; 59000 ms left shows "59s".
                gd_get_verification_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                // 倒计时结束再次重置时间
                gd_get_verification_code.setText(ResLoader.getString(GdRegisterPhoneActivity.this, "gd_get_verification_code"));
            }
        };
    }

    /**
     * CountDownTimer.cancel does not invoke onFinish, so it is called directly to re-enable the
     * button and restore its label.
     */
    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
        }
    }

    public void showNext() {
        gd_forget_password_phone_one.setVisibility(View.GONE);
        gd_forget_password_phone_two.setVisibility(View.VISIBLE);
    }

    public void startTimer() {
        // The button is disabled for the length of the countdown so no second SMS request can be
        // sent until onFinish runs.
        gd_get_verification_code.setEnabled(false);
        mCountDownTimer.start();

    }

    /**
     * The checks run in order (password present, confirmation present, both equal) and show only
     * the first failure. Creation reuses the phone and verification code stored during step one.
     */
    public void goCreateNewAccount() {
        String newPassword = gd_enter_new_password.getText().toString().trim();
        String newConfirmPassword = gd_confirm_new_password.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            GDToast.showFastToast(this, "gd_enter_new_password");
        } else if (TextUtils.isEmpty(newConfirmPassword)) {
            GDToast.showFastToast(this, "gd_confirm_renew_password");
        } else if (!newPassword.equals(newConfirmPassword)) {
            GDToast.showFastToast(this, "gd_forger_unequals");
        } else {
            mGDNewAccountAction.createNewAccountWithPhone(phone, newPassword, phoneAreaCode, verificationCode);
        }
    }

    public void updatePhoneArea(List<GDPhoneAreaCodeInfo> list) {
        mGDPhoneAreaPop.update(list);
    }


    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_get_verification_code, gd_next, gd_confirm, gd_phone_number_list);
    }

    public void onClick(View view) {
        if (view == gd_header_back) {
            getActivity().finish();
        } else if (view == gd_get_verification_code) {
            // Empty input, non-numeric input and a missing area code are rejected in that order
            // before childRegSms is called.
            phone = gd_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_null");
            } else if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_fail");
            } else if(TextUtils.isEmpty(phoneAreaCode)){
                GDToast.showFastToast(this, "gd_phone_area_code_null");
            }else {
                mGDNewAccountAction.childRegSms(phone,phoneAreaCode);
            }
        } else if (view == gd_next) {
            // These checks apply to the stored phone value; if get-code was never clicked, phone
            // is null and the empty-phone toast appears.
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_null");
            } else if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_fail");
            } else {
                // The code is read and stored before the empty check, so an empty value can
                // replace an earlier code.
                verificationCode = gd_enter_verification_code.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    GDToast.showFastToast(this, "gd_validate_code_notnull");
                }else {
                    mGDNewAccountAction.childRegValidSms(phone,phoneAreaCode,verificationCode);
                }
            }
        } else if (view == gd_confirm) {
            goCreateNewAccount();
        } else if (view == gd_phone_number_list) {
            GDUtil.hideSoftInput(this, gd_phone_number_list);
            // The popup is shown 200 ms after the request to hide the soft keyboard, giving the
            // hide time to take effect before the popup is anchored to the area selector.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGDPhoneAreaPop.show(gd_phone_number_list);
                }
            }, 200);
        }
    }

}
