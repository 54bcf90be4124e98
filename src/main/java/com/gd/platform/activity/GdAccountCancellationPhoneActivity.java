/*
 * Phone-based account cancellation with an area-code picker. init sets up the picker popup, whose
 * selection fills phoneAreaCode, and fetches the area list on a new thread (request 409). A
 * successful 409 response refreshes the popup. Sending a code (request 1301) and confirming
 * (request 1302) both require a non-empty numeric phone number and a chosen area code, and
 * confirming also needs the code. A 60-second countdown locks the code button after a send, and a
 * successful 1302 returns RESULT_OK and finishes.
 */
package com.gd.platform.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class GdAccountCancellationPhoneActivity extends GDBaseActivity {

    private EditText gd_phone_number;   // 手机号
    private EditText gd_enter_verification_code;  // 验证码
    private Button gd_get_verification_code;    // 获取验证码
    private Button gd_next;
    private TextView gd_phone_number_list;
    private TextView gd_header_title;
    private Button gd_header_back;

    private CountDownTimer mCountDownTimer;

    // 手机区号
    private List<GDPhoneAreaCodeInfo> listPhoneArea = new ArrayList<>(); // 区号数据源
    private GDPhoneAreaPop mGDPhoneAreaPop;
    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
    private String phoneAreaCode;   // 区号

    // 注销
    private GDAccountAction mAccountAction;

    @Override
    public void requestSuccess(GData data) {
        int type = data.getRequestType();
        int code = (int) data.getData().get("code");
        String message = data.getMessage();
        switch (type){
            // 获取区号
            case 409:
                // clear() empties the old list object, which is then replaced by the list from the
                // response; the popup is updated with the new list.
                if (code == 1000) {
                    listPhoneArea.clear();
                    listPhoneArea = (List<GDPhoneAreaCodeInfo>) data.getData().get("data");
                    mGDPhoneAreaPop.update(listPhoneArea);
                }
                break;
            // 发送短信验证码
            case 1301:
                // Only the SMS and cancellation responses show a toast; a 409 response shows none.
                GDToast.showToast(getActivity(), message);
                // Code 2019 starts the countdown just like 1000.
                if (code == 1000 || code == 2019) {
                    gd_get_verification_code.setEnabled(false);// 设置不可点击
                    mCountDownTimer.start();// 开始计时
                }
                break;
            // 通过手机号申请账号注销
            case 1302:
                GDToast.showToast(getActivity(), message);
                // Only 1000 closes the screen with RESULT_OK; other codes leave it open.
                if (code == 1000) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_account_cancellation_title_phone"));

        gd_phone_number_list.setCompoundDrawables(
                ResLoader.getDrawable(getActivity(), "gd_phone", 50, 50),
                null,
                ResLoader.getDrawable(getActivity(), "gd_input_down", 50, 35),
                null);

        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(getActivity(), "gd_code", 50, 50));

        // 初始化计时器
        initTimer();

        // 初始化区号选择框并获取区号数据
        mGDPhoneAreaPop = new GDPhoneAreaPop(getActivity());
        // The label shows the name, "+" and the value, so an entry with value "886" shows its name
        // followed by "+886". The value alone becomes phoneAreaCode.
        mGDPhoneAreaPop.setOnSelectListener(info -> {
            gd_phone_number_list.setText(info.getName() + "+" + info.getValue());
            phoneAreaCode = info.getValue();
        });

        // The fetch runs on a new thread, and its result arrives through requestSuccess case 409.
        new Thread(() -> mGDGetPhoneAreaAction.getPhoneArea()).start();
    }

    private void initTimer() {
        // Runs 60000 ms in 1000 ms ticks, showing the whole seconds left, for example "59s" at
        // 59000 ms. onFinish re-enables the button and restores its text.
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gd_get_verification_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(getActivity(),"gd_get_verification_code"));
            }
        };
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_get_verification_code, gd_phone_number_list, gd_next);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_get_verification_code) {    // 获取验证码
            String phoneNumber = gd_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
                return;
            }
            if (!GDValidator.isNumber(phoneNumber)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
                return;
            }

            // phoneAreaCode stays null until the user picks from the popup, so both steps stop
            // here until a selection is made.
            if (TextUtils.isEmpty(phoneAreaCode)) {
                GDToast.showFastToast(getActivity(), "gd_phone_area_code_null");
                return;
            }

            // The button is disabled only when the 1301 response arrives, not when the request is
            // sent.
            mAccountAction.closeAccountSendSms(phoneAreaCode, phoneNumber);
        } else if (v == gd_next) {  // 下一步
            String phone = gd_phone_number.getText().toString().trim();
            String verCode = gd_enter_verification_code.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
                return;
            }
            if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
                return;
            }

            if (TextUtils.isEmpty(phoneAreaCode)) {
                GDToast.showFastToast(getActivity(), "gd_phone_area_code_null");
                return;
            }

            if (TextUtils.isEmpty(verCode)) {
                GDToast.showFastToast(getActivity(), "gd_enter_verification_code");
                return;
            }

            // The request is sent only from Yes. phone and verCode are captured when Next is
            // tapped, while phoneAreaCode is read from the field when Yes is tapped.
            GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
            dialog.setMsg(ResLoader.getString(getActivity(),"gd_account_cancellation_confirm_tip"));
            dialog.setYBtn(ResLoader.getString(getActivity(),"gd_account_cancellation_confirm"));
            dialog.setNBtn(ResLoader.getString(getActivity(),"gd_cancel"));
            dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                @Override
                public void onYesClick() {
                    mAccountAction.closeAccountByPhone(phoneAreaCode, phone, verCode);
                    dialog.cancel();
                }

                @Override
                public void onNoClick() {
                    dialog.cancel();
                }
            });
            dialog.show();
        } else if (v == gd_header_back) {   // 返回
            finish();
        } else if (v == gd_phone_number_list) {
            // The keyboard is hidden first, and the popup is shown 200 ms later on a Handler bound
            // to this thread's looper, giving the keyboard time to close before the popup is
            // anchored to the label.
            GDUtil.hideSoftInput(getActivity(), gd_phone_number_list);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGDPhoneAreaPop.show(gd_phone_number_list);
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
