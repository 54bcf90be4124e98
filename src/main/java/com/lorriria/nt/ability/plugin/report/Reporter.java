package com.lorriria.nt.ability.plugin.report;

import android.content.Context;
import android.util.Log;

import com.lorriria.nt.ability.plugin.config.ConfigMgr;
import com.lorriria.nt.ability.plugin.config.ReportErrorConfig;
import com.lorriria.other.HttpUrlPost;
import com.lorriria.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports the plugin library's errors to the server that the "reportError" config names.
 */
public class Reporter {

    private static final String TAG = "Reporter";
    /**
     * Created on first use, under the class lock that getInstance holds.
     */
    private static Reporter sInstance;

    public static synchronized Reporter getInstance() {
        if (sInstance == null) {
            sInstance = new Reporter();
        }
        return sInstance;
    }

    /**
     * Posts the message (and the error's stack trace, when one is given) with the app's package
     * and version; nothing is sent when no reportError config names a server.
     */
    public void send(Context context, String msg, Throwable error) {
        ReportErrorConfig config = ConfigMgr.getInstance().getNativeUsedCfg(ConfigMgr.TYPE_REPORT_ERROR,
                ReportErrorConfig.class);
        // Without a server list there is nowhere to post, so the message only goes to the log.
        if (config == null || config.cdnList == null) {
            Log.w(TAG, "no reportError config: " + msg);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", context.getPackageName());
            json.put("version", DeviceUtil.getVersionNum(context));
            json.put("platform", "android");
            // org.json removes a key whose value is null, so a null msg leaves "msg" out of the
            // report.
            json.put("msg", msg);
            if (error != null) {
                StringWriter stack = new StringWriter();
                error.printStackTrace(new PrintWriter(stack));
                json.put("stack", stack.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callbacks arrive on the main thread. The server's answer is not used; only a failure is
        // logged.
        HttpUrlPost.postByCdnList(config.cdnList, config.path, config.tryCount, json.toString(),
                new HttpUrlPost.HttpCallback() {
                    @Override
                    public void success(String res) {
                    }

                    @Override
                    public void fail(String err) {
                        Log.w(TAG, "report not sent: " + err);
                    }
                });
    }
}
