/*
 * Email-based account cancellation in two steps: request a code for the entered email (request
 * 1307), then confirm in a two-button dialog to submit the email and code (request 1308). Both
 * steps check that the email is non-empty and passes GDValidator.isBindEmail before sending
 * anything. A 60-second CountDownTimer created in init keeps the code button disabled after a
 * send. A successful 1308 sets RESULT_OK and finishes, and onDestroy cancels the timer.
 */
package com.gd.platform.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class GdAccountCancellationEmailActivity extends GDBaseActivity {

    private EditText gd_enter_email;    // 邮箱
    private EditText gd_enter_verification_code;    // 验证码
    private Button gd_get_verification_code;    // 获取验证码按钮
    private Button gd_next;
    private TextView gd_header_title;
    private Button gd_header_back;

    private GDAccountAction action;
    private CountDownTimer mCountDownTimer;

    /**
     * Every response's message is toasted whatever its code, before the request type is checked.
     */
    @Override
    public void requestSuccess(GData data) {
        int type = data.getRequestType();
        // The code is unboxed from the response map, so a missing "code" entry would throw here.
        int code = (int) data.getData().get("code");
        String message = data.getMessage();

        GDToast.showToast(getActivity(), message);

        switch (type) {
            // 发送邮箱验证码
            case 1307:
                // Code 2019 starts the countdown just like 1000.
                if (code == 1000 || code == 2019) {
                    gd_get_verification_code.setEnabled(false);// 设置不可点击
                    mCountDownTimer.start();// 开始计时
                }
                break;
            // 通过邮箱申请账号注销
            case 1308:
                // Only 1000 closes the screen; any other code leaves it open after the toast.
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
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_account_cancellation_title_email"));

        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email, ResLoader.getDrawable(getActivity(), "gd_email", 50, 50));

        //初始化计时器
        initTimer();
    }

    private void initTimer() {
        //初始化计时器
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gd_get_verification_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(getActivity(), "gd_get_verification_code"));
            }
        };
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_get_verification_code, gd_next);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_get_verification_code) {    // 获取验证码
            String email = gd_enter_email.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                GDToast.showFastToast(getActivity(), "gd_forger_email_validate_null");
                return;
            }

            if (!GDValidator.isBindEmail(email)) {
                GDToast.showFastToast(getActivity(), "gd_forger_email_validate_fail");
                return;
            }

            // The button is disabled only when the 1307 response arrives in requestSuccess, not
            // when the request is sent.
            action.closeAccountSendMail(email);
        } else if (v == gd_next) {  // 下一步
            String email = gd_enter_email.getText().toString().trim();
            String verCode = gd_enter_verification_code.getText().toString().trim();

            if (TextUtils.isEmpty(email)) {
                GDToast.showFastToast(getActivity(), "gd_forger_email_validate_null");
                return;
            }

            if (!GDValidator.isBindEmail(email)) {
                GDToast.showFastToast(getActivity(), "gd_forger_email_validate_fail");
                return;
            }

            if (TextUtils.isEmpty(verCode)) {
                GDToast.showFastToast(getActivity(), "gd_enter_verification_code");
                return;
            }

            // The cancellation request is sent only from the Yes button. email and verCode are
            // captured when Next is tapped, so edits made while the dialog is open are not sent.
            GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
            dialog.setMsg(ResLoader.getString(getActivity(), "gd_account_cancellation_confirm_tip"));
            dialog.setYBtn(ResLoader.getString(getActivity(), "gd_account_cancellation_confirm"));
            dialog.setNBtn(ResLoader.getString(getActivity(), "gd_cancel"));
            dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                @Override
                public void onYesClick() {
                    action.closeAccountByMail(email, verCode);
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
