/*
 * Drives a one-click phone-number login page through PhoneNumberAuthHelper and adds custom qq, wx
 * and account buttons, a switch link and a privacy-alert bubble to it. login lazily builds the
 * helper in doInit, resets the privacy state, registers the UI click listener, builds either the
 * bottom-dialog or the full-page layout, and then requests a token. Every outcome is reported with
 * emit under "oneClickLoginEvent" as an EventClick, which snapshots mCheckPrivacy. mCheckPrivacy
 * is updated by checkbox clicks and read by checkPrivacy before any alternative login proceeds.
 * mCheckPrivacyView is set by whichever layout builder ran during the current login call.
 */
package com.lorriria.nt.ability.plugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.other.ArrowTextView;
import com.lorriria.tencent.qq.QQ;
import com.lorriria.tencent.wxapi.WXEntryActivity;
import com.lorriria.util.DeviceUtil;
import com.lorriria.util.LogUtil;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

@SuppressLint("SourceLockedOrientationActivity")
public class PluginAdapter_login_oneclick extends PluginAdapter_login_base {

	/**
	 * Created once by doInit and reused across login calls; every other method dereferences it, so
	 * none of them may run before login has initialised it.
	 */
	private PhoneNumberAuthHelper mAuthHelper;
	/**
	 * Token callback that is attached in login and detached on success; the same instance is
	 * passed to getInstance and to each setAuthListener call.
	 */
	private TokenResultListener mTokenResultListener;
	/**
	 * Whether the privacy checkbox is ticked. It is seeded from option.privacyState on each login,
	 * overwritten by checkbox click events, and copied into every EventClick.
	 */
	private boolean mCheckPrivacy = false;
	/**
	 * Hidden privacy-alert bubble that checkPrivacy reveals. login clears it before a layout
	 * builder assigns the new one, so a stale view from an earlier page is never shown.
	 */
	private View mCheckPrivacyView;

	{
		// The base class uses classPath2CheckEnabled to test whether the helper class is on the
		// classpath; "login" is the only API this adapter exposes.
		classPath2CheckEnabled = "com.mobile.auth.gatewayauth.PhoneNumberAuthHelper";
		name="oneclick";
		version="1.0.1";

		//接口列表
		apiList.add("login");
	}


	//初始化
	private void doInit(Context context) {
		// Both callbacks funnel into the same "oneClickLoginEvent". A JSON parse failure in either
		// one becomes an EventClick whose errCode is "-1" and whose err is the exception message.
		mTokenResultListener = new TokenResultListener() {
			@Override
			public void onTokenSuccess(String s) {
				try {
					LogUtil.log(PluginAdapter_login_oneclick.class.getSimpleName(), "onSuccess");
					TokenRet tokenRet = TokenRet.fromJson(s);
					// Only result code 600000 closes the page and emits. Any other code passed to
					// onTokenSuccess is only logged, and the page stays open.
					if ("600000".equals(tokenRet.getCode())) {
						// The listener is detached before the page is closed. login attaches it
						// again on every call, so the next login still receives tokens.
						mAuthHelper.setAuthListener(null);
						mAuthHelper.hideLoginLoading();
						mAuthHelper.quitLoginPage();
						emit("oneClickLoginEvent", new EventClick("oneClick", tokenRet, "", null));
						LogUtil.log("TAG", "onClick success:" + tokenRet.getCode());
					}
				} catch (Exception e) {
					emit("oneClickLoginEvent", new EventClick("oneClick", null, e.getMessage(), "-1"));
				}
			}

			@Override
			public void onTokenFailed(String s) {
				try {
					LogUtil.log(PluginAdapter_login_oneclick.class.getSimpleName(), "onFailed=" + s);
					// The loading indicator is hidden and the page is closed before parsing, so
					// the page closes even when the payload cannot be parsed.
					mAuthHelper.hideLoginLoading();
					mAuthHelper.quitLoginPage();
					TokenRet tokenRet = TokenRet.fromJson(s);
					emit("oneClickLoginEvent", new EventClick("oneClick", null, tokenRet.getMsg(), tokenRet.getCode()));
					LogUtil.log("TAG", "onClick failes:" + s);
				} catch (Exception e) {
					emit("oneClickLoginEvent", new EventClick("oneClick", null, e.getMessage(), "-1"));
				}
			}
		};
		// The helper is bound to the application context, not the activity. The SDK secret is read
		// from a string resource.
		mAuthHelper = PhoneNumberAuthHelper.getInstance(context.getApplicationContext(), mTokenResultListener);
		mAuthHelper.setAuthSDKInfo(context.getResources().getString(R.string.phone_auth_secret));
	}

	@Override
	protected void setDefaultMsg(Context context) {
		// Adds code 10001 to the base class's default message map after the base defaults are in
		// place.
		super.setDefaultMsg(context);
		mDefaultMsg.put(10001, "phone_login_error");
	}

