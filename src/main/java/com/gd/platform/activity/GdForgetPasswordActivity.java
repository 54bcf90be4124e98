/*
 * Hosts a two-tab password reset screen, with a phone page and an email page in a ViewPager under
 * a tab indicator. init builds both page views, hands them the same reset and verification-code
 * actions, and wires the pager. Results come back through requestSuccess, which branches on the
 * request type. Depending on the type, it shows the server message, starts a page's resend
 * countdown, moves a page to its next step, or fills the phone-area list. A successful reset opens
 * the member login screen with the returned username and finishes this activity. onDestroy cancels
 * any countdown either page holds.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDForgetPasswordAction;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.adapter.GDViewPagerAdaper;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDForgetEmailView;
import com.gd.platform.view.GDForgetPhoneView;
import com.gd.platform.view.GDIndicator;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class GdForgetPasswordActivity extends GDBaseActivity {

	private Button gd_header_back;
	private TextView gd_header_title;
	private ViewPager gd_viewpager;
	private GDIndicator gd_indicator;
	private List<View> listViews;
	private List<String> listTtitle;

	/**
	 * The reset and verification-code actions are given to both pages in initView; only the phone
	 * page also gets the phone-area action.
	 */
	private GDForgetPasswordAction mGDBindingAction;
	private GDVerificationCodeAction mGDVerificationCodeAction;
	private GDForgetPhoneView mGDForgetPhoneView;
	private GDForgetEmailView mGDForgetEmailView;
	private GDGetPhoneAreaAction mGDGetPhoneAreaAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData gdData) {
		// Every branch relies on the data map holding an Integer under "code", because the cast
		// unboxes it before the type is checked.
		int type = gdData.getRequestType();
		int code = (Integer) gdData.getData().get("code");
		String msg = gdData.getMessage();

		if (type == 212) {
			GDToast.showToast(getActivity(), msg);
			// For this type, codes 1000 and 2019 both start the email page's countdown; any other
			// code only shows the message.
			if (code == 1000||code == 2019) {
				if (mGDForgetEmailView != null) {
					mGDForgetEmailView.starTimer();
				}
			}
		} else if (type == 202) {
			GDToast.showToast(getActivity(), msg);
			// Same pattern for the phone page, where codes 1000 and 2012 start its countdown.
			if (code == 1000||code == 2012) {
				if (mGDForgetPhoneView != null) {
					mGDForgetPhoneView.startTimer();
				}
			}
		} else if (type == 207) {
			GDToast.showToast(getActivity(), msg);
			// On success the returned "username" is passed on as the "name" extra to the member
			// login screen before finishActivity is called on the application instance.
			if (code == 1000) {
				Intent i = new Intent(getActivity(), GdMemberLoginActivity.class);
				i.putExtra("name", (String) gdData.getData().get("username"));
				GDPluginActivityHelper.startActivity(getActivity(), i);
				GDApplication.getInstance().finishActivity();
			}else if (code == 2014||code == 2015||code == 2016) {
				if (mGDForgetPhoneView != null) {
					mGDForgetPhoneView.showFirstStep();
				}
				if (mGDForgetEmailView != null) {
					mGDForgetEmailView.showFirstStep();
				}
			}
		} else if (type == 409) {
			if (code == 1000) {
				if (mGDForgetPhoneView != null) {
					// The area list arrives as a raw List under "data", and only the phone page
					// takes it.
					mGDForgetPhoneView.updatePhoneArea((List) gdData.getData().get("data"));
				}
			}
		}else if(type == 211){//校验手机验证码
			GDToast.showToast(getActivity(), msg);
			if (code == 1000) {
				mGDForgetPhoneView.showNext();
			}
		}else if(type == 213){//校验邮箱验证码
			GDToast.showToast(getActivity(), msg);
			if (code == 1000) {
				mGDForgetEmailView.showNext();
			}
		}
	}

	@Override
	public void requestFail(GData gdData) {

	}

	
	@Override
	public void init() {
		initView();
	}

	public void initView() {
		// The title and both tab labels are looked up by resource name at run time through
		// ResLoader.
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_forget_password_title"));

		mGDForgetPhoneView = new GDForgetPhoneView(getActivity());
		mGDForgetPhoneView.setViewAction(mGDBindingAction, mGDVerificationCodeAction, mGDGetPhoneAreaAction);
		mGDForgetEmailView = new GDForgetEmailView(getActivity());
		mGDForgetEmailView.setViewAction(mGDBindingAction, mGDVerificationCodeAction);
		// Titles and views are added in the same order: phone at index 0 and email at index 1.
		listViews = new ArrayList<View>();
		listTtitle = new ArrayList<String>();
		listTtitle.add(ResLoader.getString(getActivity(), "gd_phone_number_tab"));
		listTtitle.add(ResLoader.getString(getActivity(), "gd_phone_email_tab"));
		listViews.add(mGDForgetPhoneView.getView());
		listViews.add(mGDForgetEmailView.getView());
		GDViewPagerAdaper adaper = new GDViewPagerAdaper(listViews, listTtitle);
		gd_viewpager.setAdapter(adaper);// 给ViewPager设置适配器
		// The indicator gets separate drawables for the left and right tabs.
		gd_indicator.setViewPager(gd_viewpager, ResLoader.getDrawableId(getActivity(), "gd_tab_left"),
				ResLoader.getDrawableId(getActivity(), "gd_tab_right"));// 给ViewPager添加监听
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back);
	}

	@Override
	public void onClick(View view) {
		if (view == gd_header_back) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both page fields are set in initView, so this relies on init having run; cancelling
		// stops a countdown from ticking after the screen is destroyed.
		if(mGDForgetPhoneView.mCountDownTimer != null){
			mGDForgetPhoneView.mCountDownTimer.cancel();
		}
		if(mGDForgetEmailView.mCountDownTimer != null){
			mGDForgetEmailView.mCountDownTimer.cancel();
		}
	}

}
