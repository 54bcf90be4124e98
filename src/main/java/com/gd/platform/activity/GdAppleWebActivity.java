/*
 * Runs Apple sign-in inside a WebView and receives the outcome through a JavaScript bridge named
 * "GDApp". init builds the login URL from the configured address, the client id resource and a
 * timestamp. It records each page URL as loading starts and exposes this activity to page scripts.
 * setAppleID accepts a result only while the current page has the same scheme, host and port as
 * the configured login address. It then returns the user id as RESULT_OK or toasts the error, and
 * finishes in both cases.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gd.core.GData;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

/**
 * 透過網頁進行 Apple 登入，結果由頁面經 JavaScript 介面回傳
 */
public class GdAppleWebActivity extends GDBaseActivity {

	private String url;
	private WebView gd_apple_web_view;
	private String client_id;
	/**
	 * Volatile because the WebViewClient writes it on the UI thread while the bridge method, which
	 * the WebView calls on a different thread, reads it.
	 */
	private volatile String currentPageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		client_id = ResLoader.getString(this, "gd_signin_apple_serverce_id");
		url = GDConfig.GD_LOGIN_APPLE + "?type=app&client_id=" + client_id + "&timestamp=" + GDTimeUtil.getTimestamp();
		gd_apple_web_view.loadUrl(url);
		gd_apple_web_view.getSettings().setJavaScriptEnabled(true);
		gd_apple_web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		gd_apple_web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				super.onPageStarted(view, pageUrl, favicon);
				currentPageUrl = pageUrl;
			}
		});
		gd_apple_web_view.addJavascriptInterface(this, "GDApp");
	}

	private boolean isLoginOrigin(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri login = Uri.parse(GDConfig.GD_LOGIN_APPLE);
		return login.getHost() != null && login.getHost().equalsIgnoreCase(page.getHost())
				&& login.getScheme() != null && login.getScheme().equalsIgnoreCase(page.getScheme())
				&& login.getPort() == page.getPort();
	}

	@JavascriptInterface
	public void setAppleID(String userId, String errorCode, String errorMsg) {
		if (!isLoginOrigin(currentPageUrl)) {
			return;
		}
		if (userId != null) {
			getActivity().setResult(RESULT_OK, new Intent().putExtra("userId", userId));
			GDDebug.debug(getActivity(), userId);
		} else {
			showToast(errorCode + " " + errorMsg);
		}
		finish();
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void requestSuccess(GData host) {

	}

	@Override
	public void requestFail(GData host) {

	}

	@Override
	public void onClick(View v) {

	}
}