	/**
	 * No activity results are handled here; the qq and wx flows report back through the callbacks
	 * set in their click handlers.
	 */
	@Override
	protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * doInit runs only when the helper is still null, so later calls reuse the helper. The second
	 * null check guards the rest of the method. Any align value other than "bottom", including
	 * null, selects the full-page layout.
	 */
	public void login(Activity activity, Plugin_login.Opt_login option, Callback<Plugin_login.Result_login> callback) {
		if (mAuthHelper == null) {
			doInit(activity);
		}
		if (mAuthHelper != null) {
			mCheckPrivacy = option.privacyState;
			// Cleared before a layout is built, so checkPrivacy sees only the bubble that belongs
			// to this page.
			mCheckPrivacyView = null;
			mAuthHelper.setAuthListener(mTokenResultListener);
			setUIClickListener(activity, option);
			if ("bottom".equals(option.align)) {
				selfDefineBottomCss(activity, option);
			} else {
				selfDefineFullCss(activity, option);
			}
			// Opens the auth page with a timeout argument of 5000. The result arrives in
			// mTokenResultListener, not through the callback parameter, which this method never
			// invokes.
			mAuthHelper.getLoginToken(activity, 5000);
		}
	}

	/**
	 * Re-registered on every login so that the lambda captures the current activity and option.
	 */
	private void setUIClickListener(Activity activity, Plugin_login.Opt_login option) {
		mAuthHelper.setUIClickListener((s, context, data) -> {
			LogUtil.log("TAG", "s1=" + s);
			try {
				// Event 700003 carries JSON with an "isChecked" flag. It updates mCheckPrivacy,
				// and a missing key reads as false.
				if ("700003".equals(s) && !TextUtils.isEmpty(data)) {
					JSONObject jsonObject = new JSONObject(data);
					mCheckPrivacy = jsonObject.optBoolean("isChecked");
				}
				// Event 700002 runs the privacy check. Every other event hides the bubble, so any
				// further interaction dismisses a visible alert.
				if ("700002".equals(s)) {
					checkPrivacy(activity, option);
				} else {
					if (mCheckPrivacyView != null) mCheckPrivacyView.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Returns the current checkbox state, and when it is unticked also alerts the user. The bubble
	 * is used only in "full" alignment when one exists; otherwise a toast is shown. An empty
	 * privacyCheckAlert suppresses both alerts, but false is still returned.
	 */
	private boolean checkPrivacy(Activity activity, Plugin_login.Opt_login option) {
		if (!mCheckPrivacy) {
			Log.e("qqLoginView", "clock11:" + option.privacyCheckAlert);
			if (!TextUtils.isEmpty(option.privacyCheckAlert)) {
				if (mCheckPrivacyView != null && "full".equals(option.align)) {
					mCheckPrivacyView.setVisibility(View.VISIBLE);
					animation(activity);
				} else {
					Toast.makeText(activity, option.privacyCheckAlert, Toast.LENGTH_SHORT).show();
				}
			}
		}
		return mCheckPrivacy;
	}

	/**
	 * Plays the alpha animation on the bubble and clears it when it ends. Failures, including
	 * Errors, are only printed, so a missing animation resource leaves the bubble visible without
	 * animation.
	 */
	private void animation(Activity activity) {
		try {
			Animation alphaAnim = AnimationUtils.loadAnimation(activity, R.anim.plugin_0_1_alpha_anim);
			alphaAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						if (mCheckPrivacyView != null) {
							mCheckPrivacyView.clearAnimation();
						}
					} catch (Exception | Error e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			if (mCheckPrivacyView != null) {
				mCheckPrivacyView.startAnimation(alphaAnim);
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the image at path only when path is non-empty and the file exists; otherwise it uses
	 * defaultIcon. FIT_XY stretches the image to whatever size the parent's layout params give it.
	 */
	private ImageView createImageView(Activity activity, int defaultIcon, String path) {
		ImageView iconImageView = new ImageView(activity);
		iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			try {
				iconImageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(path)));
			} catch (FileNotFoundException e) {
				iconImageView.setImageResource(defaultIcon);
			}
		} else {
			iconImageView.setImageResource(defaultIcon);
		}
		return iconImageView;
	}

	/**
	 * Builds the small "last login" badge shown over a login icon. The text colour falls back to
	 * white when colorStr cannot be parsed.
	 */
	private View addLastLoginView(Activity activity, String lastLoginText, String colorStr) {
		int padding_top_bottom = dp2px(activity, 3);
		int padding_left = dp2px(activity, 6);
		int padding_right = dp2px(activity, 7);
		TextView lastView = new TextView(activity);
		lastView.setText(lastLoginText);
		lastView.setTextColor(getColor(activity, colorStr, android.R.color.white));
		lastView.setPadding(padding_left, padding_top_bottom, padding_right, padding_top_bottom);
		lastView.setGravity(Gravity.RIGHT);
		lastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		try {
			@SuppressLint("WrongConstant")
			ApplicationInfo ai = activity.getApplicationInfo();
			Resources res = activity.getResources();
			// The drawable is looked up by name in the app's own package. If it is absent the id
			// is 0, getDrawable throws, the exception is caught, and the badge keeps no
			// background.
			@SuppressLint("DiscouragedApi")
			int rightTopId = res.getIdentifier("plugin_last", "drawable", ai.packageName);
			Drawable drawable = activity.getResources().getDrawable(rightTopId);
			lastView.setBackground(drawable);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		return lastView;
	}

	/**
	 * The qq tile is a 38 dp square icon centred in a FrameLayout, with the optional badge pinned
	 * top-right. The wx and account tiles follow the same pattern.
	 */
	private View qqLoginView(Activity activity, String iconPath, boolean lastLogin, Plugin_login.Opt_login option) {
		int wh = dp2px(activity, 38);
		FrameLayout ll = new FrameLayout(activity);
		FrameLayout.LayoutParams ll_lp = new FrameLayout.LayoutParams(wh, wh);
		ll_lp.gravity = Gravity.CENTER;
		ImageView ivQQ = createImageView(activity, R.drawable.qq, iconPath);
		ivQQ.setOnClickListener(v -> {
			// Nothing happens until the privacy box is ticked. The icon is then disabled for 1000
			// ms so that repeated taps cannot launch the flow twice.
			if (!checkPrivacy(activity, option)) return;
			ivQQ.setEnabled(false);
			ivQQ.postDelayed(() -> ivQQ.setEnabled(true), 1000);
			// The callback is stored in a static field of PluginAdapter_login_oneclick_assist
			// before that activity is started. Each callback closes the auth page before emitting
			// with type "qq".
			PluginAdapter_login_oneclick_assist.mloginCallback = new QQ.LoginCallback() {
				@Override
				public void success(JSONObject result) {
					mAuthHelper.quitLoginPage();
					LogUtil.log("TAG", "QQ__ success:" + result.toString());
					emit("oneClickLoginEvent", new EventClick("qq", result, "", null));
				}

				@Override
				public void failed(int error, String msg) {
					mAuthHelper.quitLoginPage();
					LogUtil.log("TAG", "QQ__ failed:" + msg);
					emit("oneClickLoginEvent", new EventClick("qq", null, msg, null));
				}
			};
			activity.startActivity(new Intent(activity, PluginAdapter_login_oneclick_assist.class));
		});
		ll.addView(ivQQ, ll_lp);
		if (lastLogin) {
			FrameLayout.LayoutParams rle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			rle.gravity = Gravity.TOP | Gravity.RIGHT;
			ll.addView(addLastLoginView(activity, option.lastLoginText, option.themeColor), rle);
		}
		return ll;
	}

	private View wxLoginView(Activity activity, String iconPath, boolean lastLogin, Plugin_login.Opt_login option) {
		int wh = dp2px(activity, 38);
		FrameLayout ll = new FrameLayout(activity);
		FrameLayout.LayoutParams ll_lp = new FrameLayout.LayoutParams(wh, wh);
		ll_lp.gravity = Gravity.CENTER;
		@SuppressLint("UseCompatLoadingForDrawables")
		ImageView ivwx = createImageView(activity, R.drawable.weixin, iconPath);
		ivwx.setOnClickListener(v -> {
			if (!checkPrivacy(activity, option)) return;
			ivwx.setEnabled(false);
			ivwx.postDelayed(() -> ivwx.setEnabled(true), 1000);
			// The wx flow is started directly with a callback. Success emits the result JSON and
			// failure emits only the message, each after closing the auth page.
			WXEntryActivity.wxLogin(activity, WXEntryActivity.getIWXAPIInstance(activity), new WXEntryActivity.WxCallback() {
				@Override
				public void success(JSONObject result) {
					mAuthHelper.quitLoginPage();
					emit("oneClickLoginEvent", new EventClick("wx", result, "", null));
					LogUtil.log("TAG", "wx success:" + result.toString());
				}

				@Override
				public void failed(int error, String msg) {
					mAuthHelper.quitLoginPage();
					emit("oneClickLoginEvent", new EventClick("wx", null, msg, null));
					LogUtil.log("TAG", "wx failed:" + msg);
				}
			});
		});
		ll.addView(ivwx, ll_lp);
		if (lastLogin) {
			FrameLayout.LayoutParams rle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			rle.gravity = Gravity.TOP | Gravity.RIGHT;
			ll.addView(addLastLoginView(activity, option.lastLoginText, option.themeColor), rle);
		}
		return ll;
	}

	private View accountLoginView(Activity activity, String iconPath, boolean lastLogin, Plugin_login.Opt_login option) {
		int wh = dp2px(activity, 38);
		FrameLayout ll = new FrameLayout(activity);
		FrameLayout.LayoutParams ll_lp = new FrameLayout.LayoutParams(wh, wh);
		ll_lp.gravity = Gravity.CENTER;
		ImageView ivaccount = createImageView(activity, R.drawable.modo, iconPath);
		// No third-party call is made: after the privacy check passes, the page closes and an
		// "account" event with null data and error is emitted for the host to handle.
		ivaccount.setOnClickListener(v -> {
			if (!checkPrivacy(activity, option)) return;
			mAuthHelper.quitLoginPage();
			emit("oneClickLoginEvent", new EventClick("account", null, null, null));
		});
		ll.addView(ivaccount, ll_lp);
		if (lastLogin) {
			FrameLayout.LayoutParams rle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			rle.gravity = Gravity.TOP | Gravity.RIGHT;
			ll.addView(addLastLoginView(activity, option.lastLoginText, option.themeColor), rle);
		}
		return ll;
	}

	/**
	 * lastLogin compares type with option.lastLoginType, so type must be non-null. Types other
	 * than "qq", "wx" and "account" return null, and callers skip them.
	 */
	private View getViewByLoginType(Activity activity, View parent, String type, String iconPath, Plugin_login.Opt_login option) {
		boolean lastLogin = type.equals(option.lastLoginType);
		View view = null;
		switch (type) {
			case "qq":
				view = qqLoginView(activity, iconPath, lastLogin, option);
				break;
			case "wx":
				view = wxLoginView(activity, iconPath, lastLogin, option);
				break;
			case "account":
				view = accountLoginView(activity, iconPath, lastLogin, option);
				break;
		}
		return view;
	}


	/**
	 * Color.parseColor throws on a null or malformed string, so for example a themeColor of "abc"
	 * falls back to the defValue resource colour.
	 */
	private int getColor(Activity activity, String colorStr, @ColorRes int defValue) {
		try {
			return Color.parseColor(colorStr);
		} catch (Exception e) {
			e.printStackTrace();
			return activity.getResources().getColor(defValue);
		}
	}

	/**
	 * Reads a colour resource. If the lookup throws, the given int is returned unchanged.
	 */
	private int getColorXml(Activity activity, @ColorRes int id, @ColorInt int defValue) {
		try {
			return activity.getResources().getColor(id);
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}

	/**
	 * Builds the overlay for the full-page layout. The switch text is centred at the top, a row of
	 * login tiles sits 70 dp above the bottom, and the hidden privacy bubble is overlaid at the
	 * bottom-left of that row. The whole view is offset down by logBtnOffsetY dp.
	 */
	protected View initFullSwitchView(Activity activity, int logBtnOffsetY, Plugin_login.Opt_login option) {
		int margin5 = dp2px(activity, 5);
		int PRIVACY_OFFSET_LEFT = dp2px(activity, 15);//隐私协议的XY
		// Each tile slot is 90 by 60 dp. At density 2 that is 180 by 120 px, and the 38 dp icon is
		// centred inside it.
		int ITEM_WIDTH = dp2px(activity, 60 + 30);
		int ITEM_HEIGHT = dp2px(activity, 60);
		int margin_bottom = dp2px(activity, 70);

		RelativeLayout view = new RelativeLayout(activity);

		TextView tvSwitch = new TextView(activity);
		tvSwitch.setText(option.switchBtnText);
		tvSwitch.setTextColor(getColorXml(activity, R.color.plugin_one_switch_text_color, activity.getResources().getColor(R.color.plugin_modo_black)));
		tvSwitch.setGravity(Gravity.CENTER);
		tvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvSwitch.setBackground(null);
		tvSwitch.setPadding(margin5, margin5, margin5, margin5);
		tvSwitch.setOnClickListener(v -> {
			mAuthHelper.quitLoginPage();
			emit("oneClickLoginEvent", new EventClick("another", null, null, null));
			LogUtil.log("TAG", "another");

		});
		RelativeLayout.LayoutParams tvSwitch_lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				dp2px(activity, 50));
		tvSwitch_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		view.addView(tvSwitch, tvSwitch_lp);

		FrameLayout otherLl = new FrameLayout(activity);
		LinearLayout ll = new LinearLayout(activity);

		FrameLayout.LayoutParams ll_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		ll_lp.gravity = Gravity.CENTER;

		// A null or empty loginTypes leaves the row empty. Unknown types are skipped, but the
		// index i still counts them, so only the entry at index 0 gets no left margin.
		if (option.loginTypes != null && option.loginTypes.length > 0) {
			for (int i = 0; i < option.loginTypes.length; i++) {
				String type = option.loginTypes[i].type;
				String path = option.loginTypes[i].path;
				View child = getViewByLoginType(activity, ll, type, path, option);
				if (child != null) {
					LinearLayout.LayoutParams ll_lp2 = new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
					ll_lp2.leftMargin = i == 0 ? 0 : margin5;
					ll_lp2.rightMargin = margin5;
					ll_lp2.bottomMargin = margin5;
					ll_lp2.topMargin = margin5;
					ll.addView(child, ll_lp2);
				}
			}
		}
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		otherLl.addView(ll, ll_lp);


		FrameLayout.LayoutParams checkLl_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		checkLl_lp.gravity = Gravity.BOTTOM;
		checkLl_lp.setMargins(dp2px(activity, 10), 0, 0, 0);


		FrameLayout checkLl = new FrameLayout(activity);
		ArrowTextView tvCheckMsg = new ArrowTextView(activity);
		tvCheckMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvCheckMsg.setText(option.privacyCheckAlert);
		tvCheckMsg.setTextColor(Color.WHITE);
		tvCheckMsg.setPadding(PRIVACY_OFFSET_LEFT, PRIVACY_OFFSET_LEFT, PRIVACY_OFFSET_LEFT, PRIVACY_OFFSET_LEFT);
		tvCheckMsg.setOnClickListener(view1 -> {
			checkLl.setVisibility(View.INVISIBLE);
		});
		checkLl.addView(tvCheckMsg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		otherLl.addView(checkLl, checkLl_lp);
		checkLl.setVisibility(View.INVISIBLE);
		// Publishes the bubble for checkPrivacy. It starts INVISIBLE, and tapping it hides it
		// again.
		mCheckPrivacyView = checkLl;

		RelativeLayout.LayoutParams otherLl_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		otherLl_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		otherLl_lp.bottomMargin = margin_bottom;
		view.addView(otherLl, otherLl_lp);


		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// logBtnOffsetY arrives in dp and is converted here. With a value of 390 at density 3, the
		// top margin is 1170 px.
		layoutParams.setMargins(margin5, dp2px(activity, logBtnOffsetY), margin5, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		view.setLayoutParams(layoutParams);
		// INVISIBLE rather than GONE, so that when thirdLogin is false the row still takes its
		// space and the bubble stays in place.
		if (option.thirdLogin) {
			ll.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.INVISIBLE);
		}

		return view;
	}


	/**
	 * The earlier registrations are removed first, so repeated login calls do not stack views from
	 * the previous page.
	 */
	private void selfDefineFullCss(Activity activity, Plugin_login.Opt_login option) {
		mAuthHelper.removeAuthRegisterXmlConfig();
		mAuthHelper.removeAuthRegisterViewConfig();
		// Thirty percent of the screen height in dp. For example, 2400 px at density 3 is 800 dp,
		// which gives 240. The number field is then placed at 240, the slogan at 284, the button
		// at 331, the logo at 46 and the overlay at 390.
		int logBtnOffsetY =
				(int) (px2dp(activity, DeviceUtil.deviceHeight(activity)) * 0.3f);

		mAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
				.setView(initFullSwitchView(activity, 150 + logBtnOffsetY, option))
				.setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
				.setCustomInterface(context -> {
				})

				.build());

		// Sensor portrait is used everywhere except on API level O exactly, which uses
		// SCREEN_ORIENTATION_BEHIND instead.
		int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
		}

		int color = getColor(activity, option.themeColor, R.color.plugin_modo_green);
		mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
				.setPrivacyState(option.privacyState)//隐私协议是否默认勾选
				.setPrivacyBefore(option.privacyBefore)
				.setAppPrivacyOne(option.privacyOneText, option.privacyOneUrl)
				.setAppPrivacyTwo(option.privacyTwoText, option.privacyTwoUrl)
				.setAppPrivacyColor(getColorXml(activity, R.color.plugin_one_check_text_color, Color.GRAY), color)
				.setPrivacyConectTexts(getPrivacyConectTexts(activity))
				.setLogBtnText(option.logBtnText)//按钮文字
				.setLogBtnTextColor(getColorXml(activity, R.color.plugin_one_login_text_color, Color.WHITE))
				.setSwitchAccHidden(true)
				.setLogBtnToastHidden(true)
				.setNavColor(Color.parseColor("#FFFFFF"))
				.setStatusBarColor(Color.parseColor("#000000"))

				.setSloganText(option.sloganText)
				.setSloganTextColor(getColorXml(activity, R.color.plugin_one_slogan_text_color, Color.GRAY))
				.setSloganOffsetY(logBtnOffsetY + 44)
				.setSloganTextSizeDp(13)
				.setLightColor(false)
				.setNumberSizeDp(30)
				.setNumberColor(activity.getResources().getColor(R.color.plugin_modo_dark))
				.setNumFieldOffsetY(logBtnOffsetY)
				.setLogBtnTextSizeDp(18)
				.setLogBtnOffsetY(logBtnOffsetY + 91)
				.setLogBtnWidth(380)

				.setWebViewStatusBarColor(color)
				.setWebNavColor(color)
				.setAuthPageActIn("plugin_in_activity", "plugin_out_activity")
				.setAuthPageActOut("plugin_in_activity", "plugin_out_activity")
				.setVendorPrivacyPrefix("《")
				.setVendorPrivacySuffix("》")
				.setCheckedImgPath("plugin_checked")
				.setUncheckedImgPath("plugin_uncheck")

				.setCheckBoxWidth(15)
				.setCheckBoxHeight(15)
				.setPageBackgroundPath("plugin_page")
				.setLogoImgPath("plugin_logo")
				.setLogoWidth(105)
				.setLogoHeight(90)
				.setLogoOffsetY(logBtnOffsetY - 194)
				.setLogBtnBackgroundPath("plugin_login")
				.setScreenOrientation(screenOrientation)
				.setNavHidden(true)
				.create());


	}


	/**
	 * Builds the bottom-dialog variant. An XML header with close and skip buttons, an optional
	 * switch row, and the privacy bubble are registered, and then a 320-high dialog config
	 * anchored to the bottom is applied.
	 */
	private void selfDefineBottomCss(Activity activity, Plugin_login.Opt_login option) {

		mAuthHelper.removeAuthRegisterXmlConfig();
		mAuthHelper.removeAuthRegisterViewConfig();

		int color = getColor(activity, option.themeColor, R.color.plugin_modo_green);

		int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
		}
		// Used only when titlePosition is "left": the title gains 25 dp of top margin and the
		// header background is fixed at 70 dp high.
		int top_offset_y = dp2px(activity, 25);//标题靠左时的额外上边距
		int bg_height = dp2px(activity, 70);//背景的高度
		mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
				.setLayout(R.layout.plugin_dialog_action_bar, new AbstractPnsViewDelegate() {
					@Override
					public void onViewCreated(View view) {
						findViewById(R.id.btn_close).setOnClickListener(view1 -> {
							mAuthHelper.quitLoginPage();
						});
						// A non-empty skipText swaps the close button for a skip label, and both
						// of them simply close the auth page.
						if (!TextUtils.isEmpty(option.skipText)) {
							findViewById(R.id.tv_skip).setOnClickListener(view1 -> {
								mAuthHelper.quitLoginPage();
							});
							findViewById(R.id.tv_skip).setVisibility(View.VISIBLE);
							findViewById(R.id.btn_close).setVisibility(View.GONE);
							((TextView) findViewById(R.id.tv_skip)).setText(option.skipText);
						}
						if (!TextUtils.isEmpty(option.describeText)) {
							((TextView) findViewById(R.id.tv_desc)).setText(option.describeText);
							findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
						}
						if (!TextUtils.isEmpty(option.titleText)) {
							((TextView) findViewById(R.id.tv_title)).setText(option.titleText);
						}
						if (!TextUtils.isEmpty(option.titlePosition)) {
							if ("left".equals(option.titlePosition)) {
								((TextView) findViewById(R.id.tv_title)).setGravity(Gravity.LEFT);
								FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tv_title).getLayoutParams();
								layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + top_offset_y, layoutParams.rightMargin, layoutParams.bottomMargin);
								findViewById(R.id.tv_title).setLayoutParams(layoutParams);

								((TextView) findViewById(R.id.tv_title)).setGravity(Gravity.LEFT);
								FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.iv_bg).getLayoutParams();
								layoutParams1.height = bg_height;
								findViewById(R.id.iv_bg).setLayoutParams(layoutParams1);
							} else {
								((TextView) findViewById(R.id.tv_title)).setGravity(Gravity.CENTER);
							}
						}

						// The header background is looked up by name. If the drawable is missing,
						// the exception is caught and the layout's own image is kept.
						try {
							@SuppressLint("WrongConstant") ApplicationInfo ai = activity.getApplicationInfo();
							Resources res = activity.getResources();
							@SuppressLint("DiscouragedApi") int rightTopId = res.getIdentifier("plugin_bottom", "drawable", ai.packageName);
							Drawable drawable = activity.getResources().getDrawable(rightTopId);
							((ImageView) findViewById(R.id.iv_bg)).setImageDrawable(drawable);
						} catch (Exception | Error e) {
							e.printStackTrace();
						}
					}
				}).build());

