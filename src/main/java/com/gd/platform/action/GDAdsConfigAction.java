/*
 * Requests the game's ad configuration (urlid 1602). When the code is 1000, it copies isTip and
 * flag from data.euUs into the shared result map. getAdsConfig builds and signs the request, and
 * the base class delivers the reply to jsonRequestHandle, which always records the code first.
 */
package com.gd.platform.action;

import android.content.Context;
import android.util.Log;

import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告配置的接口
 */
public class GDAdsConfigAction extends GDAction {

    private static final String TAG = "IXBEVEL_AdsConfigAction";

    public GDAdsConfigAction(Context context) {
        super(context);
        // Calls setContext explicitly, which creates the loading dialog when the context is an
        // Activity.
        setContext(context);
    }

    public void getAdsConfig(){
        HashMap<String, String> maps = new HashMap<>();
        String version= GDAppInfo.getInstance().getVersionCode(context);
        String gameCode = ResLoader.getString(context,"gd_gamecode");
        String platform = ResLoader.getString(context,"gd_platform");
        String timestamp=GDTimeUtil.getTimestamp();
        // The signature concatenates, with no separators, version, "999" (the same value sent as
        // sdkVersion), gamecode, platform, "android", the timestamp and the key. That order, not
        // the map's order, defines it.
        String signature = MD5.getMD5(version + "999" + gameCode + platform + "android" + timestamp + "YOUR_SIGN_KEY");

        maps.put("gamecode",gameCode);
        maps.put("sdkVersion","999");
        maps.put("version", version);
        maps.put("platform",platform);
        maps.put("comefrom","android");
        maps.put("timestamp",timestamp);
        maps.put("signature",signature);
        GDPostBean bean = new GDPostBean(GDConfig.GD_GET_ADS_CONFIG,1602,maps);
        jsonRequest(bean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        // The code is stored before the switch, so callers see it for every reply, including codes
        // other than 1000.
        Map<String,Object> map = getMap();
        map.put("code",code);
        switch (urlid){
            case 1602:{
                if(code==1000){
                    JSONObject data = (JSONObject) response.opt("data");
                    JSONObject euUs = (JSONObject) data.opt("euUs");
                    int isTip=0;
                    String flag=null;
                    // If isTip is missing, getInt throws before flag is read, leaving isTip 0 and
                    // flag null. If only flag is missing, isTip keeps the parsed value and flag
                    // stays null.
                    try {
                        isTip = euUs.getInt("isTip");
                        flag = euUs.getString("flag");
                    } catch (JSONException e) {
                        Log.e(TAG, "jsonRequestHandle: ",e);
                    }
                    GDDebug.debug(context,"isTip="+isTip+",flag="+flag);
                    map.put("isTip",isTip);
                    map.put("flag",flag);
                }else{
                    Log.e(TAG, "GET_ADS_CONFIG request code: "+code);
                }
                break;
            }
        }
    }
}
