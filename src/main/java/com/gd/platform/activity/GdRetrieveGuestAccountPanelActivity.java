/*
 * Offers email or phone binding and opens the matching screen for the mode passed in the launching
 * intent's "type" extra. Mode 1 opens the login binding screens with no extras. Any other mode
 * opens the trial binding screens and forwards showid and randPwd, which init reads from the
 * intent only when the type is 2.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

/**
 * 新 GD 平台 找回游客主页
 */
public class GdRetrieveGuestAccountPanelActivity extends GDBaseActivity {

    private TextView gd_header_title;//头部的标题
    private Button gd_header_back;//返回按钮

    private ImageView gd_phone_icon;//短信绑定手机
    private ImageView gd_email_icon;//邮箱绑定

    /**
     * Read in init, defaulting to -1 when the extra is absent. onClick tests only for 1, so both
     * -1 and 2 take the trial branches.
     */
    private int type;//1、绑定，2找回游客账号

    private String showId;
    private String randPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_retrieve_guest_account_title"));

        type = getIntent().getIntExtra("type", -1);
        // showId and randPwd stay null unless the type is 2, and the trial branches forward
        // whatever they hold.
        if (type == 2) {
            showId = getIntent().getStringExtra("showid");
            randPwd = getIntent().getStringExtra("randPwd");
        }

    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_email_icon, gd_phone_icon);
    }


    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_email_icon) {
            // The email and phone branches mirror each other and differ only in the target
            // activity.
            if (type == 1) {
                Intent intent = new Intent(getActivity(), GdLoginBindingEmailActivity.class);
                GDPluginActivityHelper.startActivity(getActivity(), intent);
            } else {
                Intent intent = new Intent(getActivity(), GdTrialBindingEmailActivity.class);
                intent.putExtra("showid", showId);
                intent.putExtra("randPwd", randPwd);
                GDPluginActivityHelper.startActivity(getActivity(), intent);
            }
        } else if (v == gd_phone_icon) {
            if (type == 1) {
                Intent intent = new Intent(getActivity(), GdLoginBindingPhoneActivity.class);
                GDPluginActivityHelper.startActivity(getActivity(), intent);
            } else {
                Intent intent = new Intent(getActivity(), GdTrialBindingPhoneActivity.class);
                intent.putExtra("showid", showId);
                intent.putExtra("randPwd", randPwd);
                GDPluginActivityHelper.startActivity(getActivity(), intent);
            }

        }
    }

}
