/*
 * Runs the startup screen: it shows a loading overlay, requests the version config after a short
 * delay and routes the reply to a forced update, an optional update, an error retry or normal
 * startup. init records the launch counter and the first-open events, then schedules checkVersion;
 * requestSuccess and requestFail receive the type 1 result and hide the overlay. Startup ends in
 * handlerError, which reports onExit to the start listener, or in callBack, which reports
 * onSuccess; both then finish the activity. notUpdate is the success path. It copies resource and
 * package values into IXBEVELConfig and starts plugins and ads, then shows the notice dialog,
 * whose close also leads to callBack, or calls callBack directly.
 */
package com.gd.sdk.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoginLoading;
import com.gd.platform.view.GDTip;
import com.gd.sdk.GDLib;
import com.gd.sdk.action.GDCheckVersionAction;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.dialog.GDNoticeDialog;
import com.gd.sdk.dto.GDVersionInfo;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class GdCheckVersionActivity extends GDBaseActivity implements
		GDNoticeDialog.GDNoticeCloseListener {
	private ImageView gd_logo_gamedreamer;
	private ImageView gd_loading_image;
	private TextView gd_loading_text;
	private TextView gd_loading_progress;
	private ProgressBar gd_loading_progressBar;
	private GDFixRelativeLayout gd_loading_layout_bg;
	private GDFixRelativeLayout gd_loading_update_layout;
	private GDFixRelativeLayout gd_loading_download_layout;
	private ArrayList<String> listPermission;

	private GDCheckVersionAction mGDCheckVersionAction;

	private GamedreamerStartListener mGamedreamerStartListener;
	private GDVersionInfo mVersionInfo;
	private GDNoticeDialog mGDNoticeDialog;

	private GDLoginLoading mGDLoginLoading;
	@Override
	public void init() {
		// The stored counter goes up on every init; isFirstOpenSdk is true only while it reads
		// exactly 1, so only that launch reports "1" to the start and finish ad events.
		int n = GDLib.getInstance().getConfigSP(this).getFirstAd()+1;

		GDLib.getInstance().getConfigSP(this).setFirstAd(n);
		GDDebug.debug(this,"GDLib.getInstance().getConfigSP(this).getFistAd() === "+GDLib.getInstance().getConfigSP(this).getFirstAd());
		// START開頭廣告
		if(isFirstOpenSdk()) {
			GDAD.openSdkStartViewEvent(this,"1");
		}else {
			GDAD.openSdkStartViewEvent(this,"0");
		}
		// 首次開啟
		if (GDUtil.isFirstInstall(this)) {
			// 首次開啟廣告
			GDAD.adFirstOpenEvent(this);

			// 首次開啟
			HashMap<String, Object> map3 = null;
			// The first-open event is logged with a null field map; setInstalledState runs only
			// after the event has been sent.
			mGDCheckVersionAction.handlerLogEvent(
					GDEventTypeNum.GD_EVENT_TYPE_FIRST_OPEN, map3);
			GDUtil.setInstalledState(this);
		}

		// Cached here; handlerError and callBack fall back to the controller's current listener
		// when this is null.
		mGamedreamerStartListener = GDController.getInstance().getGamedreamerStartListener();

		GDDebugSharedPreferences mGDDebugSharedPreferences = new GDDebugSharedPreferences(this);
		mGDDebugSharedPreferences.addRequiredMethod(GDDebugSharedPreferences.GD_INIT, GDDebugSharedPreferences.GD_INIT_EXPLAIN, null);
		//*load UI and request
		if (GDUtil.isScreenChange(this)) {
			gd_logo_gamedreamer.setImageResource(ResLoader.getId(this, "drawable", "gd_logo_landscape"));
		} else {
			gd_logo_gamedreamer.setImageResource(ResLoader.getId(this, "drawable", "gd_logo_portrait"));
		}

		// Alpha 153 out of 255 makes the overlay background about 60% opaque.
		gd_loading_layout_bg.getBackground().setAlpha(153);

		mGDLoginLoading = new GDLoginLoading(this,gd_loading_image);
		gd_loading_layout_bg.setVisibility(View.VISIBLE);
		gd_loading_update_layout.setVisibility(View.VISIBLE);
		mGDLoginLoading.show();

		gd_loading_text.setText(ResLoader.getString(this, "gd_loading_text"));

		// checkVersion runs 500 ms after the overlay appears, on a Handler bound to the looper of
		// the thread running init.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mGDCheckVersionAction.checkVersion();
			}
		}, 500);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void requestSuccess(GData data) {
		// getData() is the result map filled by GDCheckVersionAction.jsonRequestHandle, so code
		// and versionInfo come from there.
		int flag = data.getRequestType();
		int code = (int) data.getData().get("code");
		if (flag == 1) {
			gd_loading_layout_bg.setVisibility(View.GONE);
			gd_loading_update_layout.setVisibility(View.GONE);
			mGDLoginLoading.cancel();
			// Read before the code check; after a failure code the map holds no versionInfo and
			// this is null, but it is used only in the 1000 branch.
			mVersionInfo = (GDVersionInfo) data.getData().get("versionInfo");
			if (code == 1000) {
				int packageUpdate = mVersionInfo.getPackageUpdate();

				int showPackageUpdateView = mVersionInfo
						.getShowPackageUpdateView();

				// packageUpdate takes priority: 1 and 1 gives the forced dialog, 0 and 1 the
				// optional one, 0 and 0 goes straight to startup.
				if (1 == packageUpdate) {
					// update
					showMustUpdate(mVersionInfo);
				} else if (1 == showPackageUpdateView) {
					showNeedUpdate(mVersionInfo);
				} else {
					notUpdate();
				}
			} else {
				String message = (String) data.getData().get("message");
				showUpdateException(message);
			}
		}
	}

	@Override
	public void requestFail(GData data) {
		// A failed type 1 request shows the same retry dialog as a non-1000 code, with the local
		// error text.
		int flag = data.getRequestType();
		if (flag == 1) {
			String errorInfo = ResLoader.getString(this,
					"gd_update_error_content");
			showUpdateException(errorInfo);
			gd_loading_layout_bg.setVisibility(View.GONE);
			gd_loading_update_layout.setVisibility(View.GONE);
			mGDLoginLoading.cancel();
		}
	}

	/**
	 * True only when the counter incremented in init equals exactly 1.
	 */
	private boolean isFirstOpenSdk(){
		return (GDLib.getInstance().getConfigSP(this).getFirstAd() == 1);
	}

	@Override
	public void onNoticeClose() {
		// Startup completes 200 ms after the notice closes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				callBack();
			}
		}, 200);

	}

	/**
	 * Created on first use and reused after that; this activity serves as both its context and its
	 * close listener.
	 */
	public GDNoticeDialog getNoticeView() {
		if (mGDNoticeDialog == null) {
			mGDNoticeDialog = new GDNoticeDialog(
					this, this);
		}
		return mGDNoticeDialog;
	}

	/**
	 * 更新異常Dialog
	 */
	public void showUpdateException(String errorInfo) {
		GDTip dialog = new GDTip(this);
		dialog.setMessage(errorInfo).setOnDoubleListener("gd_exist", "gd_retry",
				new GDTip.DoubleListener() {

					@Override
					public void onPositive() {
						// Retry restores the overlay and spinner that requestSuccess or
						// requestFail hid, then sends a new request; if it fails again, a new
						// dialog appears.
						gd_loading_layout_bg.setVisibility(View.VISIBLE);
						gd_loading_update_layout.setVisibility(View.VISIBLE);
						mGDLoginLoading.show();
						mGDCheckVersionAction.checkVersion();
					}

					@Override
					public void onNegative() {
						handlerError();
					}
				}).show();
	}

	/**
	 * 强制更新提示
	 */
	public void showMustUpdate(final GDVersionInfo versionInfo) {
		GDTip dialog = new GDTip(this);
		dialog.setTitle("gd_text_newversion")
				.setMessageStr(versionInfo.getUpdateContent())
				.setOnDoubleListener("gd_exist", "gd_update",
						new GDTip.DoubleListener() {

							@Override
							public void onPositive() {
								// Both buttons of the forced dialog end in handlerError, so
								// startup cannot continue past a forced update; Update opens the
								// download page first.
								goDownloadGame(versionInfo.getPackageUrl());
								handlerError();
							}

							@Override
							public void onNegative() {
								handlerError();
							}
						}).show();
	}

	/**
	 * 普通更新提示
	 */
	public void showNeedUpdate(final GDVersionInfo versionInfo) {
		GDTip dialog = new GDTip(this);
		dialog.setTitle("gd_text_newversion")
				.setMessageStr(versionInfo.getUpdateContent())
				.setOnDoubleListener("gd_cancel", "gd_update",
						new GDTip.DoubleListener() {

							@Override
							public void onPositive() {
								goDownloadGame(versionInfo.getPackageUrl());
								handlerError();
							}

							@Override
							public void onNegative() {
								// Cancel skips the update and continues startup as if no update
								// had been offered.
								notUpdate();
							}
						}).show();
	}

	/**
	 * 跳转更新
	 */
	public void goDownloadGame(String urlStr) {
		if (!TextUtils.isEmpty(urlStr)) {
			try {
				// A value starting with com. is treated as a package id and put into a store
				// details URL, e.g. com.a.b becomes ...details?id=com.a.b; any other value is
				// opened as given.
				if (urlStr.startsWith("com.")) {
					urlStr = "https://play.google.com/store/apps/details?id="
							+ urlStr;
					Uri uri = Uri.parse(urlStr);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					Uri uri = Uri.parse(urlStr);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			} catch (Exception e) {
				// If startActivity throws, for example because no app handles the URI, a market
				// search for this app's package opens instead; an empty URL goes there directly.
				goSearchView();
			}
		} else {
			goSearchView();
		}
	}

	public void goSearchView() {
		String contentUrl = "market://search?q=" + getPackageName();
		Uri uri = Uri.parse(contentUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * 失败關閉按鈕
	 */
	public void handlerError() {
		GDDebug.debug(this,"GdCheckVersionActivity,handlerError:gamedreamerStartListener="+(mGamedreamerStartListener!=null?mGamedreamerStartListener.toString():"null"));
		// Clears the start-in-progress flag before notifying; notUpdate clears it as well, so the
		// flag is released on both outcomes.
		GDApiCallUtil.getInstance().isStartCall = false;

		if (mGamedreamerStartListener == null) {
			if (GDController.getInstance().getGamedreamerStartListener() != null) {
				GDController.getInstance().getGamedreamerStartListener()
						.onExit();
			}
		} else {
			mGamedreamerStartListener.onExit();
		}

		finish();
	}

	/**
	 * 无需更新Dlalog
	 */
	public void notUpdate() {
		// END開頭廣告事件
		GDAD.sdkPluginFinish(this,(isFirstOpenSdk())?"1":"0");

		gd_loading_layout_bg.setVisibility(View.GONE);
		gd_loading_update_layout.setVisibility(View.GONE);
		mGDLoginLoading.cancel();

		String gd_pay_enable = "1";
		try {
			gd_pay_enable = ResLoader.getString(this, "gp_pay_enable");
		} catch (Exception e) {
			// missing resource keeps the default
		}
		IXBEVELConfig.getInstance(this).setGPPayEnable(gd_pay_enable);
		String gd_is_use_server_list = ResLoader
				.getString(this, "gd_is_use_server_list");
		// Only 0 (case-insensitive) turns the server list off; any other string turns it on.
		if (gd_is_use_server_list.equalsIgnoreCase("0")) {
			IXBEVELConfig.getInstance(this).setIsUseServerList(false);
		} else {
			IXBEVELConfig.getInstance(this).setIsUseServerList(true);
		}
		IXBEVELConfig.getInstance(this).setLineId(
				ResLoader.getString(this, "gd_line_id"));
		IXBEVELConfig.getInstance(this).setFacebookAppId(
				ResLoader.getString(this, "facebook_app_id"));

		// Both values stay "unknown" if the package lookup throws.
		String versionCode = "unknown", versionName = "unknown";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = info.versionCode + "";
			versionName = info.versionName + "";
		} catch (Exception e) {
			Log.e("IXBEVEL", e.getLocalizedMessage());
		}
		IXBEVELConfig.getInstance(this).setVersionCode(versionCode);
		IXBEVELConfig.getInstance(this).setVersionName(versionName);

		String game_name = "";

		try {
			// The app's label resource is tried first; if the lookup or getString throws, the
			// game_name resource is used instead.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			int labelRes = info.applicationInfo.labelRes;
			game_name = getResources().getString(labelRes);

		} catch (Exception e) {
			e.printStackTrace();
			game_name = ResLoader.getString(this, "game_name");
		}

		IXBEVELConfig.getInstance(this).setGameName(game_name);

		IXBEVELConfig.getInstance(this).setGameCode(
				ResLoader.getString(this, "gd_gamecode"));
		IXBEVELConfig.getInstance(this).setPlatform(
				ResLoader.getString(this, "gd_platform"));
		// The three orientation resources must hold integer strings, since parseInt throws
		// otherwise.
		IXBEVELConfig.getInstance(this).setOrientation(
				Integer.parseInt(ResLoader.getString(this, "gd_orientation")));
		IXBEVELConfig.getInstance(this).setOrientationLogin(
				Integer.parseInt(ResLoader.getString(this, "gd_orientation_login")));
		IXBEVELConfig.getInstance(this).setOrientationPay(
				Integer.parseInt(ResLoader.getString(this, "gd_orientation_pay")));

		//*加载插件
		GDController.getInstance().initPlugin(this);
		GDController.getInstance().initAD(this);

		//開始遊戲廣告事件
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("activity", GdCheckVersionActivity.this);
		// Plugins and ads are initialized just before this, so handlerAD receives them ready;
		// codes 15 and 16 are each sent with this activity in the map.
		GDController.getInstance().handlerAD(GdCheckVersionActivity.this, 15, map);

		GDDebug.debug(this,"GdCheckVersionActivity,handlerSuccess:gamedreamerStartListener="+(mGamedreamerStartListener!=null?mGamedreamerStartListener.toString():"null"));
		GDApiCallUtil.getInstance().isStartCall = false;

		//应用开始页面结束广告事件
		if(isFirstOpenSdk()) {
			GDAD.sdkStartViewFinish(this,"1");
		}else {
			GDAD.sdkStartViewFinish(this,"0");
		}

		map = new HashMap<String,Object>();
		map.put("activity", GdCheckVersionActivity.this);
		GDController.getInstance().handlerAD(GdCheckVersionActivity.this, 16,map);

		// mVersionInfo is non-null here because notUpdate is reached only from the 1000 branch or
		// from cancelling the optional update that follows it.
		if (1 == this.mVersionInfo.getShowNotice()) {
			getNoticeView().showNotice();
		} else {
			callBack();
		}

	}

	/**
	 * Reports onSuccess to the cached listener, or to the controller's current one if none was
	 * cached, then finishes with no transition animation.
	 */
	private void callBack() {
		if (mGamedreamerStartListener == null) {
			if (GDController.getInstance().getGamedreamerStartListener() != null) {
				GDController.getInstance().getGamedreamerStartListener()
						.onSuccess();
			}
		} else {
			mGamedreamerStartListener.onSuccess();
		}

		finish();
		overridePendingTransition(0, 0);
	}

}
