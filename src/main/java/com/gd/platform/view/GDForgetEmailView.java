/*
 * Two-step password reset by email. In the first panel, the code button reads and checks the
 * email, stores it and asks GDVerificationCodeAction to send a code; the next button reuses that
 * stored email with the entered code for validEmail. In the second panel, the confirm button, or
 * the done key on the confirm field, checks the new passwords and calls forgetPassword with the
 * stored email and code. starTimer and cancelTimer drive a 60-second resend countdown on the code
 * button. setViewAction must supply both actions before any button is pressed.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.platform.action.GDForgetPasswordAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

/**
 * 重置密码
 */

public class GDForgetEmailView extends GDBaseView {

    private View view;

    private GDFixRelativeLayout gd_forget_password_email_one;
    private GDFixRelativeLayout gd_forget_password_phone_two;

    private Button gd_email_next;
    private EditText gd_enter_email;
    private Button gd_get_verification_code;

    /**
     * Created in onCreate, which runs inside the base constructor, so the timer exists once
     * construction finishes.
     */
    public CountDownTimer mCountDownTimer;

    private Button gd_confirm;
    private GDPasswordEditText gd_enter_new_password;
    private GDPasswordEditText gd_confirm_new_password;
    private EditText gd_enter_verification_code;

    private GDForgetPasswordAction mGDBindingAction;
    private GDVerificationCodeAction mGDVerificationCodeAction;

    private String email;
    private String verificationCode;

    public GDForgetEmailView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity, "gd_forget_email_view"), null);
        return view;
    }

    @Override
    public void onCreate() {
        initTimer();
        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goBinding();
                }
                return false;
            }
        });


        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email,
                ResLoader.getDrawable(activity, "gd_email", 50, 50));
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code,
                ResLoader.getDrawable(activity, "gd_code", 50, 50));
    }

    public void initTimer() {
        // 60,000 ms in total with a tick each second; the button text counts down in whole
        // seconds, so 59,400 ms left shows "59s".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                gd_get_verification_code.setText((millisUntilFinished / 1000) + "s");
            }

            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(activity, "gd_get_verification_code"));
            }
        };
    }

    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // cancel() alone does not call onFinish, so it is called here to re-enable the button
            // and restore its label at once.
            mCountDownTimer.onFinish();
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gd_email_next, gd_confirm, gd_get_verification_code);
    }

    @Override
    public void onClick(View v) {

        if (v == gd_email_next) {

            // The email checked here is the one stored when a code was requested, and later edits
            // to the email field are not read. If no code was requested yet, email is null and the
            // empty-email toast shows.
            if (TextUtils.isEmpty(email)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_null");
                return;
            }

            if (!GDValidator.isBindEmail(email)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_fail");
                return;
            }

            // The trimmed code is kept for goBinding, which sends it along with the new password.
            verificationCode = gd_enter_verification_code.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                GDToast.showFastToast(activity, "gd_forger_validate_code");
                return;
            }

            mGDVerificationCodeAction.validEmail(email, verificationCode);

        } else if (v == gd_get_verification_code) {

            // Only this branch reads the email field.
            email = gd_enter_email.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_null");
                return;
            }

            if (!GDValidator.isBindEmail(email)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_fail");
                return;
            }

            // The button is not disabled here; starTimer does that.
            mGDVerificationCodeAction.sendEmail(email);

        } else if (v == gd_confirm) {
            goBinding();

        }
    }

    public void starTimer() {
        // Disabling the button first blocks another request while the countdown runs; onFinish
        // re-enables it.
        gd_get_verification_code.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Hides the email panel and shows the password panel; showFirstStep reverses this.
     */
    public void showNext() {
        gd_forget_password_email_one.setVisibility(View.GONE);
        gd_forget_password_phone_two.setVisibility(View.VISIBLE);
    }

    public void showFirstStep() {
        gd_forget_password_email_one.setVisibility(View.VISIBLE);
        gd_forget_password_phone_two.setVisibility(View.GONE);
    }

    public void goBinding() {
        String password = gd_enter_new_password.getText().toString().trim();
        String confirmPassword = gd_confirm_new_password.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            GDToast.showFastToast(activity, "gd_enter_new_password");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_confirm_new_password");
            return;
        }

        if (!password.equals(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_forger_unequals");
            return;
        }
        // confirmPassword equals password at this point; email and verificationCode are whatever
        // the first step stored, and null if it never ran.
        mGDBindingAction.forgetPassword(email, confirmPassword, verificationCode);
    }

    public void setViewAction(GDForgetPasswordAction mGDBindingAction, GDVerificationCodeAction emailAction) {
        this.mGDBindingAction = mGDBindingAction;
        this.mGDVerificationCodeAction = emailAction;
    }
}
