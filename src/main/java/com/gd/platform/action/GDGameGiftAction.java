/*
 * Fetches the gift list for the signed-in user as request type 601. getGameGift signs the session,
 * token, game code and version, asks for the reply to be parsed into GDGameGift, and posts it
 * without a loading indicator. jsonRequestHandle stores the response code in the shared map. Only
 * on code 1000 for type 601 does it also store the parsed gift data.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDGameGift;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDGameGiftAction extends GDAction {
	public GDGameGiftAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject jsonObject, int requestType, int code, GDPostBean gdPostBean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		if (requestType == 601 && code == 1000) {
			// The cast depends on getGameGift having set GDGameGift as the response class for this
			// request type.
			map.put("data", ((GDGameGift) gdPostBean.getObj()).getData());
		}
	}

	@Override
	public void requestFailed(VolleyError volleyError, int requestType, GDPostBean gdPostBean) {
	}

	public void getGameGift() {
		GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
		// With no stored user there is no session or token to sign, so no request is sent and the
		// map is left unchanged.
		if (userInfo == null)
			return;
		String sessionid = userInfo.getSessionid();
		String token = userInfo.getToken();
		String gamecode= GDAppInfo.getInstance().getGameCode(context);
		String version= GDAppInfo.getInstance().getVersionCode(context);
		String language = GDAppInfo.getInstance().getLanguage(context);
		String timestamp = GDTimeUtil.getTimestamp();
		// The hash is sessionid + token + gamecode + version + timestamp + the fixed secret.
		// Language and platform are sent but not signed.
		String header = sessionid + token + gamecode + version;
		String strMd5 = MD5.getMD5(header + timestamp + "YOUR_SIGN_KEY");
		String platform = GDAppInfo.getInstance().getPlatform(context);
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("sessionid", sessionid);
		map.put("token", token);
		map.put("gamecode", gamecode);
		map.put("version", version);
		map.put("language", language);
		map.put("timestamp", timestamp);
		map.put("signature", strMd5);
		map.put("platform", platform);
		map.put("comefrom", "android");
		GDPostBean postBean = new GDPostBean(GDConfig.GD_GAME_GIFT_LIST, 601);
		postBean.setBodyMap(map);
		// Names the type the reply is parsed into, which the handler reads back through getObj().
		postBean.setClazz(GDGameGift.class);
		postBean.setShowLoading(false);
		jsonRequest(postBean);
	}

}
