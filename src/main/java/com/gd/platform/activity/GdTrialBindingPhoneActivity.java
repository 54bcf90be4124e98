/*
 * Upgrades a trial account by binding a phone number. The flow runs in stages: an area code picked
 * from a popup, a phone number with an SMS code, then a new password. init starts fetching the
 * area list on a background thread, and request 409 fills the popup. Request 210 (sending the
 * code) starts a 60-second resend lockout, and request 211 (checking the code) shows the password
 * step. Request 204 (binding) opens member login on success and returns to the phone step on codes
 * 2014 to 2016.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDTrialBindingAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GdTrialBindingPhoneActivity extends GDBaseActivity {

	private TextView gd_header_title;
	private Button gd_header_back;
	
	
	/* 输入手机号码 */
	private GDFixRelativeLayout gd_forget_password_phone_one;
	private EditText gd_phone_number;
	private TextView gd_phone_number_list;
	private Button gd_next;
	/* 输入验证码 */
	private GDFixRelativeLayout gd_forget_password_phone_two;
	private EditText gd_enter_verification_code; // 输入验证码
	private Button gd_get_verification_code;// 获取验证码
	/* 输入密码 */
	private GDPasswordEditText gd_enter_new_password;// 输入新密码
	private GDPasswordEditText gd_confirm_new_password;// 再次输入新密码

	private Button gd_confirm;// 确认和完成
	/**
	 * Created in initTimer, started after a successful code send and cancelled in onDestroy.
	 */
	public CountDownTimer mCountDownTimer; // 验证码不停的获定时器
	
	private GDPhoneAreaPop mGDPhoneAreaPop;
	/**
	 * Replaced, not refilled, by the list that arrives with request 409.
	 */
	private List<GDPhoneAreaCodeInfo> listPhoneArea = new ArrayList<GDPhoneAreaCodeInfo>();
	
	
	/**
	 * phone is captured only when the get-code button is clicked, so Next checks that stored
	 * number rather than the text currently in the field. phoneAreaCode is set only through the
	 * popup.
	 */
	private String phone,phoneAreaCode,verificationCode,randPwd,showId;
	private GDVerificationCodeAction mGDVerificationCodeAction;
	private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
	private GDTrialBindingAction mGDTrialBindingAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData gData) {

		int requestType = gData.getRequestType();
		// The cast unboxes directly, so a reply with no "code" entry throws a
		// NullPointerException.
		int code = (Integer) gData.getData().get("code");

		switch (requestType) {
			case 210:
				GDToast.showToast(getActivity(), gData.getMessage());
				// Codes 1000 and 2012 both lock the get-code button and start the countdown, which
				// unlocks it later.
				if (code == 1000 || code == 2012) {
					gd_get_verification_code.setEnabled(false);
					mCountDownTimer.start();
				}

				break;
			case 204: // 绑定手机号
				GDToast.showToast(getActivity(), gData.getMessage());
				if (code == 1000 || code == 2009) {
					Intent intent = new Intent(getActivity(), GdMemberLoginActivity.class);
					String username = (String) gData.getData().get("username");
					intent.putExtra("name", username);
					GDPluginActivityHelper.startActivity(getActivity(), intent);
					GDApplication.getInstance().finishActivity();
				} else if(code == 2014 || code == 2015 || code == 2016) {
					showFirstStep();
				}
				break;
			case 409:
				if(code == 1000) {
					listPhoneArea.clear();
					// The field is pointed at the reply's list, and that list is handed to the
					// popup.
					listPhoneArea =(List<GDPhoneAreaCodeInfo>)
							gData.getData().get("data");
					mGDPhoneAreaPop.update(listPhoneArea);
				}
				break;
			case 211:
				GDToast.showToast(getActivity(), gData.getMessage());
				if(code == 1000) {
					// Only code 1000 moves on to the password step. Any other code just shows the
					// toast.
					showNext();
				}
				break;
		}
	}

	@Override
	public void requestFail(GData gData) {
		
	}

	@Override
	public void init() {
		
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_bingding_phone_title"));
		gd_confirm.setText(ResLoader.getString(getActivity(), "gd_confirm_to_upgrade"));
		if (getIntent() != null) {
			showId = getIntent().getStringExtra("showid");
			randPwd = getIntent().getStringExtra("randPwd");
		}
		
		// Puts the phone icon at the left and a down arrow at the right of the area-code selector.
		// The numbers are the drawable sizes passed to ResLoader.
		gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(getActivity(), "gd_phone", 50, 50), null, ResLoader.getDrawable(getActivity(), "gd_input_down", 50, 35), null);
		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(getActivity(), "gd_code", 50, 50));
		
		initTimer();
		
		gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {     
                if(actionId ==EditorInfo.IME_ACTION_DONE){   
                	goBinding();
                }  
                return false;  
            }  
        });
		
		mGDPhoneAreaPop = new GDPhoneAreaPop(getActivity());
		mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
			
			@Override
			public void onSelect(GDPhoneAreaCodeInfo codeInfo) {
				// The label joins the name and value with "+", while only the value is kept for
				// requests. For example, a name "Area" with value "12" shows "Area+12".
				gd_phone_number_list.setText(codeInfo.getName() + "+" + codeInfo.getValue());
				phoneAreaCode = codeInfo.getValue();
			}
		});
		
		// The area list is requested off the main thread, and its reply arrives in requestSuccess
		// as type 409.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mGDGetPhoneAreaAction.getPhoneArea();
				
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
	}

	public void initTimer() {

		// Runs 60000 ms with a tick every 1000 ms. The label shows the whole seconds left, so
		// 45300 ms remaining shows "45s".
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				gd_get_verification_code.setText(millisUntilFinished / 1000
						+ "s");
			}

			@Override
			public void onFinish() {
				// After the full minute, the button is usable again and gets its original label
				// back.
				gd_get_verification_code.setEnabled(true);
				gd_get_verification_code.setText(ResLoader.getString(
						getActivity(), "gd_get_verification_code"));
			}
		};
	}
	
	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_get_verification_code, gd_next, gd_confirm,gd_phone_number_list);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back) {
			getActivity().finish();
		} else if (v == gd_get_verification_code) {
			
			phone = gd_phone_number.getText().toString().trim();
			
			if(TextUtils.isEmpty(phone)) {
				GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
				return;
			}
			
			if(!GDValidator.isNumber(phone)) {
				GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
				return;
			}
			
			// The area code can only come from a popup selection, so a code is refused until one
			// is picked.
			if(TextUtils.isEmpty(phoneAreaCode)) {
				GDToast.showFastToast(getActivity(), "gd_phone_area_code_null");
				return;
			}
			
			// The reply arrives as request type 210.
			mGDVerificationCodeAction.sendBindSms(phone,phoneAreaCode);
			
		} else if (v == gd_next) {
			
			if(TextUtils.isEmpty(phone)) {
				GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
				return;
			}
			
			if(!GDValidator.isNumber(phone)) {
				GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
				return;
			}
			
			verificationCode = gd_enter_verification_code.getText().toString().trim();
			
			if(TextUtils.isEmpty(verificationCode)) {
				GDToast.showFastToast(getActivity(), "gd_validate_code_notnull");
				return;
			}
			
			// The reply arrives as type 211. Next does not check the area code itself and relies
			// on the earlier get-code click having required one.
			mGDVerificationCodeAction.validSms(phone, phoneAreaCode, verificationCode);
			
		} else if(v == gd_confirm) {
			
			goBinding();
			
		} else if(v == gd_phone_number_list) {
			mGDPhoneAreaPop.show(gd_phone_number_list);
		}

	}
	
	/**
	 * 显示 下一步
	 */
	public void showNext() {
		
		gd_forget_password_phone_one.setVisibility(View.GONE);
		gd_forget_password_phone_two.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示第一步
	 */
	
	public void showFirstStep() {
		
		gd_forget_password_phone_one.setVisibility(View.VISIBLE);
		gd_forget_password_phone_two.setVisibility(View.GONE);
	}
	
	/**
	 * 绑定
	 */
	
	public void goBinding() {
		
		String password  = gd_enter_new_password.getText().toString().trim();
		String confirm_password = gd_confirm_new_password.getText().toString().trim();
		
		if(TextUtils.isEmpty(password)) {
			GDToast.showFastToast(getActivity(), "gd_enter_new_password");
			return;
		}
		
		if(TextUtils.isEmpty(confirm_password)) {
			GDToast.showFastToast(getActivity(), "gd_confirm_renew_password");
			return;
		}
		
		if(!password.equals(confirm_password)){
			GDToast.showFastToast(getActivity(), "gd_password_unequals");
			return;
		}
		
		// Sends the phone and verification code captured in the earlier steps along with the new
		// password. The reply returns as type 204.
		mGDTrialBindingAction.trialBindingPhone(showId, phone, password, randPwd, verificationCode, phoneAreaCode);
	}
	

}
