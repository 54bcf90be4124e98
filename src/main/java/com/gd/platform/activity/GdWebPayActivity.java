package com.gd.platform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class GdWebPayActivity extends GDBaseActivity {
    private WebView gd_web_pay;
    private String callBack;
    public String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    public String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
    SmsReceiver isSend, itDeliver;
    IntentFilter isSendif, itDeliverif;
    private boolean flag = false;//用来判断是否调用JavaScript()方法

    private GDFixRelativeLayout gd_web_pay_layout, gd_header_layout;
    private Button gd_header_back, gd_header_close;


    @Override
    public void init() {

        String url = getIntent().getStringExtra("url");
        String jsInterface = getIntent().getStringExtra("jsInterface");
        GDDebug.debug(getActivity(), String.format("GdWebPayActivity,url=%s,jsInterface=%s", url, jsInterface == null ? "null" : jsInterface));

        gd_web_pay = new WebView(getActivity());
        gd_web_pay_layout.addView(gd_web_pay);

        gd_web_pay.setWebViewClient(new WebPayClient());
        gd_web_pay.setWebChromeClient(new WebPayChromeClient());

        gd_web_pay.addJavascriptInterface(this, jsInterface == null ? "IxbeVelCall" : jsInterface);
        gd_web_pay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        gd_web_pay.clearHistory();
        gd_web_pay.clearFormData();
        gd_web_pay.clearCache(true);
        //如果获取不到焦点，webview 上的输入框是无法获取焦点的，
        //也无法弹出输入法
        gd_web_pay.requestFocus(View.FOCUS_DOWN);
        gd_web_pay.requestFocusFromTouch();
        gd_web_pay.getSettings().setBuiltInZoomControls(false);
        gd_web_pay.setVerticalScrollBarEnabled(false);
        gd_web_pay.setHorizontalScrollBarEnabled(false);
        gd_web_pay.getSettings().setDomStorageEnabled(true);
        gd_web_pay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        gd_web_pay.getSettings().setJavaScriptEnabled(true);


        gd_header_back.setVisibility(View.GONE);
        gd_header_close.setVisibility(View.VISIBLE);
        gd_header_close.setOnClickListener(this);

        gd_header_layout.setBackground(ResLoader.getDrawable(getActivity(), "gd_header_bg_full"));
        gd_web_pay_layout.setBackground(ResLoader.getDrawable(getActivity(), "gd_bg_full"));

        isSend = new SmsReceiver();
        itDeliver = new SmsReceiver();
        isSendif = new IntentFilter(SMS_SEND_ACTIOIN);
        itDeliverif = new IntentFilter(SMS_DELIVERED_ACTION);

        registerReceiver(isSend, isSendif);
        registerReceiver(itDeliver, itDeliverif);

        gd_web_pay.loadUrl(url);

    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    /**
     * 重写屏幕按键，点击返回键网页也能返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (gd_web_pay.canGoBack()) {

                gd_web_pay.goBack();

                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_close) {
            destroyWebView();
            getActivity().finish();
        }
    }

    /**
     * 支付页面的屏幕方向
     */
    @Override
    public int getScreenOrientation() {
        return IXBEVELConfig.getInstance(this).getOrientationPay();
    }

    /**
     * native调用短信的代码，分多条发送
     *
     * @param phoneNumber
     * @param message
     */
    private void send(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent(SMS_SEND_ACTIOIN);
        Intent deliverIntent = new Intent(SMS_DELIVERED_ACTION);
        int pendingFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent sentPI = PendingIntent.getBroadcast(getApplicationContext(), (int) System.currentTimeMillis(), sentIntent, pendingFlags);
        PendingIntent deliverPI = PendingIntent.getBroadcast(getApplicationContext(), (int) System.currentTimeMillis(), deliverIntent, pendingFlags);
        if (message.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(message);
            for (String msg : msgs) {
                smsManager.sendTextMessage(phoneNumber, null, msg, sentPI, deliverPI);
            }
        } else {
            smsManager.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
        }
        flag = true;
    }

    /**
     * 判断短信是否发送成功
     */
    class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (act.equals(SMS_SEND_ACTIOIN)) {
                try {
                    String str = "javascript:" + callBack;
                    if (getResultCode() == Activity.RESULT_OK) {
                        gd_web_pay.loadUrl(str + "(" + "200" + ")");
                    } else {
                        if (flag) {
                            gd_web_pay.loadUrl(str + "(" + "300" + ")");
                            flag = false;
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

    }

    /**
     * js 调用 native发送短信
     *
     * @param phoneNumber
     * @param message
     */
    @JavascriptInterface
    public void SendSMS(final String phoneNumber, final String message, final String content, final String callBack) {
        boolean privacy = (!content.isEmpty());
        if (privacy) {
            new AlertDialog.Builder(this)
                    .setTitle(ResLoader.getString(getActivity(), "gd_pay_title"))//设置标题
                    .setMessage(content)//设置显示文本
                    .setIcon(ResLoader.getDrawableId(getActivity(), "eff_logo"))//设置图标
                    .setPositiveButton(ResLoader.getString(getActivity(), "gd_gp_pay_list_error_retry"), new DialogInterface.OnClickListener() {//设置点击事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            send(phoneNumber, message);
                        }
                    })
                    .setNegativeButton(ResLoader.getString(getActivity(), "gd_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消操作的事件
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gd_web_pay.loadUrl("javascript:" + callBack + "(" + "400" + ")");
                                }
                            });
                        }
                    })
                    .create().show();
        } else {
            send(phoneNumber, message);
        }
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void CloseWebview() {
        finish();
    }

    /**
     * js获取支付结果
     *
     * @param result
     */
    @JavascriptInterface
    public void SendPayResult(int result) {
        Map<String, Object> data = new HashMap<>();
        data.put("point", result);
        data.put("state", true);
        handlerCallback(19, JSON.toJSONString(data));
    }


    static class WebPayChromeClient extends WebChromeClient {

    }


    class WebPayClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("sms")) {
                Uri smsToUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent);
                overridePendingTransition(0, 0);

            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    public void destroyWebView() {
        if (gd_web_pay != null) {
            gd_web_pay.removeAllViews();
            gd_web_pay.destroy();
            gd_web_pay_layout.removeView(gd_web_pay);
            gd_web_pay = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        destroyWebView();
        getActivity().finish();
    }
}
