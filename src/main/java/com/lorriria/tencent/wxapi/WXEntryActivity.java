package com.lorriria.tencent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorriria.modolibrary.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login: wxLogin asks the WeChat app for an authorisation code; WeChat answers by starting
 * this screen (the app declares it as its wxapi.WXEntryActivity), which hands the answer to the
 * caller's callback and closes. The app id is the string resource plugin_wx_app_id.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The login waiting for WeChat's answer (the latest one). */
    private static WxCallback sCallback;

    /** Answer of a WeChat login: {code, state, lang, country}, or WeChat's error code and text. */
    public interface WxCallback {
        void success(JSONObject result);

        void failed(int error, String msg);
    }

    /** The WeChat API for the app's id, registered with WeChat. */
    public static IWXAPI getIWXAPIInstance(Activity activity) {
        // The app id is read again on each call, and registerApp runs each time as well.
        String appId = activity.getString(R.string.plugin_wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    /**
     * Asks WeChat for a login (scope snsapi_userinfo); fails at once with -1 "wx_not_install"
     * when WeChat is not installed, or "wx_request_failed" when it cannot be asked.
     */
    public static void wxLogin(Activity activity, IWXAPI api, WxCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.failed(-1, "wx_not_install");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat hands this state back in its answer's state field.
        req.state = activity.getPackageName();
        // Set before sendReq, so a quick answer finds it. A later login replaces one still
        // waiting, and the earlier callback is then never called.
        sCallback = callback;
        if (!api.sendReq(req)) {
            // Cleared so that an answer arriving later cannot reach a callback that has already
            // been told it failed.
            sCallback = null;
            callback.failed(-1, "wx_request_failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false when the intent is not a WeChat answer; the screen then closes and no callback is
        // called.
        if (!getIWXAPIInstance(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest answer.
        setIntent(intent);
        if (!getIWXAPIInstance(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Take the callback and clear it, so each login gets at most one answer.
        WxCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            // Success needs both ERR_OK and an auth response; anything else goes to failed with
            // WeChat's own code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                JSONObject result = new JSONObject();
                try {
                    result.put("code", auth.code);
                    result.put("state", auth.state);
                    result.put("lang", auth.lang);
                    result.put("country", auth.country);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.success(result);
            } else {
                callback.failed(resp.errCode, resp.errStr);
            }
        }
        // The screen closes in every case, whether or not anyone was waiting.
        finish();
    }
}
