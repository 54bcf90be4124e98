/*
 * Upgrades a trial account by binding an email address in two steps on one screen. The first step
 * reads and validates the email, then swaps the visible layout. The second step checks the two
 * password fields and sends trialBindingEmail with the showid and randPwd taken from the intent.
 * The reply to request type 205 is always shown as a toast. On code 1000 or 2009 it opens member
 * login with the returned username.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDTrialBindingAction;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

public class GdTrialBindingEmailActivity extends GDBaseActivity {

	private TextView gd_header_title;
	private Button gd_header_back;
	
	/* 输入邮箱 */
	private GDFixRelativeLayout gd_binding_email_one;
	private EditText gd_enter_email;
	private Button gd_email_confirm;
	
	/* 输入密码 */
	private GDFixRelativeLayout gd_binding_email_two;
	private GDPasswordEditText gd_enter_new_password;
	private GDPasswordEditText gd_confirm_new_password;
	private Button gd_confirm;
	
	/**
	 * email is captured in goNext. showId and randPwd come from the "showid" and "randPwd" extras
	 * in init. All three are reused when goBinding sends the request.
	 */
	private String email,showId,randPwd;
	private GDTrialBindingAction mGDTrialBindingAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData gData) {

		int code = (Integer) gData.getData().get("code");

		switch (gData.getRequestType()) {
			
			case 205:
				// The server message is toasted for every result code, not only on success.
				GDToast.showToast(getActivity(), gData.getMessage());
				// Codes 1000 and 2009 lead to the same path: the returned username goes to the
				// login screen as the "name" extra.
				if (code == 1000 || code == 2009) {
					Intent intent = new Intent(getActivity(), GdMemberLoginActivity.class);
					String username = (String) gData.getData().get("username");
					intent.putExtra("name", username);
					GDPluginActivityHelper.startActivity(getActivity(), intent);
					// The login screen is started before finishActivity is called on the
					// application instance.
					GDApplication.getInstance().finishActivity();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void requestFail(GData gData) {
		
	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_bingding_email_title"));
		
		gd_email_confirm.setText(ResLoader.getString(getActivity(), "gd_next"));
		
		// A missing extra leaves the field null, and it is passed to the bind request as null.
		if (getIntent() != null) {
			showId = getIntent().getStringExtra("showid");
			randPwd = getIntent().getStringExtra("randPwd");
		}
		
		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email, ResLoader.getDrawable(getActivity(), "gd_email", 50, 50));
		
		gd_enter_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {     
                // Done on the email keyboard runs the same checks as the Next button. Returning
                // false leaves the event to default handling.
                if(actionId ==EditorInfo.IME_ACTION_DONE){   
                	goNext();
                }  
                return false;  
            }  
        });
		
		gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {     
                // Done on the confirm field submits the binding just like the confirm button.
                if(actionId ==EditorInfo.IME_ACTION_DONE){   
                	goBinding();
                }  
                return false;  
            }  
        });
	}

	
	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_email_confirm, gd_confirm);
	}
	
	@Override
	public void onClick(View v) {
		if (v == gd_header_back) {
			getActivity().finish();
		} else if (v == gd_email_confirm) {
			
			goNext();
		
		} else if(v == gd_confirm) {
			
			goBinding();
			
		}
	}
	
	/**
	 * 下一步
	 */
	public void goNext() {
		
		// The trimmed address is kept in a field so that goBinding can still use it after the
		// first step is hidden.
		email = gd_enter_email.getText().toString().trim();
		
		if(TextUtils.isEmpty(email)) {
			GDToast.showFastToast(getActivity(),"gd_forger_email_validate_null");
			return;
		}
		
		if(!GDValidator.isBindEmail(email)) {
			GDToast.showFastToast(getActivity(), "gd_forger_email_validate_fail");
			return;
		}
		
		// The password step appears only after the email is non-empty and passes
		// GDValidator.isBindEmail.
		gd_binding_email_one.setVisibility(View.GONE);
		gd_binding_email_two.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 绑定
	 */
	
	public void goBinding() {
		
		// Both entries are trimmed before they are compared, so "abc " and "abc" count as equal.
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
		
		// The result returns to requestSuccess as request type 205.
		mGDTrialBindingAction.trialBindingEmail(showId, email, password, randPwd);
	}

}
