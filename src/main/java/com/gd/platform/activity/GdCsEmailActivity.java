/*
 * Contact-by-email screen. The open button starts the device's mail app addressed to the support
 * address from string resources, and the back button closes the screen. If no app can handle a
 * mailto link, a one-button dialog says so and dismisses on confirm.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.dialog.GDDialogWith1Btn;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class GdCsEmailActivity extends GDBaseActivity {


	private Activity mActivity;

	private Button gd_header_back;

	private TextView gd_header_title;

	private Button gd_open;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		mActivity = getActivity();
		gd_header_title.setText(getString("gd_cs_email"));
	}

	@Override
	public void bindListener() {
    setOnClick(gd_header_back,gd_open);
	}

	@Override
	public void onClick(View v) {
		if (v==gd_header_back){
			finish();
		}
		if (v==gd_open){
			sendEmail(getString("gd_cs_email_address"));
		}
	}

	private void sendEmail(String receiver) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + receiver));
		// resolveActivity returns null when no installed app handles ACTION_SENDTO with a mailto
		// URI, so this branch chooses between launching and the explanatory dialog before any
		// launch is attempted.
		if (intent.resolveActivity(getPackageManager()) != null) {
			mActivity.startActivity(intent);
			// 屏蔽所有动画效果
			GdCsEmailActivity.this.overridePendingTransition(0,0);
		} else {
			final GDDialogWith1Btn dialog = new GDDialogWith1Btn(getActivity());
			dialog.show();
			dialog.setMsg(ResLoader.getString(getActivity(), "gd_cs_no_email_app"));
			dialog.setBtnClickListener(new GDDialogWith1Btn.GDBtnClickListener() {

				@Override
				public void onYesClick() {
					dialog.cancel();
				}
			});
		}
	}

	/**
	 * Depends on mActivity, which init sets, so it must not run before init.
	 */
	private String getString(String name) {
		return ResLoader.getString(mActivity, name);
	}

	@Override
	public void requestSuccess(GData host) {
	}

	@Override
	public void requestFail(GData host) {
	}
}
