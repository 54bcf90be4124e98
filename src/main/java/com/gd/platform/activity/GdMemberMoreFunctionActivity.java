/*
 * Shows a "more functions" screen with a back button, a change-password button and a
 * register-new-account button. init sets the header title and hides the change-password button
 * unless the launching intent marks an account login. Every button in onClick closes this screen,
 * and the two account buttons first open their matching screen through GDPluginActivityHelper.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class GdMemberMoreFunctionActivity extends GDBaseActivity {

    private Button gd_member_center_modify_password;
    private Button gd_member_center_register_new_account;
    private TextView gd_header_title;
    private Button gd_header_back;

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_more_function"));
        // A missing extra defaults to false, so the password button stays hidden unless the caller
        // explicitly passes true.
        boolean isAccountLogin = getIntent().getBooleanExtra("isAccountLogin", false);
        if (!isAccountLogin) {
            gd_member_center_modify_password.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void bindListener() {
        setOnClick(gd_member_center_modify_password, gd_member_center_register_new_account, gd_header_back);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_member_center_modify_password) {
            Intent intent = new Intent(getActivity(), GdModifyPasswordActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
            // Finishing right after the launch means that pressing back on the password screen
            // does not return here.
            getActivity().finish();
        } else if (v == gd_member_center_register_new_account) {
            Intent intent = new Intent(getActivity(), GdRegisterAccountActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
            getActivity().finish();
        }
    }

}
