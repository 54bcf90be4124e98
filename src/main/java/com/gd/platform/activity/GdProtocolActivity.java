/*
 * Shows a legal or notice page in a WebView built at runtime. The intent's loadUrl number picks
 * the title and URL: 1 is privacy, 2 and 4 are terms of service, 3 is rules, and 5 is the event
 * notice URL from the config. The close button and back both tear down the WebView through
 * destoryWebView and finish.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.GDLib;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

public class GdProtocolActivity extends GDBaseActivity {

    private GDFixRelativeLayout gd_webview_layout;
    private Button gd_header_back;
    private Button gd_header_close;
    private TextView gd_header_title;
    private WebView mWebview;
    /**
     * If the extra is absent (-1) or not 1–5, no case matches, so loadUrl keeps this initial value
     * and the title is not set.
     */
    private String loadUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        gd_header_back.setVisibility(View.GONE);
        gd_header_close.setVisibility(View.VISIBLE);
        String language = GDAppInfo.getInstance().getLanguage(getActivity());
        switch (getIntent().getIntExtra("loadUrl", -1)) {
            case 1:
                gd_header_title.setText(ResLoader.getString(getActivity(), "gd_privacy_policy_title"));
                loadUrl = GDUtil.getPrivacy(language);
                break;
            case 2:
                gd_header_title.setText(ResLoader.getString(getActivity(), "gd_terms_service"));
                loadUrl = GDUtil.getServiceterms(language);
                break;
            case 3:
                gd_header_title.setText(ResLoader.getString(getActivity(), "gd_rules"));
                loadUrl = GDUtil.getSuratcara(language);
                break;
            case 5:
                gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_event_notice"));
                loadUrl = GDLib.getInstance().getConfigSP(getActivity()).getNoticeUrl();
                break;
            case 4:
                gd_header_title.setText(ResLoader.getString(getActivity(), "gd_terms_service"));
                loadUrl = GDUtil.getServiceterms(language);
                break;
        }
        // Created in code and added to the layout, so destoryWebView can detach and destroy it.
        mWebview = new WebView(getActivity());
        gd_webview_layout.addView(mWebview);
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript is enabled, and the cache is bypassed so each open fetches the page afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.loadUrl(loadUrl);
        // Reloading the URL and returning true keeps link navigation inside this WebView.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Clears child views, destroys the WebView, detaches it and nulls the field. Because of the
     * null check, a second call, such as close followed by back, does nothing.
     */
    public void destoryWebView() {
        if(mWebview != null) {
            mWebview.removeAllViews();
            mWebview.destroy();
            gd_webview_layout.removeView(mWebview);
            mWebview = null;
        }
    }

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_close);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_close) {
            destoryWebView();
            getActivity().finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The super handler runs first, then the WebView is torn down before the screen finishes.
        super.onBackPressed();
        destoryWebView();
        getActivity().finish();
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }
}
