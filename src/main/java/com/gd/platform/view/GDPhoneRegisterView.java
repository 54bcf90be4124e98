/*
 * Two-step phone sign-up screen. The first panel takes a phone number, an area code picked from a
 * popup and an SMS code. The second panel takes a new password twice. Clicks validate the fields
 * and pass them to the new-account action. The caller drives the countdown, the panel switch and
 * the area list through startTimer, showNext, showFirstStep and updatePhoneArea. The number, area
 * code and code are kept in fields so the final request can reuse them. setViewAction must come
 * before onCreate, because onCreate starts a thread that calls the area action.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDNewAccountAction;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.List;

public class GDPhoneRegisterView extends GDBaseView {

	private View view;

	private GDFixRelativeLayout gd_forget_password_phone_one;
	private GDFixRelativeLayout gd_forget_password_phone_two;

	private EditText gd_phone_number;
	private EditText gd_enter_verification_code;
	private TextView gd_phone_number_list;

	private Button gd_get_verification_code;
	private Button gd_next;

	private Button gd_confirm;

	//设置新密码
	private GDPasswordEditText gd_enter_new_password;
	private GDPasswordEditText gd_confirm_new_password;

	//用户填写手机号码
	private String phone;

	//用户填写的验证码
	private String verificationCode;

	private GDGetPhoneAreaAction mGDGetPhoneAreaAction;

	private GDNewAccountAction mGDNewAccountAction;

	//手机归属地区号
	private String phoneAreaCode;

	//用来计时的倒计时timer
	public CountDownTimer mCountDownTimer;

	private GDPhoneAreaPop mGDPhoneAreaPop;

	public GDPhoneRegisterView(Activity activity) {
		super(activity);
	}

	@Override
	public View onCreateView() {
		view = View.inflate(activity, ResLoader.getLayout(activity,"gd_forget_phone_view"), null);
		return view;
	}

	/**
	 * Counts 60 s in 1 s ticks and shows the whole seconds left on the button; for example, 42500
	 * ms left shows "42s". onFinish re-enables the button and restores its label.
	 */
	public void initTimer(){
		mCountDownTimer = new CountDownTimer(60000,1000) {

			public void onTick(long millisUntilFinished) {
				gd_get_verification_code.setText(millisUntilFinished / 1000+"s");
			}

			public void onFinish() {
				gd_get_verification_code.setEnabled(true);
				gd_get_verification_code.setText(ResLoader.getString(activity,"gd_get_verification_code"));
			}
		};
	}

	/**
	 * cancel stops the ticks but does not run onFinish, so onFinish is called here to reset the
	 * button at once.
	 */
	public void cancelTimer(){
		if(mCountDownTimer != null){
			mCountDownTimer.cancel();
			mCountDownTimer.onFinish();
		}
	}

	@Override
	public void onCreate() {
		initTimer();

		gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(activity, "gd_phone", 50, 50),null,ResLoader.getDrawable(activity, "gd_input_down", 50, 35),null);
		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(activity, "gd_code", 50, 50));

		gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 is EditorInfo.IME_ACTION_DONE. Returning false still lets the keyboard's
				// default Done handling run.
				if (actionId == 6){
					goCreateNewAccount();
				}
				return false;
			}
		});
		mGDPhoneAreaPop = new GDPhoneAreaPop(activity);
		mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
			@Override
			public void onSelect(GDPhoneAreaCodeInfo info) {
				// The label shows the name plus "+code", while only the code is stored for the
				// requests.
				gd_phone_number_list.setText(info.getName()+"+"+info.getValue());
				phoneAreaCode = info.getValue();
			}
		});

		// The area list is fetched off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mGDGetPhoneAreaAction.getPhoneArea();
			}
		}).start();
	}

	@Override
	public void bindListener() {
		setOnClick(gd_get_verification_code,gd_next, gd_confirm,gd_phone_number_list);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_get_verification_code) {
			// phone is assigned only here, before validation, so the later steps use whatever this
			// tap read, even if the field was edited since.
			phone = gd_phone_number.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				GDToast.showFastToast(activity, "gd_forger_phone_validate_null");
				return;
			}
			if(!GDValidator.isNumber(phone)){
				GDToast.showFastToast(activity, "gd_forger_phone_validate_fail");
				return;
			}
			if(TextUtils.isEmpty(phoneAreaCode)){
				GDToast.showFastToast(activity, "gd_phone_area_code_null");
				return;
			}
			mGDNewAccountAction.childRegSms(phone,phoneAreaCode);
		} else if (v == gd_next) {
			// The checks run again because phone is null until a code was requested, and it may
			// hold a value that failed validation.
			if(TextUtils.isEmpty(phone)){
				GDToast.showFastToast(activity, "gd_forger_phone_validate_null");
				return;
			}
			if(!GDValidator.isNumber(phone)){
				GDToast.showFastToast(activity, "gd_forger_phone_validate_fail");
				return;
			}
			verificationCode = gd_enter_verification_code.getText().toString().trim();
			if(TextUtils.isEmpty(verificationCode)){
				GDToast.showFastToast(activity, "gd_validate_code_notnull");
				return;
			}
			mGDNewAccountAction.childRegValidSms(phone,phoneAreaCode,verificationCode);
		} else if (v == gd_confirm) {
			goCreateNewAccount();
		}else if(v == gd_phone_number_list){
			GDUtil.hideSoftInput(activity, gd_phone_number_list);
			// Waits 200 ms after hiding the keyboard before anchoring the popup to the area field.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mGDPhoneAreaPop.show(gd_phone_number_list);
				}
			},200);

		}
	}

	public void showNext(){
		gd_forget_password_phone_one.setVisibility(View.GONE);
		gd_forget_password_phone_two.setVisibility(View.VISIBLE);
	}

	public void showFirstStep(){
		gd_forget_password_phone_one.setVisibility(View.VISIBLE);
		gd_forget_password_phone_two.setVisibility(View.GONE);
	}

	/**
	 * The button is disabled for the countdown; onFinish, or cancelTimer through it, re-enables
	 * it.
	 */
	public void startTimer(){
		gd_get_verification_code.setEnabled(false);
		mCountDownTimer.start();
	}

	/**
	 * Reached from the confirm button and from the Done key on the confirm field. Both passwords
	 * must be non-empty and equal after trimming. The request then reuses the phone, area code and
	 * verification code saved in the earlier steps.
	 */
	public void goCreateNewAccount(){
		final String password = gd_enter_new_password.getText().toString().trim();
		final String confirmPassword = gd_confirm_new_password.getText().toString().trim();
		if(TextUtils.isEmpty(password)){
			GDToast.showFastToast(activity,"gd_enter_new_password");
			return;
		}

		if(TextUtils.isEmpty(confirmPassword)){
			GDToast.showFastToast(activity, "gd_confirm_renew_password");
			return;
		}

		if(!password.equals(confirmPassword)){
			GDToast.showFastToast(activity,"gd_forger_unequals");
			return;
		}
		mGDNewAccountAction.createNewAccountWithPhone(phone,password,phoneAreaCode,verificationCode);

	}

	public void updatePhoneArea(List<GDPhoneAreaCodeInfo> list){
		mGDPhoneAreaPop.update(list);
	}

	public void setViewAction(GDNewAccountAction mGDNewAccountAction, GDGetPhoneAreaAction mGDGetPhoneAreaAction) {
		this.mGDNewAccountAction = mGDNewAccountAction;
		this.mGDGetPhoneAreaAction = mGDGetPhoneAreaAction;
	}
}
