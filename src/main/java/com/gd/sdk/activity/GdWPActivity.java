/*
 * Shows a web payment page in a full-screen WebView and exposes this activity to the page's
 * JavaScript so the page can report events and results. `init` loads either a given URL or the
 * link from a parsed pay item. The page then calls `notify`, `SendPayResult` or the close methods,
 * which forward results through `GDController` and ad events. The progress bar stays up until both
 * the page load has finished and the page has sent "enter-page". If the page finishes loading but
 * never sends "enter-page", the activity either hands off to `BillingServices` or just hides the
 * bar. On destroy, code 30 is reported unless the page chose the original purchase flow.
 */
package com.gd.sdk.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.pay.billingv3.service.BillingServices;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.dto.GDGpPayItem;
import com.gd.sdk.dto.WebPayResultBean;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

public class GdWPActivity extends GDBaseActivity {

    private static final String TAG = "IXBEVEL_WEBVIEW";
    private WebView gd_third_webview;
    private Button gd_header_close;
    private Button gd_header_back;
    private ProgressBar progress_bar;
    private GDGpPayItem mPayItem;
    /**
     * Set true by the "enter-page" notify and never reset.
     */
    private boolean enterPage = false;
    /**
     * Set once, on the first finished load, and only when a bridge name was supplied; later loads
     * do not repeat the readiness check.
     */
    private boolean pageFinished = false;
    private CountDownTimer mCountDownTimer;
    /**
     * True when the intent carried no "jsInterface" extra; then the default bridge name is used
     * and readiness tracking is skipped.
     */
    private boolean mIsJsInterfaceNull;
    /**
     * Cleared only when the page asks for the original purchase flow; while true, `onDestroy`
     * reports code 30.
     */
    private boolean mWebPayFlag = true;

