/*
 * Email registration form. The next button, or the done key on the confirm field, reads and checks
 * the email; goCreateNewAccount then checks the two password fields and hands the email and
 * password to the GDNewAccountAction set through setViewAction. Each failed check shows one toast
 * and stops, so only the first problem is reported. setViewAction must be called before the user
 * can submit, because the action is used without a null check.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.platform.action.GDNewAccountAction;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

public class GDEmailRegisterView extends GDBaseView {

    private GDFixRelativeLayout gd_forget_password_email_one;
    private GDFixRelativeLayout gd_forget_password_phone_two;

    private Button gd_email_next;
    private EditText gd_enter_email;
    private EditText gd_enter_password;
    private EditText gd_enter_password_again;

    private GDNewAccountAction mGDNewAccountAction;

    private String email;

    public GDEmailRegisterView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gd_email_register_view"), null);
    }

    @Override
    public void onCreate() {
        // Returning false after handling done lets the editor's default action still run.
        gd_enter_password_again.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // read and validate the email before creating the account
                    onClick(gd_email_next);
                }
                return false;
            }
        });


        // Each field gets a 50 by 50 icon on its left.
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email,
                ResLoader.getDrawable(activity, "gd_email", 50, 50));
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_password,
                ResLoader.getDrawable(activity, "gd_password", 50, 50));
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_password_again,
                ResLoader.getDrawable(activity, "gd_password", 50, 50));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_email_next);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_email_next) {
            // The email is trimmed like the passwords, so a surrounding space does not make the
            // email check fail.
            email = gd_enter_email.getText().toString().trim();
            // Checks run in order: empty email first, then format via GDValidator.isBindEmail.
            if (TextUtils.isEmpty(email)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_null");
                return;
            }

            if (!GDValidator.isBindEmail(email)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_fail");
                return;
            }
            goCreateNewAccount();
        }
    }

    public void goCreateNewAccount() {
        // Passwords are trimmed before comparison, so " abc" and "abc " count as equal. The email
        // used below is the one stored by onClick, so this method relies on onClick having run
        // first.
        String password = gd_enter_password.getText().toString().trim();
        String confirmPassword = gd_enter_password_again.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            GDToast.showFastToast(activity, "gd_member_center_register_password");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_member_center_register_check_password");
            return;
        }

        // The comparison uses case-sensitive String.equals.
        if (!password.equals(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_forger_unequals");
            return;
        }
        mGDNewAccountAction.createNewAccountWithEmail(email, password);
    }

    public void setViewAction(GDNewAccountAction action) {
        mGDNewAccountAction = action;
    }
}
