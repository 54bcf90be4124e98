/*
 * Resets an account password with a validation code, as request type 207, and reports the outcome.
 * forgetPassword Base64-encodes the new password, signs the request and posts it.
 * jsonRequestHandle then fills the shared map from getMap(). Only when requestType is 207 and code
 * is 1000 does it add the username and log an account-find event.
 */
package com.gd.platform.action;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDForgetPasswordAction extends GDAction {

	public GDForgetPasswordAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject jsonObject, int requestType, int code, GDPostBean gdPostBean) {
		Map map = getMap();
		map.put("code", code);
		// Any other request type or code records only the code. The username is read back from the
		// posted body, not from the server reply.
		if (requestType == 207 && code == 1000) {
			map.put("username", gdPostBean.getBodyMap().get("username"));
			handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_FIND, null);
		}
	}

	/**
	 * The empty override means a failed request adds nothing to the map, and the base class
	 * failure handling is not run.
	 */
	@Override
	public void requestFailed(VolleyError volleyError, int requestType, GDPostBean gdPostBean) {
	}

	public void forgetPassword(String username, String password, String validCode) {
		GDAppInfo gdAppInfo = GDAppInfo.getInstance();
		String gamecode = gdAppInfo.getGameCode(context);
		String timestamp = GDTimeUtil.getTimestamp();

		// Encoding happens before signing, so both the hash and the sent value use the Base64
		// text. For example, "ab" becomes "YWI=", and NO_WRAP keeps it free of line breaks.
		password = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
		// The hash order is username, encoded password, validCode, gamecode, then timestamp and
		// the fixed secret. The server must concatenate in the same order.
		String header = username + password + validCode + gamecode;
		String secure = "YOUR_SIGN_KEY";
		String strMd5 = MD5.getMD5(header + timestamp + secure);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("needsEnc", "1");
		map.put("username", username);
		map.put("password", password);
		map.put("validCode", validCode);
		map.put("gamecode", gamecode);
		map.put("timestamp", timestamp);
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		map.put("signature", strMd5);
		GDPostBean postBean = new GDPostBean(GDConfig.GD_FORGET_PASSWORD, 207);
		postBean.setBodyMap(map);
		jsonRequest(postBean);

	}

}
