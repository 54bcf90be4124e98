/*
 * Asks the server for the refund data of the signed-in user and exposes its fields through the
 * result map. getRefund does nothing when no user is stored. Otherwise it signs the session, game
 * and platform values with a timestamp, saves that timestamp in preferences, records the start
 * time and posts under id 606. jsonRequestHandle logs how long the round trip took. On code 1000
 * it also copies dk, ct, amountTotal, createTime, currency and flag into the map.
 */
package com.gd.platform.action;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDReplenishmentInfo;
import com.gd.platform.dto.GDReplenishmentResponse;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDReplenishmentAction extends GDAction {

    /**
     * Wall-clock start of the latest refund request in milliseconds; it is 0 until getRefund posts
     * a request.
     */
    private long mBeginRefundRequestTime  ;

    public GDReplenishmentAction(Context activity) {
        super(activity);
    }

    public void getRefund() {
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            return;
        }
        GDUserSharedPreferences preferences = new GDUserSharedPreferences(context);
        String timestamp = GDTimeUtil.getTimestamp();
        preferences.setTimesTamp(timestamp);
        HashMap<String, String> params = new HashMap<String, String>();
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String sessionId = user.getSessionid();
        String token = user.getToken();
        String language = GDAppInfo.getInstance().getLanguage(context);
        // The signed string is session id, token, game code, platform, "android", timestamp and a
        // fixed suffix, in that order.
        String signature = MD5.getMD5(sessionId + token
                + gamecode + platform + "android" + timestamp
                + "REFUND_SIGN_KEY_PLACEHOLDER");
        params.put("gamecode", gamecode);
        params.put("comefrom", "android");
        params.put("platform", platform);
        params.put("sessionid", sessionId);
        params.put("token", token);
        params.put("channel", "android");
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("language", language);
        params.put("mode", "new");
        GDPostBean refundPostBean = new GDPostBean(GDConfig.GD_REPLENISHMENT_TEST_URL, 606,
                params,GDReplenishmentResponse.class);
        // The start time is taken just before posting, so the logged value is the wait for the
        // reply. For example, a start at 1000 and a reply at 1350 logs 350.
        mBeginRefundRequestTime = System.currentTimeMillis();
        jsonRequest(refundPostBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int id, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        // The code is stored for every reply, including ids other than 606.
        map.put("code", code);
        if (id == 606){
            Log.i("测试login", "refund: " + (System.currentTimeMillis() - mBeginRefundRequestTime));

            if (code == 1000) {
                GDReplenishmentInfo data = ((GDReplenishmentResponse) bean.getObj()).getData();
                map.put("dk", data.getDk());
                map.put("ct", data.getCt());
                map.put("amountTotal", data.getAmountTotal());
                map.put("createTime", data.getCreateTime());
                map.put("currency", data.getCurrency());
                map.put("flag", data.getFlag());
            }
        }
    }

    @Override
    public void requestFailed(VolleyError error, int id, GDPostBean postBean) {
    }
}
