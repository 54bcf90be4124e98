package com.gd.platform.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.gd.core.GDPostBean;
import com.gd.core.GData;
import com.gd.platform.action.GDAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.MD5;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Claims one gift package from the member centre's gift list for the current server. Extras:
 * "serverCode" and "data" (the GDGameGiftData as JSON). The server message is shown as a toast; on
 * success the gift code it hands out is shown and the claim button is disabled.
 */
public class GdGetGameGiftActivity extends GDBaseActivity {

    private Button gd_header_back;
    private TextView gd_header_title;
    private ImageView gd_game_icon;
    private TextView gd_game_title;
    private Button gd_get_gift;
    private TextView gd_gift_code;

    private GDGetGameGiftAction mGDGetGameGiftAction;
    private String serverCode;
    private GDGameGiftData mGift;

    @Override
    public void requestSuccess(GData gData) {
        // Only replies tagged 602, the claim request of GDGetGameGiftAction, are handled here;
        // other request types reaching this callback are ignored.
        if (gData.getRequestType() == 602) {
            GDToast.showToast(getActivity(), gData.getMessage());
            // The action puts "code" into the map for every reply but adds "num" only when the
            // code is 1000, so the gift code is read only on success.
            if ((Integer) gData.getData().get("code") == 1000) {
                gd_gift_code.setText((String) gData.getData().get("num"));
                // The button stays disabled for the rest of this screen, so the package already
                // claimed here cannot be sent again.
                gd_get_gift.setEnabled(false);
            }
        }
    }

    @Override
    public void requestFail(GData gData) {
    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_get_game_gift_title"));
        serverCode = getIntent().getStringExtra("serverCode");
        // The "data" extra must hold the gift as JSON. The icon, the title and the package id sent
        // on claim all come from this parse.
        mGift = JSON.parseObject(getIntent().getStringExtra("data"), GDGameGiftData.class);
        // Same icon handling as the gift grid of the member centre.
        Glide.with(getActivity())
                .load(mGift.getIcon())
                .centerCrop()
                .placeholder(ResLoader.getDrawable(getActivity(), "gd_cs_online_img_icon"))
                .error(ResLoader.getDrawable(getActivity(), "gd_cs_online_img_icon"))
                .into(gd_game_icon);
        gd_game_title.setText(mGift.getPackageName());
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_get_gift);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_get_gift) {
            // The server code comes straight from the "serverCode" extra and is sent as
            // "servercode", unchanged.
            mGDGetGameGiftAction.getGameGift(serverCode, mGift.getPackageId());
        }
    }

    /**
     * Claim request (602) to GDConfig.GD_GET_GAME_GIFT, signed like the gift list request (601);
     * the reply's "data" is the gift code, put in the result map as "num".
     */
    public static class GDGetGameGiftAction extends GDAction {

        public GDGetGameGiftAction(Context context) {
            super(context);
        }

        public void getGameGift(String serverCode, String packageId) {
            GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
            // With no stored user nothing is sent and no callback follows, so the button appears
            // to do nothing.
            if (userInfo == null)
                return;
            String sessionid = userInfo.getSessionid();
            String token = userInfo.getToken();
            String gamecode = GDAppInfo.getInstance().getGameCode(context);
            String version = GDAppInfo.getInstance().getVersionCode(context);
            // One timestamp value is both sent and signed; reading the time twice could make the
            // two differ.
            String timestamp = GDTimeUtil.getTimestamp();
            // Signed string is sessionid, token, gamecode, version and timestamp joined in this
            // order with the key. Servercode, packageId, language and platform are sent but not
            // signed.
            String strMd5 = MD5.getMD5(sessionid + token + gamecode + version + timestamp + "YOUR_SIGN_KEY");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("sessionid", sessionid);
            map.put("token", token);
            map.put("gamecode", gamecode);
            map.put("version", version);
            map.put("servercode", serverCode);
            map.put("packageId", packageId);
            map.put("language", GDAppInfo.getInstance().getLanguage(context));
            map.put("timestamp", timestamp);
            map.put("signature", strMd5);
            map.put("platform", GDAppInfo.getInstance().getPlatform(context));
            map.put("comefrom", "android");
            jsonRequest(new GDPostBean(GDConfig.GD_GET_GAME_GIFT, 602, map));
        }

        @Override
        public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
            Map<String, Object> map = getMap();
            // "code" is recorded for every reply, so requestSuccess can always read it.
            map.put("code", code);
            if (requestType == 602 && code == 1000) {
                // optString yields an empty string when the reply has no "data", so the gift code
                // field may be set blank.
                map.put("num", response.optString("data"));
            }
        }

        @Override
        public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
        }
    }
}
