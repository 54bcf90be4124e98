package com.gd.platform.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDResetPasswordAction;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;

/**
 * Changes the logged-in account's password: the old password, then the new one twice. The server
 * message is shown as a toast; on success the screen closes.
 */
public class GdModifyPasswordActivity extends GDBaseActivity {

    private Button gd_header_back;
    private TextView gd_header_title;
    private GDPasswordEditText gd_enter_old_password;
    private GDPasswordEditText gd_enter_new_password;
    private GDPasswordEditText gd_confirm_new_password;
    private Button gd_confirm;

    private GDResetPasswordAction mGDResetPasswordAction;

    @Override
    public void requestSuccess(GData gData) {
        // Only request type 208 is handled; replies to other requests that reach this callback are
        // ignored.
        if (gData.getRequestType() == 208) {
            GDToast.showToast(getActivity(), gData.getMessage());
            // Only code 1000 closes the screen; any other code leaves the entered fields in place
            // after the message.
            if ((Integer) gData.getData().get("code") == 1000) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void requestFail(GData gData) {
    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_modify_password"));
        // The Done key on the last field submits, the same as the confirm button.
        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    modifyPassword();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_confirm) {
            modifyPassword();
        }
    }

    private void modifyPassword() {
        // Inputs are trimmed, so spaces at either end are dropped and a field of only spaces
        // counts as empty.
        String oldPassword = gd_enter_old_password.getText().toString().trim();
        String password = gd_enter_new_password.getText().toString().trim();
        String confirmPassword = gd_confirm_new_password.getText().toString().trim();

        // Fields are checked in screen order; the first empty one gets the toast and nothing is
        // sent.
        if (TextUtils.isEmpty(oldPassword)) {
            GDToast.showFastToast(getActivity(), "gd_enter_old_password");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            GDToast.showFastToast(getActivity(), "gd_enter_new_password");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            GDToast.showFastToast(getActivity(), "gd_confirm_renew_password");
            return;
        }
        // Only the new password and its confirmation are compared; the old password may equal the
        // new one.
        if (!password.equals(confirmPassword)) {
            GDToast.showFastToast(getActivity(), "gd_password_unequals");
            return;
        }
        // The confirmation is checked only locally; just the old and new passwords go to the
        // action.
        mGDResetPasswordAction.resetPassword(oldPassword, password);
    }
}
