package com.gd.platform.activity.noemailactivity;

import android.content.Intent;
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

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDForgetPasswordAction;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.List;

public class GdPhoneForgetPasswordActivity extends GDBaseActivity {

    private TextView gd_header_title;
    private Button gd_header_back, gd_next, gd_get_verification_code, gd_confirm;
    private GDForgetPasswordAction mGDForgetPasswordAction;
    private GDVerificationCodeAction mGDVerificationCodeAction;
    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
    private TextView gd_phone_number_list;
    private GDPasswordEditText gd_enter_new_password, gd_confirm_new_password;
    private EditText gd_enter_verification_code;
    private EditText gd_phone_number;
    private String phone, phoneAreaCode, verificationCode;
    private GDPhoneAreaPop mGDPhoneAreaPop;
    private GDFixRelativeLayout gd_forget_password_phone_one, gd_forget_password_phone_two;
    public CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData data) {
        int type = data.getRequestType();
        int code = (int) data.getData().get("code");
        String message = data.getMessage();

        if (type == 202) {
            GDToast.showToast(getActivity(), message);
            if (code == 1000) {
                startTimer();
            }
        } else if (type == 207) {
            GDToast.showToast(getActivity(), message);
            if (code == 1000) {
                String name = (String) data.getData().get("username");
                Intent intent = new Intent(getActivity(), GdPhoneMemberLoginActivity.class);
                intent.putExtra("name", name);
                GDPluginActivityHelper.startActivity(getActivity(), intent);
                GDApplication.getInstance().finishActivity();

            }
        } else if (type == 409) {
            if (code == 1000) {
                List<GDPhoneAreaCodeInfo> list = (List<GDPhoneAreaCodeInfo>) data.getData().get("data");
                updatePhoneArea(list);
            }
        } else if (type == 211) {
            GDToast.showToast(getActivity(), message);
            if (code == 1000) {
                showNext();
            }
        }

    }

    @Override
    public void init() {
        initView();
        initTimer();
        gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(this, "gd_phone", 50, 50), null, ResLoader.getDrawable(this, "gd_input_down", 50, 35), null);
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(this, "gd_code", 50, 50));
        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goRequest();
                }
                return false;
            }
        });

        mGDPhoneAreaPop = new GDPhoneAreaPop(this);
        mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
            @Override
            public void onSelect(GDPhoneAreaCodeInfo mGDPhoneAreaCodeInfo) {
                gd_phone_number_list.setText(mGDPhoneAreaCodeInfo.getName() + "+" + mGDPhoneAreaCodeInfo.getValue());
                phoneAreaCode = mGDPhoneAreaCodeInfo.getValue();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGDGetPhoneAreaAction.getPhoneArea();
            }
        }).start();


    }

    public void initView() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_forget_password_title"));
    }

    /**
     * 计时器
     */
    public void initTimer() {
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                gd_get_verification_code.setText((l / 1000) + "s");
            }

            @Override
            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(GdPhoneForgetPasswordActivity.this, "gd_get_verification_code"));
            }
        };
    }

    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
        }
    }

    /**
     * 验证成功可以下一步的操作
     */
    public void showNext() {
        gd_forget_password_phone_one.setVisibility(View.GONE);
        gd_forget_password_phone_two.setVisibility(View.VISIBLE);
    }

    /**
     * 倒计时
     */
    public void startTimer() {
        gd_get_verification_code.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * 最终的修改密码
     */
    public void goRequest() {
        String newPassword = gd_enter_new_password.getText().toString().trim();
        String confirmNewPassword = gd_confirm_new_password.getText().toString().trim();

        if (TextUtils.isEmpty(newPassword)) {
            GDToast.showFastToast(this, "gd_enter_new_password");
            return;
        }

        if (TextUtils.isEmpty(confirmNewPassword)) {
            GDToast.showFastToast(this, "gd_confirm_renew_password");
            return;
        }

        if (!newPassword.equals(confirmNewPassword)) {
            GDToast.showFastToast(this, "gd_forger_unequals");
            return;
        }
        mGDForgetPasswordAction.forgetPassword(phone, newPassword, verificationCode);
    }

    public void updatePhoneArea(List<GDPhoneAreaCodeInfo> list) {
        mGDPhoneAreaPop.update(list);
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_get_verification_code, gd_next, gd_confirm, gd_phone_number_list);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            getActivity().finish();
        } else if (view == gd_get_verification_code) {
            phone = gd_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_null");
                return;
            }
            if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_fail");
                return;
            }
            if (TextUtils.isEmpty(phoneAreaCode)) {
                GDToast.showFastToast(this, "gd_phone_area_code_null");
                return;
            }
            mGDVerificationCodeAction.sendForgetSms(phone, phoneAreaCode);

        } else if (view == gd_next) {
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_null");
                return;
            }
            if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(this, "gd_forger_phone_validate_fail");
                return;
            }
            verificationCode = gd_enter_verification_code.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                GDToast.showFastToast(this, "gd_validate_code_notnull");
                return;
            }
            mGDVerificationCodeAction.validSms(phone, phoneAreaCode, verificationCode);

        } else if (view == gd_confirm) {
            goRequest();

        } else if (view == gd_phone_number_list) {
            GDUtil.hideSoftInput(this, gd_phone_number_list);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mGDPhoneAreaPop.show(gd_phone_number_list);
                }

            }, 200);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void requestFail(GData data) {

    }
}