		// The switch row is registered only when switchBtnText is non-empty. The privacy bubble
		// view is always registered.
		if (!TextUtils.isEmpty(option.switchBtnText)) {
			//切换到其他登录方式
			mAuthHelper.addAuthRegistViewConfig("another", new AuthRegisterViewConfig.Builder()
					.setView(selfDefineBottomCssAnother(activity, option.switchBtnText, color))
					.setRootViewId(2)
					.setCustomInterface(context -> {

					})
					.build());
		}

		//隐私协议窗口
		mAuthHelper.addAuthRegistViewConfig("privacy", new AuthRegisterViewConfig.Builder()
				.setView(selfDefineBottomCssPrivacy(activity, option.privacyCheckAlert, option.privacyOneText, color)).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
				.setCustomInterface(context -> {

				})
				.build());

		// Fixed offsets position the elements inside the dialog. For example, the number field is
		// at 75 and shifted -90 horizontally, the slogan is a single space at 81, the button is at
		// 145 and the privacy text is at 210.
		mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
				.setAppPrivacyOne(option.privacyOneText,option.privacyOneUrl)
				.setAppPrivacyTwo(option.privacyTwoText,option.privacyTwoUrl)
				.setAppPrivacyColor(getColorXml(activity, R.color.plugin_one_check_text_color, Color.GRAY), color)
				.setPrivacyState(option.privacyState)//隐私协议是否默认勾选
				.setPrivacyBefore(option.privacyBefore)
				.setPrivacyConectTexts(getPrivacyConectTexts(activity))
				.setPrivacyOffsetY(210)
				.setLogBtnText(option.logBtnText)
				.setLogBtnTextColor(getColorXml(activity, R.color.plugin_one_login_text_color, Color.WHITE))
				.setWebNavColor(color)
				.setStatusBarColor(color)
				.setWebNavColor(color)
				.setWebViewStatusBarColor(color)
				.setNavHidden(true)
				.setSwitchAccHidden(true)
				.setLogBtnToastHidden(true)
				.setLogoOffsetY(0)
				.setLogoWidth(60)
				.setLogoHeight(60)
				.setNumFieldOffsetY(75)
				.setNumberSizeDp(16)
				.setNumberFieldOffsetX(-90)
				.setNumberColor(activity.getResources().getColor(R.color.plugin_modo_dark))
				.setSloganText(" ")
				.setSloganOffsetY(81)
				.setSloganTextSizeDp(11)
				.setLogBtnOffsetY(145)
				.setLogBtnMarginLeftAndRight(30)
				.setLogBtnTextSizeDp(17)
				.setLogBtnBackgroundPath("plugin_login")
				.setPageBackgroundPath("plugin_dialog_page_background")
				.setAuthPageActIn("plugin_in_activity", "plugin_out_activity")
				.setAuthPageActOut("plugin_in_activity", "plugin_out_activity")
				.setVendorPrivacyPrefix("《")
				.setVendorPrivacySuffix("》")
				.setCheckedImgPath("plugin_checked")
				.setUncheckedImgPath("plugin_uncheck")
				.setDialogHeight(320)
				.setDialogBottom(true)
				.setDialogAlpha(0.4f)
				.setScreenOrientation(screenOrientation)
				.create());
	}

	/**
	 * Wraps the bubble in a vertical LinearLayout pinned to the bottom with a 58 dp bottom margin.
	 * The left margin is 43 dp when privacyOne is empty, and 15 dp otherwise.
	 */
	private View selfDefineBottomCssPrivacy(Activity activity, String checkPrivacyAlert, String privacyOne, @ColorInt int color) {
		int dp10 = dp2px(activity, 10);
		int dp15 = dp2px(activity, 15);
		int nonePrivacyOne = dp2px(activity, 40 + 3);
		int margin_bottom = dp2px(activity, 40 + 14 + 4);


		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout checkLl = new FrameLayout(activity);
		ArrowTextView tvCheckMsg = new ArrowTextView(activity);
		tvCheckMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvCheckMsg.setText(checkPrivacyAlert);
		tvCheckMsg.setTextColor(Color.WHITE);
		tvCheckMsg.setPadding(dp10, dp10, dp10, dp15);
		tvCheckMsg.setOnClickListener(view1 -> {
			checkLl.setVisibility(View.INVISIBLE);
		});
		checkLl.addView(tvCheckMsg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		view.addView(checkLl, ll_lp);
		checkLl.setVisibility(View.INVISIBLE);
		// Publishes the bubble for checkPrivacy. In this layout, alignment is not "full", so
		// checkPrivacy shows a toast instead of the bubble.
		mCheckPrivacyView = checkLl;

		RelativeLayout.LayoutParams ll_lp_parent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll_lp_parent.setMargins(TextUtils.isEmpty(privacyOne) ? nonePrivacyOne : dp15, 0, dp10, margin_bottom);//底部位置
		ll_lp_parent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(ll_lp_parent);

		return view;
	}

	/**
	 * Builds a 50 dp row with the switch text at the right, a 20 dp icon at the left, and a 1 dp
	 * divider along the bottom, inset 10 dp at each side.
	 */
	private View selfDefineBottomCssAnother(Activity activity, String switchBtnText, @ColorInt int color) {
		int dp1 = dp2px(activity, 1);
		int dp5 = dp2px(activity, 5);
		int dp10 = dp2px(activity, 10);
		int dp20 = dp2px(activity, 20);

		//创建父布局
		RelativeLayout rela = new RelativeLayout(activity);
		RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				dp2px(activity, 50));
		ll_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ll_lp.rightMargin = dp5;

		TextView tvSwitch = new TextView(activity);
		tvSwitch.setText(switchBtnText);
		tvSwitch.setTextColor(color);
		tvSwitch.setPadding(dp10, dp10, dp10, dp10);
		tvSwitch.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		// Closes the page and emits an "another" event so that the host can open a different login
		// method.
		tvSwitch.setOnClickListener(v -> {

			mAuthHelper.quitLoginPage();
			emit("oneClickLoginEvent", new EventClick("another", null, null, null));
			LogUtil.log("TAG", "another");

		});
		rela.addView(tvSwitch, ll_lp);

		ImageView imageNumber = new ImageView(activity);
		try {
			@SuppressLint("WrongConstant") ApplicationInfo ai = activity.getApplicationInfo();
			Resources res = activity.getResources();
			@SuppressLint("DiscouragedApi") int rightTopId = res.getIdentifier("plugin_number", "drawable", ai.packageName);
			Drawable drawable = activity.getResources().getDrawable(rightTopId);
			imageNumber.setImageDrawable(drawable);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams ll_lp_img = new RelativeLayout.LayoutParams(dp20, dp20);
		ll_lp_img.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ll_lp_img.addRule(RelativeLayout.CENTER_VERTICAL);
		ll_lp_img.leftMargin = dp10;

		rela.addView(imageNumber, ll_lp_img);

		View vLine = new View(activity);
		vLine.setBackgroundColor(activity.getResources().getColor(R.color.plugin_modo_light));

		RelativeLayout.LayoutParams ll_lp_line = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dp1);
		ll_lp_line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_lp_line.leftMargin = dp10;
		ll_lp_line.rightMargin = dp10;

		rela.addView(vLine, ll_lp_line);

		RelativeLayout.LayoutParams ll_lp_line2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dp2px(activity, 50));
		ll_lp_line2.setMargins(dp10, dp2px(activity, 10), dp10, 0);
		ll_lp_line2.addRule(RelativeLayout.CENTER_IN_PARENT);


		rela.setLayoutParams(ll_lp_line2);

		return rela;
	}

	/**
	 * Splits the string resource on "%". For example, "a%b" becomes ["a","b"]. null is returned
	 * when the lookup fails.
	 */
	private String[] getPrivacyConectTexts(Activity activity) {
		try {
			return activity.getResources().getString(R.string.plugin_one_click_privacyConectTexts).split("%");
		} catch (Exception | Error e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * dp 转 px
	 */
	private int dp2px(Context context, float value) {
		// Rounds to the nearest pixel: 38 dp at density 2.75 is 104.5 + 0.5, which truncates to
		// 105. If the metrics cannot be read, the value is returned unscaled.
		float scale = 0.0f;
		try {
			scale = context.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			return (int) value;
		}
		return (int) (value * scale + 0.5F);
	}

	/**
	 * 像素px值转换为dp
	 */
	private int px2dp(Context context, float value) {
		// The inverse of dp2px. For example, 2400 px at density 3 is 800 + 0.5, which truncates to
		// 800. If the metrics cannot be read, the value is returned unchanged.
		float scale = 0.0f;
		try {
			scale = context.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			return (int) value;
		}
		return (int) (value / scale + 0.5F);
	}

	/**
	 * Holds screen width and height in dp, as filled by updateScreenSize.
	 */
	private class ScreenSize {
		public int screenWidthDp;
		public int screenHeightDp;
	}

	/**
	 * Measures the device in dp and swaps the width and height when the effective rotation is 90
	 * or 270. For example, 1080 by 2400 px at density 3 is 360 by 800 dp. A landscape request then
	 * yields a width of 800 and a height of 360.
	 */
	protected ScreenSize updateScreenSize(Activity activity, int screenOrientation) {
		ScreenSize result = new ScreenSize();
		int height = px2dp(activity, DeviceUtil.deviceHeight(activity));
		int width = px2dp(activity, DeviceUtil.deviceWidth(activity));
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// An orientation value of 3 is replaced by the activity's requested orientation before the
		// switch. Other values that are not listed keep the display's real rotation.
		if (screenOrientation == 3) {
			screenOrientation = activity.getRequestedOrientation();
		}

		// 明确的横屏方向按 90 度处理，明确的竖屏方向按 180 度处理
		switch (screenOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
				rotation = Surface.ROTATION_90;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
				rotation = Surface.ROTATION_180;
				break;
			default:
				break;
		}
		switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				result.screenHeightDp = height;
				result.screenWidthDp = width;
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				//横屏
				result.screenHeightDp = width;
				result.screenWidthDp = height;
				break;
		}
		return result;
	}

	/**
	 * The payload for every "oneClickLoginEvent". The type is one of "oneClick", "qq", "wx",
	 * "account" or "another". On success data holds the result, and on failure err and errCode are
	 * set.
	 */
	private class EventClick {
		public String type;
		public Object data;
		public String err;
		public String errCode;
		public boolean privacyState;

		public EventClick(String type, Object data, String err, String errCode) {
			this.type = type;
			this.data = data;
			this.err = err;
			this.errCode = errCode;
			// Captured at construction, so the event records the checkbox state at the moment it
			// was emitted.
			privacyState = mCheckPrivacy;
		}
	}

}
