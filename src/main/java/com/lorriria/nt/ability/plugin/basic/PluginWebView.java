package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The basic plugin's in-app web pages, each named by an id: a WebView in a dialog over the
 * activity, full screen or, for dlg, a floating one. Opening an id that is open loads the new
 * page into it. The back key goes back in the page's history, then closes the page, unless the
 * page intercepts it: then the adapter emits "onWebviewBackButton" with the id and the page stays.
 */
public class PluginWebView extends Dialog {

    /**
     * Pages now shown, by id: an id holds at most one page.
     */
    private static final Map<String, PluginWebView> OPEN = new HashMap<>();

    private final PluginAdapter_basic mAdapter;
    private final String mId;
    private final WebView mWebView;
    private final boolean mInterceptBackButton;

    private PluginWebView(Activity activity, PluginAdapter_basic adapter, String id, boolean toInterceptBackButton,
            boolean dlg) {
        // The theme sets the form: dlg floats over the activity, otherwise the page covers the
        // whole screen.
        super(activity, dlg ? android.R.style.Theme_Dialog : android.R.style.Theme_NoTitleBar_Fullscreen);
        mAdapter = adapter;
        mId = id;
        mInterceptBackButton = toInterceptBackButton;
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (dlg && getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is 90% of the screen's width and 80% of its height, rounded down. For
            // example, 1080x1920 gives 972x1536.
            int width = activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
            int height = activity.getResources().getDisplayMetrics().heightPixels * 8 / 10;
            getWindow().setLayout(width, height);
        }
        setOnDismissListener(dialog -> {
            // Remove the entry only while it still holds this page, so a newer page opened under
            // the same id stays registered.
            if (OPEN.get(mId) == this) {
                OPEN.remove(mId);
            }
            mWebView.destroy();
        });
    }

    /** Shows url (with these request headers) in the page named id, opening it when it is not open. */
    public static void open(Activity activity, PluginAdapter_basic adapter, String id, String url,
            boolean toInterceptBackButton, boolean dlg, Map<String, String> headers) {
        PluginWebView page = OPEN.get(id);
        // A page made for another activity is not reused; a new one is built over the activity
        // given here.
        if (page != null && page.mWebView.getContext() != activity) {
            OPEN.remove(id);
            page.mWebView.destroy();
            page = null;
        }
        // A page that is already open keeps the back-key and dlg settings it was made with; only
        // the url changes.
        if (page == null) {
            page = new PluginWebView(activity, adapter, id, toInterceptBackButton, dlg);
            OPEN.put(id, page);
            page.show();
        }
        // Null headers are sent as an empty map.
        page.mWebView.loadUrl(url, headers == null ? new HashMap<String, String>() : headers);
    }

    /** Closes the page named id, if it is open. */
    public static void close(Activity activity, PluginAdapter_basic adapter, String id) {
        PluginWebView page = OPEN.get(id);
        if (page != null) {
            page.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: page history first, then the reported back key, then closing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mInterceptBackButton) {
            mAdapter.emit("onWebviewBackButton", mId);
        } else {
            dismiss();
        }
    }
}
