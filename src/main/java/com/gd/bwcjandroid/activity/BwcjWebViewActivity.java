package com.gd.bwcjandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 游戏内打开网页的页面: shows the page of the "url" extra in a full-screen WebView; links open in
 * the same WebView, and back closes the page.
 */
public class BwcjWebViewActivity extends AppCompatActivity {

    private WebView mWebView;

    /**
     * 启动网页页面
     *
     * @param url 要打开的网址
     */
    public static void startActivityWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, BwcjWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and is the whole content view, so the page fills the
        // activity.
        mWebView = new WebView(this);
        setContentView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never served from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, so it is released while the
        // activity is still intact.
        mWebView.destroy();
        super.onDestroy();
    }
}
