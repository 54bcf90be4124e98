/*
 * Asks the server which game server the logged-in user should use (urlid 402) and turns the reply
 * into a Server in the shared result map. appoitServer reads session id and token from stored user
 * info, so a user must already be stored; it signs the parameters and sends with service handling
 * off. On code 1000, jsonRequestHandle copies the GDServerInfo fields and falls back to the
 * gd_server_maintain resource for an empty maintenance notice. Any other code, or a failed
 * request, resets GDConfig.isLoginView to false.
 */
package com.gd.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDAppoitServer;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.Server;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 指定服务器
 */
public class GDAppoitServerAction extends GDAction {

    public GDAppoitServerAction(Context context) {
        super(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String,Object> map = getMap();
        map.put("code",code);
        switch (urlid){
            case 402:{
                if(code==1000){
                    // bean.getObj holds the reply already parsed into GDAppoitServer, the class
                    // given when the bean was built.
                    GDAppoitServer appoitServer = (GDAppoitServer) bean.getObj();
                    GDServerInfo info = appoitServer.getData();
                    // When the reply has no data, "server" is still put into the map, with a null
                    // value.
                    Server server=null;
                    if(info!=null){
                       server = new Server();
                        server.setServercode(info.getServercode());
                        server.setServername(info.getServerName());
                        server.setStatus(info.getStatus());
                        server.setPort(info.getPort());
                        server.setAddress(info.getAddress());
                        // This local named context shadows the field, so the resource lookup below
                        // needs this.context.
                        String context = info.getRepairNoticeContext();
                        if(!TextUtils.isEmpty(context)){
                            server.setRepairNoticeContext(context);
                        }else{
                            server.setRepairNoticeContext(ResLoader.getString(this.context,"gd_server_maintain"));
                        }
                    }
                    map.put("server",server);
                }else{
                    // Codes other than 1000 reset the flag, just as requestFailed does.
                    GDConfig.isLoginView=false;
                }
                break;
            }
        }
    }

    @Override
    public void requestFailed(VolleyError error, int urlid, GDPostBean bean) {
        GDConfig.isLoginView=false;
    }

    public void appoitServer(){
        HashMap<String, String> maps = new HashMap<>();
        GDAppInfo instance = GDAppInfo.getInstance();
        // getUserInfo is dereferenced directly, so stored user info must exist before this is
        // called.
        String sessionid = instance.getUserInfo(context).getSessionid();
        String token = instance.getUserInfo(context).getToken();
        String gamecode = instance.getGameCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String language=instance.getLanguage(context);
        String timestamp=GDTimeUtil.getTimestamp();
        String version=instance.getVersionCode(context);
        maps.put("sessionid",sessionid);
        maps.put("token",token);
        maps.put("gamecode",gamecode);
        maps.put("language",language);
        maps.put("version",version);
        maps.put("platform",platform);
        maps.put("comefrom","android");
        maps.put("timestamp",timestamp);
        // Signature order: sessionid, token, gamecode, platform, "android", language, version,
        // timestamp, LOGIN_KEY, joined with no separators.
        String signature = MD5.getMD5(new StringBuffer(sessionid)
                .append(token).append(gamecode).append(platform)
                .append("android").append(language)
                .append(version).append(timestamp)
                .append(GDConfig.LOGIN_KEY)
                .toString());
        maps.put("signature",signature);
        GDPostBean bean = new GDPostBean(GDConfig.APPOIT_SERVER, 402, maps, GDAppoitServer.class);
        // With service handling off, GDAction's handler never offers the retry dialog; after the
        // final attempt it can only show a toast.
        bean.setHandlerService(false);
        jsonRequest(bean);
    }
}
