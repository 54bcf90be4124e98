/*
 * Asks the server which server the user belongs to for a given server code (urlid 404) and stores
 * the returned data under "server" in the shared result map. checkServer signs parameters taken
 * from stored user info and can suppress the error toast. jsonRequestHandle records the code and,
 * for 1000, the parsed data. When the request itself fails, requestFailed records 404 as the code
 * instead.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDCheckUserServerResponse;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检验用户所在服，返回服务器信息
 */
public class GDCheckUserServerAction extends GDAction {

    public GDCheckUserServerAction(Context context) {
        super(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String,Object> map = getMap();
        map.put("code",code);
        switch (urlid){
            case 404:{
                if (code==1000){
                    GDCheckUserServerResponse rp = (GDCheckUserServerResponse) bean.getObj();
                    map.put("server",rp.getData());
                }
                break;
            }
        }
    }

    @Override
    public void requestFailed(VolleyError error, int urlid, GDPostBean bean) {
        // No server entry is added on failure; the code recorded is 404, the same number as the
        // urlid.
        getMap().put("code",404);
    }

    /**
     * The context parameter, not the field, is used for every lookup here, and stored user info
     * must exist because it is dereferenced directly.
     */
    public void checkServer(Context context,String servercode,boolean hideToast){
        HashMap<String, String> maps = new HashMap<>();
        GDAppInfo instance = GDAppInfo.getInstance();
        String sessionid = instance.getUserInfo(context).getSessionid();
        String token = instance.getUserInfo(context).getToken();
        String gameCode = instance.getGameCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String language=instance.getLanguage(context);
        String timestamp=GDTimeUtil.getTimestamp();
        maps.put("sessionid",sessionid);
        maps.put("token",token);
        maps.put("gamecode",gameCode);
        maps.put("language",language);
        maps.put("version",GDAppInfo.getInstance().getVersionCode(context));
        maps.put("servercode",servercode);
        maps.put("platform",platform);
        maps.put("comefrom","android");
        maps.put("timestamp",timestamp);
        // servercode is sent but is not part of the signature; the version is fetched again here
        // for the signed string.
        String signature= MD5.getMD5(new StringBuffer(sessionid)
                .append(token).append(gameCode).append(platform)
                .append("android").append(language)
                .append(GDAppInfo.getInstance().getVersionCode(context))
                .append(timestamp)
                .append(GDConfig.LOGIN_KEY).toString());
        maps.put("signature",signature);
        GDPostBean bean = new GDPostBean(GDConfig.GD_CHECK_SERVER_ENC, 404, maps,GDCheckUserServerResponse.class);
        bean.setHandlerService(false);
        // hideToast only turns off the final error toast; resending on error is unaffected.
        if(hideToast){
            bean.setShowErrorToast(false);
        }
        jsonRequest(bean);
    }

    /**
     * Resolves a string resource by name using the action's context field.
     */
    public String getString(String name){
        return ResLoader.getString(context,name);
    }
}
