/*
 * Shows a list of account-binding channels for the logged-in user, and on a tap either reports the
 * channel as already bound or starts binding it. init reads the user id and builds the list of
 * channel keys, either from the full login configuration or from the channels named in the intent,
 * then gives that list to a channel view. The view's click handler decides between reporting
 * "already" and starting a binding. The cached bound-name fields are shared state: they are loaded
 * from the stored binding record and refreshed after each successful bind, both in requestSuccess
 * and in onActivityResult. Every outcome is reported through handlerCallback with code 22,
 * including a plain "close" message when the screen is destroyed.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDChannelView;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GdNewBindActivity extends GDBaseActivity {

	private static final String TAG = "GdNewBindActivity";
	private Activity mActivity;
	private Button gd_header_back;
	private Button gd_header_close;
	private TextView gd_header_title;
	private GDFixRelativeLayout id_bind_linearlayout;
	/**
	 * Holds the empty array until checkIntentParams replaces it with the string-array extra from
	 * the intent.
	 */
	private String[] mBindArray = {};
	/**
	 * Requested channel keys with duplicates removed. Their order follows the HashSet and does not
	 * matter, because initBindListView only tests membership.
	 */
	private ArrayList<String> mBindList;
	/**
	 * Keys given to the channel view, in display order. A tapped position is used as an index into
	 * this list.
	 */
	private ArrayList<String> mShowBindList;
	/**
	 * Bound names per channel, read from the stored binding record. In the click handler any
	 * non-null value, even an empty string, counts as bound. requestSuccess is stricter and also
	 * trims the name and rejects an empty one.
	 */
	private String email, lineName, twitterName, facebookName, phone, googleName, whatsappName, appleName;
	private GDLoginBindingAction mGDLoginBindingAction;
	/**
	 * Set by initData from GDAppInfo. It stays null when no user info is stored, and
	 * onActivityResult then sends no success callback.
	 */
	private String userId;

	@Override
	public void requestSuccess(GData gdata) {
		int api = gdata.getRequestType();
		Map resultMap = gdata.getData();
		// Unboxing here runs before the switch, so every result map, whatever its request type,
		// must hold an Integer under "code".
		int resultTemp = (Integer) resultMap.get("code");
		// Only request types 217 to 222 are handled; every other type is ignored apart from the
		// unboxing above.
		switch (api) {
			case 217:
			case 218:
			case 219:
			case 220:
			case 221:
			case 222:
				// One map is reused for every callback below. Each put overwrites the same two
				// keys, so each JSON string carries only the channel just checked.
				Map map = new HashMap();
				GDToast.showToast(getActivity(), gdata.getMessage());
				// Only code 1000 refreshes the bound names and sends callbacks. The toast above is
				// shown for every result code.
				if (resultTemp == 1000) {
					// Refreshes the cached names first, so that a later tap on the newly bound
					// channel reports "already".
					readBindingNames(userId);
					// Example: if the record holds both a Facebook and a Google name, two
					// callbacks go out, first with bindType "fb" and then with "google". A
					// callback is sent for every bound channel in the record, not only the one
					// just bound.
					GDBindingUserRecord userBindingAccount = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
					if (userBindingAccount != null) {
						if (userBindingAccount.getUserFacebookName() != null && !(userBindingAccount.getUserFacebookName()).trim().equals("")) {
							map.put("status", "success");
							map.put("bindType", "fb");
							handlerCallback(22, JSON.toJSONString(map));
						}
						if (userBindingAccount.getUserLineName() != null && !(userBindingAccount.getUserLineName()).trim().equals("")) {
							map.put("status", "success");
							map.put("bindType", "line");
							handlerCallback(22, JSON.toJSONString(map));
						}
						if (userBindingAccount.getUserGoogleName() != null && !(userBindingAccount.getUserGoogleName()).trim().equals("")) {
							map.put("status", "success");
							map.put("bindType", "google");
							handlerCallback(22, JSON.toJSONString(map));
						}
						if (userBindingAccount.getUserTwitterName() != null && !(userBindingAccount.getUserTwitterName()).trim().equals("")) {
							map.put("status", "success");
							map.put("bindType", "twitter");
							handlerCallback(22, JSON.toJSONString(map));
						}
						if (userBindingAccount.getUserAppleName() != null && !(userBindingAccount.getUserAppleName()).trim().equals("")) {
							map.put("status", "success");
							map.put("bindType", "apple");
							handlerCallback(22, JSON.toJSONString(map));
						}
						if (userBindingAccount.getUserWhatsAppName() != null && !(userBindingAccount.getUserWhatsAppName()).trim().equals("")) {
							map.put("status", "success");
							map.put("bindType", "whatsapp");
							handlerCallback(22, JSON.toJSONString(map));
						}
					}
				}
				break;
			default:
				break;

		}

	}

	@Override
	public void requestFail(GData gdata) {
		// Failures only show the message. No callback is sent and the cached names keep their
		// values.
		GDToast.showToast(getActivity(), gdata.getMessage());
	}

	@Override
	public void init() {
		// Both lists must exist before checkIntentParams and the list builders add to them.
		mBindList = new ArrayList<>();
		mShowBindList = new ArrayList<>();
		// Must be set before the next line, because getString reads mActivity.
		mActivity = getActivity();
		gd_header_title.setText(getString("gd_retrieve_way"));
		gd_header_back.setVisibility(View.GONE);
		gd_header_close.setVisibility(View.VISIBLE);
		// Runs before the list is built so that userId is set when the builders read the binding
		// record.
		initData();
		if (!checkIntentParams()) {
			// 外部为 All 时为 false
			bindListAll(userId);
		} else {
			initBindListView(mBindList, userId);
		}
		// Runs on both branches. If neither builder added anything, the channel view gets an empty
		// list.
		setBindChannel(mShowBindList);
	}

	private String getString(String key) {
		return ResLoader.getString(mActivity, key);
	}

	public boolean checkIntentParams() {
		// A key of "all" anywhere in the array overrides all other keys, and mBindList is then
		// left empty.
		mBindArray = getIntent().getStringArrayExtra("PROXY_INTENT_DATA");
		if (Arrays.asList(mBindArray).contains("all")) {
			return false;
		} else {
			mBindList.addAll(Arrays.asList(mBindArray));
			// 去除重复绑定的元素
			HashSet set = new HashSet(mBindList);
			mBindList.clear();
			mBindList.addAll(set);
		}
		return true;
	}

	private void initData() {
		// User info here comes from GDAppInfo, while the list builders and setBindChannel read it
		// from GDLib.
		GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(getActivity());
		if (userInfo == null) {
			// On this path userId is not assigned.
			showParamsError(400);
		} else {
			userId = userInfo.getUserid();
			GDDebug.debug(getActivity(), "綁定中心，從儲存獲取：userId=" + userId);

		}

	}

	/**
	 * 设置显示绑定列表
	 */

	public void setBindChannel(final List<String> showBindList) {
		GDInfoUser userInfo = GDLib.getInstance().getUserInfo(getActivity());
		// Like bindListAll and initBindListView, this only logs when the user info is missing.
		if (userInfo == null) {
			GDDebug.debug(getActivity(), "userInfo爲空，請確認是否登錄");
			return;
		}
		// Read once when the view is built. Every later tap compares against these captured
		// values.
		final int loginType = userInfo.getLoginType();
		final int thirdType = userInfo.getThirdType();
		// The listener gets the tapped position, which indexes into the same showBindList given to
		// the view.
		final GDChannelView channelView = new GDChannelView(this, showBindList, new GDChannelView.onClickListener() {
			@Override
			public void onClick(int position) {

				Map map = new HashMap();
				String bindType = showBindList.get(position);
				// Each case checks in the same order: report "already" if the current login itself
				// uses this channel, otherwise report it if a name is cached, otherwise start a
				// binding.
				switch (bindType) {
					case "google":
						// loginType 1 with thirdType 2 is the pair this handler treats as a Google
						// login. The other third-party cases use thirdType 5, 4, 3, 0 and 1 for
						// WhatsApp, Apple, Twitter, Facebook and Line.
						if (loginType == 1 && thirdType == 2){
							map.put("bindType", "google");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							// The toast appends the raw channel key, such as "google", to the
							// localized text.
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定Google！");
						} else {

							if (googleName != null) {
								map.put("bindType", "google");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定Google！");
							} else {
								// Binding starts only after the user confirms. Either button
								// closes the dialog.
								final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
								dialog.setTitle(ResLoader.getString(GdNewBindActivity.this, "gd_binding_google_warmming1"));
								dialog.setMsg(ResLoader.getString(GdNewBindActivity.this, "gd_binding_google_warmming2"));
								dialog.setYBtn(ResLoader.getString(GdNewBindActivity.this, "gd_confirm"));
								dialog.setNBtn(ResLoader.getString(GdNewBindActivity.this, "gd_cancel"));
								dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
									@Override
									public void onYesClick() {
										// Starts the Google flow, then closes the dialog at once.
										// Nothing here waits for the flow's result.
										mGDLoginBindingAction.turn2Google(getActivity());
										dialog.cancel();
									}

									@Override
									public void onNoClick() {
										dialog.cancel();
									}
								});
								dialog.show();
							}
						}
						break;
					case "whatsapp":
						if (loginType == 1 && thirdType == 5){
							map.put("bindType", "whatsapp");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定WhatsApp！");
						} else {

							// Same cached-name check as the Google case, here against the WhatsApp
							// name.
							if (whatsappName != null) {
								map.put("bindType", "whatsapp");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定WhatsApp！");
							} else {
								final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
								dialog.setTitle(ResLoader.getString(GdNewBindActivity.this, "gd_binding_whatsapp_warmming1"));
								dialog.setMsg(ResLoader.getString(GdNewBindActivity.this, "gd_binding_whatsapp_warmming2"));
								dialog.setYBtn(ResLoader.getString(GdNewBindActivity.this, "gd_confirm"));
								dialog.setNBtn(ResLoader.getString(GdNewBindActivity.this, "gd_cancel"));
								dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
									@Override
									public void onYesClick() {
										// Starts the WhatsApp flow. The dialog then closes without
										// waiting for a result.
										mGDLoginBindingAction.turn2WhatsApp(getActivity());
										dialog.cancel();
									}

									@Override
									public void onNoClick() {
										dialog.cancel();
									}
								});
								dialog.show();
							}
						}
						break;
					case "apple":
						if (loginType == 1 && thirdType == 4){
							map.put("bindType", "apple");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定Apple！");
						} else {

							if (appleName != null) {
								map.put("bindType", "apple");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定Apple！");
							} else {
								final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
								dialog.setTitle(ResLoader.getString(GdNewBindActivity.this, "gd_binding_apple_warmming1"));
								dialog.setMsg(ResLoader.getString(GdNewBindActivity.this, "gd_binding_apple_warmming2"));
								dialog.setYBtn(ResLoader.getString(GdNewBindActivity.this, "gd_confirm"));
								dialog.setNBtn(ResLoader.getString(GdNewBindActivity.this, "gd_cancel"));
								dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
									@Override
									public void onYesClick() {
										// Starts the Apple flow and closes the dialog, as in the
										// other third-party cases.
										mGDLoginBindingAction.turn2Apple(getActivity());
										dialog.cancel();
									}

									@Override
									public void onNoClick() {
										dialog.cancel();
									}
								});
								dialog.show();
							}
						}
						break;
					case "twitter":
						if (loginType == 1 && thirdType == 3){
							map.put("bindType", "twitter");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定Twitter！");
						} else {

							if (twitterName != null) {
								map.put("bindType", "twitter");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定Twitter！");
							} else {
								final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
								dialog.setTitle(ResLoader.getString(GdNewBindActivity.this, "gd_binding_twitter_warmming1"));
								dialog.setMsg(ResLoader.getString(GdNewBindActivity.this, "gd_binding_twitter_warmming2"));
								dialog.setYBtn(ResLoader.getString(GdNewBindActivity.this, "gd_confirm"));
								dialog.setNBtn(ResLoader.getString(GdNewBindActivity.this, "gd_cancel"));
								dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
									@Override
									public void onYesClick() {
										// Starts the Twitter flow and closes the dialog.
										mGDLoginBindingAction.turn2twitter(getActivity());
										dialog.cancel();
									}

									@Override
									public void onNoClick() {
										dialog.cancel();
									}
								});
								dialog.show();
							}
						}
						break;
					case "fb":

						// thirdType 0 is the value this handler pairs with Facebook, which is
						// keyed "fb" rather than by its full name.
						if (loginType == 1 && thirdType == 0){
							map.put("bindType", "fb");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定Facebook！");
						} else {

							if (facebookName != null) {
								map.put("bindType", "fb");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定Facebook！");
							} else {
								final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
								dialog.setTitle(ResLoader.getString(GdNewBindActivity.this, "gd_binding_facebook_warmming1"));
								dialog.setMsg(ResLoader.getString(GdNewBindActivity.this, "gd_binding_facebook_warmming2"));
								dialog.setYBtn(ResLoader.getString(GdNewBindActivity.this, "gd_confirm"));
								dialog.setNBtn(ResLoader.getString(GdNewBindActivity.this, "gd_cancel"));
								dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
									@Override
									public void onYesClick() {
										// Starts the Facebook flow and closes the dialog.
										mGDLoginBindingAction.turn2Facebook(getActivity());
										dialog.cancel();
									}

									@Override
									public void onNoClick() {
										dialog.cancel();
									}
								});
								dialog.show();
							}
						}
						break;
					case "line":
						if (loginType == 1 && thirdType == 1){
							map.put("bindType", "line");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定Line！");
						} else {

							if (lineName != null) {
								map.put("bindType", "line");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定Line！");
							} else {
								final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
								dialog.setTitle(ResLoader.getString(GdNewBindActivity.this, "gd_binding_line_warmming1"));
								dialog.setMsg(ResLoader.getString(GdNewBindActivity.this, "gd_binding_line_warmming2"));
								dialog.setYBtn(ResLoader.getString(GdNewBindActivity.this, "gd_confirm"));
								dialog.setNBtn(ResLoader.getString(GdNewBindActivity.this, "gd_cancel"));
								dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
									@Override
									public void onYesClick() {
										// Starts the Line flow and closes the dialog.
										mGDLoginBindingAction.turn2Line(getActivity());
										dialog.cancel();
									}

									@Override
									public void onNoClick() {
										dialog.cancel();
									}
								});
								dialog.show();
							}
						}
						break;
					case "email":
						// Email and phone match on loginType alone (3 and 4), with no thirdType
						// check.
						if (loginType == 3){
							map.put("bindType", "email");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定電子郵箱！");
						} else {

							if (email != null) {
								map.put("bindType", "email");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定電子郵箱！");
							} else {
								// Email binding opens its own screen under request code 201.
								// onActivityResult counts it as a success only if the result code
								// is also 201.
								Intent loginBindEmailIntent = new Intent(getActivity(), GdLoginBindingEmailActivity.class);
								loginBindEmailIntent.putExtra("type", 1);
								GDPluginActivityHelper.startActivityForResult(getActivity(), loginBindEmailIntent, 201);
							}
						}
						break;
					case "phone":
						if (loginType == 4){
							map.put("bindType", "phone");
							map.put("status", "already");
							handlerCallback(22, JSON.toJSONString(map));
							GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
							GDDebug.debug(getActivity(), "已綁定手機號碼！");
						} else {

							if (phone != null) {
								map.put("bindType", "phone");
								map.put("status", "already");
								handlerCallback(22, JSON.toJSONString(map));
								GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindType);
								GDDebug.debug(getActivity(), "已綁定手機號碼！");
							} else {
								// Phone binding uses request code 203, and onActivityResult
								// expects a matching result code of 203.
								Intent loginBindPhoneIntent = new Intent(getActivity(), GdLoginBindingPhoneActivity.class);
								loginBindPhoneIntent.putExtra("type", 1);
								GDPluginActivityHelper.startActivityForResult(getActivity(), loginBindPhoneIntent, 203);
							}
						}
						break;
					// Keys without a case do nothing when tapped.
					default:
						break;
				}

			}
		});
		// Shows the channel view, then attaches its view to the layout.
		channelView.show();
		id_bind_linearlayout.addView(channelView.getView());
	}

	/**
	 * 绑定列表显示
	 */

	private void bindListAll(String userId) {
		GDInfoUser userInfo = GDLib.getInstance().getUserInfo(getActivity());
		if (userInfo != null) {
			// The config login types form a comma-separated string with no trimming, so entries
			// must match exactly. For example, "account, google" with a space would not list
			// Google.
			String[] split = GDLib.getInstance().getConfigSP(getActivity()).getLoginType().split(",");
			List<String> loginType = new ArrayList<String>(Arrays.asList(split));

			// One "account" entry enables both the phone and the email rows.
			boolean register = loginType.contains("account");

			// Loads the same names as readBindingNames. If no record exists, the fields keep their
			// current values.
			GDBindingUserRecord userBindingAccount = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
			if (userBindingAccount != null) {
				phone = userBindingAccount.getUserPhoneName();
				email = userBindingAccount.getUserEmailName();
				facebookName = userBindingAccount.getUserFacebookName();
				lineName = userBindingAccount.getUserLineName();
				googleName = userBindingAccount.getUserGoogleName();
				twitterName = userBindingAccount.getUserTwitterName();
				appleName = userBindingAccount.getUserAppleName();
				whatsappName = userBindingAccount.getUserWhatsAppName();
			}


			// Example: config "google,account,fb" gives phone, email, fb, google. The display
			// order is fixed by these checks, not by the config order.
			if (register) {
				mShowBindList.add("phone");
				mShowBindList.add("email");
			}
			if (loginType.contains("fb")) {
				mShowBindList.add("fb");
			}
			if (loginType.contains("line")) {
				mShowBindList.add("line");
			}
			if (loginType.contains("google")) {
				mShowBindList.add("google");
			}
			if (loginType.contains("twitter")) {
				mShowBindList.add("twitter");
			}
			if (loginType.contains("apple")) {
				mShowBindList.add("apple");
			}
			if (loginType.contains("whatsapp")){
				mShowBindList.add("whatsapp");
			}
		} else {
			GDDebug.debug(getActivity(), "userInfo爲空，請確認是否登錄");
		}
	}

	/**
	 * Reads the names bound to the account from the stored binding record. If there is no stored
	 * binding record, the cached names keep their earlier values, which may be null. The click
	 * handler reads these fields to decide between "already" and starting a new binding.
	 */
	private void readBindingNames(String userId) {
		GDBindingUserRecord userBindingAccount = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
		if (userBindingAccount != null) {
			phone = userBindingAccount.getUserPhoneName();
			email = userBindingAccount.getUserEmailName();
			facebookName = userBindingAccount.getUserFacebookName();
			lineName = userBindingAccount.getUserLineName();
			googleName = userBindingAccount.getUserGoogleName();
			twitterName = userBindingAccount.getUserTwitterName();
			appleName = userBindingAccount.getUserAppleName();
			whatsappName = userBindingAccount.getUserWhatsAppName();
		}
	}

	/**
	 * 绑定列表显示
	 */

	public void initBindListView(ArrayList<String> temp, String userId) {

		GDInfoUser userInfo = GDLib.getInstance().getUserInfo(getActivity());
		if (userInfo != null) {
			String[] split = GDLib.getInstance().getConfigSP(getActivity()).getLoginType().split(",");
			List<String> loginType = new ArrayList<String>(Arrays.asList(split));

			// A channel is shown only if the intent asked for it and the config enables it.
			// Example: intent {google, fb} and config "account,fb,line" give only "fb", since
			// google is not configured and phone was not requested.
			boolean mPhone = temp.contains("phone") && loginType.contains("account");
			boolean mEmail = temp.contains("email") && loginType.contains("account");
			boolean mLine = temp.contains("line") && loginType.contains("line");
			boolean mFb = temp.contains("fb") && loginType.contains("fb");
			boolean mGoogle = temp.contains("google") && loginType.contains("google");
			boolean mTwitter = temp.contains("twitter") && loginType.contains("twitter");
			boolean mApple = temp.contains("apple") && loginType.contains("apple");
			boolean mWhatsApp = temp.contains("whatsapp") && loginType.contains("whatsapp");
			// Runs after the flags are computed, so the click handler has current names when the
			// view appears.
			readBindingNames(userId);

			// Phone and email are only added, never removed, unlike the channels below.
			if (mPhone) {
				mShowBindList.add("phone");
			}
			if (mEmail) {
				mShowBindList.add("email");
			}
			// 显示绑定Facebook
			if (mFb) {
				mShowBindList.add("fb");
			} else {
				// remove drops one earlier occurrence if present. When called from init the list
				// starts empty, so nothing is removed there.
				mShowBindList.remove("fb");
			}
			// 显示绑定Line
			if (mLine) {
				mShowBindList.add("line");
			} else {
				mShowBindList.remove("line");
			}
			// 显示绑定Google
			if (mGoogle) {
				mShowBindList.add("google");
			} else {
				mShowBindList.remove("google");
			}
			// 显示绑定twitter
			if (mTwitter) {
				mShowBindList.add("twitter");
			} else {
				mShowBindList.remove("twitter");
			}
			// 显示绑定apple
			if (mApple) {
				mShowBindList.add("apple");
			} else {
				mShowBindList.remove("apple");
			}
			if (mWhatsApp){
				mShowBindList.add("whatsapp");
			} else {
				mShowBindList.remove("whatsapp");
			}

		} else {
			GDDebug.debug(getActivity(), "userInfo爲空，請確認是否登錄");
		}
	}

	@Override
	public void bindListener() {
		// Only the close button is wired here. The back button is hidden by init.
		setOnClick(gd_header_close);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends the plain string "close", not JSON, each time the screen is destroyed, including
		// after a close tap.
		handlerCallback(22, "close");
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_close) {
			// Finishing the activity leads to onDestroy, which sends the close callback.
			getActivity().finish();
		}
	}

	/**
	 * 从绑定页面返回才刷新绑定设置的页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Map map = new HashMap();
		// Request codes 201 and 203 match those used by the email and phone taps. A result counts
		// as success only if its result code equals the request code.
		if (requestCode == 201) {

			if (resultCode == 201) {

				// Without a userId the result is dropped with no callback.
				if (userId != null) {
					readBindingNames(userId);
					map.put("status", "success");
					map.put("bindType", "email");
					handlerCallback(22, JSON.toJSONString(map));
				}
			}
		} else if (requestCode == 203) {
			if (resultCode == 203) {

				if (userId != null) {
					readBindingNames(userId);
					map.put("status", "success");
					map.put("bindType", "phone");
					handlerCallback(22, JSON.toJSONString(map));
				}
			}
		} else {
			// All other request codes are passed to the binding action when it exists, and are
			// dropped otherwise.
			if (mGDLoginBindingAction != null) {
				mGDLoginBindingAction.onActivityResult(requestCode, resultCode, data);
			}
		}

	}
}