    @Override
    public void bindListener() {
        // Both header buttons route to `onClick`, which finishes the activity.
        setOnClick(this.gd_header_close, this.gd_header_back);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void init() {
        this.gd_header_back.setVisibility(View.GONE);
        this.gd_header_close.setVisibility(View.VISIBLE);
        this.progress_bar.setVisibility(View.VISIBLE);

        View decorView = getWindow().getDecorView();

        // Hides the status bar so the payment page fills the screen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        String url = getIntent().getStringExtra("URL");
        String jsInterface = getIntent().getStringExtra("jsInterface");

        // 单次支付的商品信息
        String itemInfo = getIntent().getStringExtra("itemInfo");
        // An explicit "URL" extra takes priority; only without it is itemInfo parsed and its
        // `pmttrdlk` used as the page address. A `pmtty` of 2 logs the start event (handler code
        // 17) right away.
        if (url == null && itemInfo != null) {
            mPayItem = JSON.parseObject(itemInfo, GDGpPayItem.class);
            url = mPayItem.pmttrdlk;
            if (mPayItem.pmtty == 2) {    // 单次支付
                singlePayWebStartLog();
            }
        }
        mIsJsInterfaceNull = jsInterface == null;
        GDDebug.debug(this, String.format("WebPayUrl = {%s},jsInterface={%s}",
                url,
                mIsJsInterfaceNull ? "null" : jsInterface));
        // Without a named bridge the readiness check is never run from `onPageFinished`, so the
        // spinner is removed immediately.
        if (mIsJsInterfaceNull) {
            progress_bar.setVisibility(View.GONE);
        }

        this.gd_third_webview.setWebViewClient(new WebPayClient());
        this.gd_third_webview.setWebChromeClient(new WebPayChromeClient());
        // The activity itself is the bridge object, under the given name or "IxbeVelCall", so
        // every `@JavascriptInterface` method below can be invoked by page script.
        this.gd_third_webview.addJavascriptInterface(this, mIsJsInterfaceNull ? "IxbeVelCall" : jsInterface);

        /*WebView缓存修改为不保存*/
        this.gd_third_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with `LOAD_NO_CACHE`, each launch starts without stored history, form data or
        // cached files.
        this.gd_third_webview.clearHistory();
        this.gd_third_webview.clearFormData();
        this.gd_third_webview.clearCache(true);
        this.gd_third_webview.requestFocus(View.FOCUS_DOWN);
        this.gd_third_webview.requestFocusFromTouch();
        this.gd_third_webview.getSettings().setBuiltInZoomControls(false);
        this.gd_third_webview.setVerticalScrollBarEnabled(false);
        this.gd_third_webview.setHorizontalScrollBarEnabled(false);
        // JavaScript must be on for the page to call the bridge at all.
        this.gd_third_webview.getSettings().setJavaScriptEnabled(true);
        this.gd_third_webview.getSettings().setDomStorageEnabled(true);

        /*禁用长按事件*/
        this.gd_third_webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so the `WebView`'s own
                // long-press behaviour does not run.
                return true;
            }
        });

        this.gd_third_webview.loadUrl(url);
    }

    class WebPayClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);

            // The error code and description accessors exist only from API 23, so older devices
            // log just the URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int errorCode = error.getErrorCode();
                CharSequence message = error.getDescription();
                Log.e(TAG, String.format("onReceivedError: url={%s}\nerrorCode={%s}\nmessage={%s}", request.getUrl(),
                        errorCode, message));
            } else {
                Log.e(TAG, String.format("onReceivedError: url={%s}", request.getUrl()));
            }
            // Only the page itself failing asks to retry; a failed image or script does not.
            if (request.isForMainFrame()) {
                extracted();
            }

        }

        /**
         * Offers retry, which reloads the current page, or exit, which closes the activity.
         */
        private void extracted() {
            AlertDialog.Builder builder = new AlertDialog.Builder(GdWPActivity.this);
            builder.setTitle(ResLoader.getString(GdWPActivity.this, "gd_pay_load_web_error"));
            builder.setPositiveButton(ResLoader.getString(GdWPActivity.this, "gd_retry"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gd_third_webview.reload();
                }
            });
            builder.setNegativeButton(ResLoader.getString(GdWPActivity.this, "gd_exist"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Guarded by `pageFinished` because redirects and reloads fire this callback again;
            // only the first finish starts the readiness check.
            if (!mIsJsInterfaceNull && !pageFinished) {
                Log.d(TAG, "onPageFinished() called with: view = [" + view + "], url = ["
                        + url + "]");
                pageFinished = true;
                checkInitStatus();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG,"shouldOverrideUrlLoading: "+url);
            // Any URL not starting with "http" (which also covers https), such as an app scheme,
            // is handed to the system as `ACTION_VIEW`; if no app can open it, `startActivity`
            // throws and a toast says so. Returning true keeps the `WebView` from loading it;
            // http(s) URLs return false and load in place.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    startActivity(intent);

                    view.post(() -> Toast.makeText(getApplication(), "Opening App...", Toast.LENGTH_LONG).show());

                } catch (Exception ex) {
                    Log.e(TAG,"shouldOverrideUrlLoading: ",ex);
                    view.post(() -> Toast.makeText(getApplication(), "App is not installed.", Toast.LENGTH_LONG).show());
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Default chrome behaviour; no callbacks are overridden.
     */
    static class WebPayChromeClient extends WebChromeClient {
    }

    @Override
    public void onClick(View v) {
        if (v == this.gd_header_back || v == this.gd_header_close) {
            finish();
        }
    }

    @Override
    public void requestSuccess(GData obj) {

    }

    @Override
    public void requestFail(GData obj) {

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation: OK closes the payment page, Cancel only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResLoader.getString(this, "gd_pay_cancel"));
        builder.setPositiveButton(ResLoader.getString(this, "gd_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(ResLoader.getString(this, "gd_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Called after the first page finish and after "enter-page". Both seen: hide the bar. Only the
     * finish seen: start a 500 ms timer ticking every 100 ms that waits for "enter-page". Only
     * "enter-page" seen: just log and wait for the finish callback. Example: finish at 0 ms and
     * "enter-page" at 250 ms; that call itself hides the bar, and the next tick sees `enterPage`
     * and cancels the timer.
     */
    private void checkInitStatus() {
        if (enterPage && pageFinished) {
            progress_bar.setVisibility(View.GONE);
        } else if (pageFinished) {
            mCountDownTimer = new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
                    if (enterPage) {
                        progress_bar.setVisibility(View.GONE);
                        mCountDownTimer.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish() called");
                    // Still no "enter-page" after 500 ms: a pay item of type 3 switches to native
                    // billing, any other type just hides the spinner.
                    if (!enterPage) {
                        // 单次支付
                        if (mPayItem.pmtty == 3) {
                            v3Pay();
                        } else {
                            progress_bar.setVisibility(View.GONE);
                        }
                    }
                }
            };
            mCountDownTimer.start();
        } else if (enterPage) {
            Log.i(TAG, "checkInitStatus: pageFinished=false.");
        }
    }

    /**
     * Passes the pay item, serialized to JSON, inside a map under "PROXY_INTENT_DATA" to
     * `BillingServices`, suppresses the transition animation and closes this page.
     */
    private void v3Pay() {
        HashMap map = new HashMap();
        map.put("GDGpPayItem", JSON.toJSONString(mPayItem));
        Intent intent = new Intent(getActivity(), BillingServices.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY_INTENT_DATA", map);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Builds a JSON object with "point" and "state" and hands it to the controller with code 19;
     * for example, 120 and true give point 120 with state true.
     */
    private void handlerResult(int account, boolean status) {
        HashMap map = new HashMap();
        map.put("point", account);
        map.put("state", status);
        String result = JSON.toJSONString(map);
        GDController.getInstance().handlerResult(19, result);
    }

    /**
     * `close` and `CloseWebview` are two bridge names for the same action, closing the page.
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    @JavascriptInterface
    public void CloseWebview() {
        finish();
    }

    @JavascriptInterface
    public void SendPayResult(int epoint) {
        // Logs the purchase with only the point value, leaving the other two fields empty, then
        // reports success with those points.
        GDAD.adPurchaseEvent(this, epoint, "", "");
        handlerResult(epoint, true);
    }

    /**
     * 网页支付事件通知
     *
     * @param eventName
     * @param eventValue
     */
    @JavascriptInterface
    public void notify(String eventName, String eventValue) {
        Log.i(TAG, "notify() called with: eventName = [" + eventName + "], eventValue = ["
                + eventValue + "]");
        // An empty value delegates to the one-argument form, so the page can use either signature
        // for plain events.
        if (eventValue.isEmpty()) {
            notify(eventName);
        } else {
            switch (eventName) {
                case "pch-result":
                    // With result data, the order id, currency, amount and, if a pay item exists,
                    // its game item id go to the ad purchase event; handler code 18 is fired and
                    // the returned epoint is reported as success. Without data, 0 points and
                    // failure are reported. Other event names that carry a value are ignored.
                    WebPayResultBean resultBean = JSON.parseObject(eventValue, WebPayResultBean.class);
                    if (resultBean.data != null) {
                        // 利用订单号
                        GDAD.adPurchaseEvent(this, resultBean.data.orderid,
                                resultBean.data.currency, String.valueOf(resultBean.data.amount),
                                mPayItem == null ? null : mPayItem.getGameItemId());
                        Map<String, Object> map = new HashMap<>();
                        map.put("context", this);
                        GDController.getInstance().handlerAD(this, 18, map);
                        handlerResult(resultBean.data.epoint, true);
                    } else {
                        handlerResult(0, false);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网页支付事件通知
     *
     * @param eventName
     */
    @JavascriptInterface
    public void notify(String eventName) {
        Log.i(TAG, "notify() called with: eventName = [" + eventName + "]");
        switch (eventName) {
            case "enter-page":
                enterPage = true;
                // The bridge calls in on its own thread; the progress bar is changed on the UI thread.
                runOnUiThread(this::checkInitStatus);
                break;
            case "user-click-partner-pch":
                // A click on the partner purchase logs the same start event (code 17) used for
                // type-2 items.
                singlePayWebStartLog();
                break;
            case "user-click-origin-pch":
                // Cleared before handing off so this activity's `onDestroy` does not report code
                // 30 while billing continues in `BillingServices`.
                mWebPayFlag = false;
                v3Pay();
                break;
            default:
                break;
        }
    }

    private void singlePayWebStartLog() {
        Map<String, Object> map = new HashMap<>();
        map.put("context", this);
        // Handler code 17 receives this activity as "context".
        GDController.getInstance().handlerAD(this, 17, map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The `WebView` is destroyed and released here, after the superclass teardown.
        this.mCountDownTimer = null;
        this.gd_third_webview.destroy();
        this.gd_third_webview = null;
        // Code 30 with no payload is sent on every close except after the original purchase path.
        if (mWebPayFlag) {
            GDController.getInstance().handlerResult(30, null);
        }
    }
}
