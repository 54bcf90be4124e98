/*
 * Sends game analytics events and a silent device report. gameEvent passes the event type and map
 * to handlerLogEvent and then records the event type as a debug entry in shared preferences.
 * advStartEvent collects the game code, platform, machine id and a timestamp into a body and posts
 * it to the ad URL as request type 901.
 */
package com.gd.platform.action;

import android.content.Context;

import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDUtil;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.IXBEVELConfig;

import java.util.HashMap;
import java.util.Map;

public class GDEventAction extends GDAction{

	public GDEventAction(Context context) {
		super(context);
	}

	public void gameEvent(String eventType, Map<String, Object> map) {
		handlerLogEvent(eventType, map);
		// The debug entry stores the event as the text {event:<eventType>}, so eventType "login"
		// is saved as {event:login}, and the map argument is not part of it.
		GDDebugSharedPreferences debugSP = new GDDebugSharedPreferences(context);
		debugSP.addSelectedMethod(GDDebugSharedPreferences.GD_APPSFLYER,
				GDDebugSharedPreferences.GD_APPSFLYER_EXPLAIN, "{event:" + eventType + "}");
	}

	public void advStartEvent(Context context) {
		String advId = GDAppInfo.getInstance().getMachineID(context);
		String currentId = GDAppInfo.getInstance().getMachineID(context);
		String gamecode = IXBEVELConfig.getInstance(context).getGameCode();
		String platform = IXBEVELConfig.getInstance(context).getPlatform();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gamecode", gamecode);
		map.put("advertisingId", advId);
		map.put("machineid", currentId);
		map.put("comefrom", "android");
		map.put("platform", platform);
		map.put("timestamp", GDTimeUtil.getTimestamp());
		GDPostBean postBean = new GDPostBean(GDUtil.getADUrl(context), 901);
		postBean.setBodyMap(map);
		// All four flags are turned off so the report runs in the background, with no loading
		// indicator, no error toast and no shared error or service handling. This class overrides
		// no response handler.
		postBean.setShowLoading(false);
		postBean.setHandlerError(false);
		postBean.setHandlerService(false);
		postBean.setShowErrorToast(false);
		jsonRequest(postBean);
	}
}
