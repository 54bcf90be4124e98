package com.gd.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.gd.platform.dialog.GDBaseDialog;
import com.gd.sdk.GDLib;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

/**
 * Notice shown at SDK start: the notice page from the server config (noticeUrl) in a WebView, with
 * a close button. Closing releases the WebView and calls onNoticeClose.
 */
public class GDNoticeDialog extends GDBaseDialog {

    public interface GDNoticeCloseListener {
        void onNoticeClose();
    }

    private GDFixRelativeLayout gd_notice_layout;
    private Button gd_notice_close;
    private WebView mWebview;
    private final GDNoticeCloseListener listener;

    public GDNoticeDialog(Activity activity, GDNoticeCloseListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_notice_dialog"), null);
    }

    @Override
    public void onCreate() {
        gd_notice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WebView is removed from the layout before destroy, as a destroyed WebView
                // must not stay attached; the listener runs last.
                cancel();
                gd_notice_layout.removeView(mWebview);
                mWebview.destroy();
                // Called without a null check, so the constructor needs a non-null listener.
                listener.onNoticeClose();
            }
        });
    }

    /**
     * Call once per dialog: each call adds a new WebView, and only the last one is released on
     * close.
     */
    public void showNotice() {
        // Built here, like GdProtocolActivity's page, and released again on close.
        mWebview = new WebView(context);
        gd_notice_layout.addView(mWebview);
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // No cache, so a changed notice page is loaded fresh each time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Links open inside the notice instead of in another app.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps the navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        mWebview.loadUrl(GDLib.getInstance().getConfigSP(context).getNoticeUrl());
        show();
    }
}
