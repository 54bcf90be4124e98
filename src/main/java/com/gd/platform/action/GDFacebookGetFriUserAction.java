/*
 * Posts a list of Facebook ids, together with the caller's own id, to the server as request type
 * 506 and keeps what comes back. getFbUserList builds and signs the body from the session, token
 * and game code. jsonRequestHandle writes the response code and the raw data string into the
 * inherited map field.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

public class GDFacebookGetFriUserAction extends GDAction {

	public GDFacebookGetFriUserAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject jsonObject, int requestType, int code, GDPostBean gdPostBean) {

		// Writes into the inherited map field rather than into getMap(). The code is stored for
		// every requestType.
		map.put("code", code);

		// optString returns an empty string when data is absent, so fbUserIdList is set after
		// every handled response, kept as text and not parsed.
		String fbUserIds = jsonObject.optString("data");
		map.put("fbUserIdList", fbUserIds);
	}

	@Override
	public void requestFailed(VolleyError volleyError, int requestType, GDPostBean gdPostBean) {
		super.requestFailed(volleyError, requestType, gdPostBean);
	}

	/**
	 * get fb user id list own fb user id
	 * 
	 * @param fbIds
	 * @param ownFbid
	 */
	public void getFbUserList(String fbIds, String ownFbid) {
		// This local map shadows the inherited field, so request parameters and the result map
		// stay separate.
		HashMap<String, String> map = new HashMap<String, String>();

		GDAppInfo gdAppInfo = GDAppInfo.getInstance();
		String sessionId = gdAppInfo.getUserInfo(context).getSessionid();
		String token = gdAppInfo.getUserInfo(context).getToken();
		String gamecode = gdAppInfo.getGameCode(context);
		String timestamp = GDTimeUtil.getTimestamp();
		// The hash covers only gamecode + ownFbid + timestamp + the fixed secret. With gamecode
		// g1, ownFbid 42 and timestamp t, it is the MD5 of "g142t" followed by the secret. fbIds,
		// session and token are not part of it.
		String header = gamecode + ownFbid;
		String secure = "YOUR_SIGN_KEY";
		String strMd5 = MD5.getMD5(header + timestamp + secure);

		map.put("comefrom", "android");
		map.put("sessionid", sessionId);
		map.put("token", token);
		map.put("gamecode", gamecode);
		map.put("timestamp", timestamp);
		map.put("signature", strMd5);
		map.put("fbids", fbIds);
		map.put("ownFbid", ownFbid);
		GDPostBean gdPostBetBean = new GDPostBean(GDConfig.GD_GET_FB_USER_ID, 506, map);

		jsonRequest(gdPostBetBean);
	}

}
