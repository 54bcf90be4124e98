/*
 * Requests the replenishment list for the logged-in user and exposes it through the shared result
 * map. getRefundList signs the session ID, token, game code, platform, channel and timestamp with
 * MD5, then sends request type 607 with GDReplenishmentListResponse as the bean's response class.
 * jsonRequestHandle takes the parsed object back from that bean.
 */
package com.gd.platform.action;

import android.content.Context;

import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDReplenishmentListResponse;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GdReplenishmentDetailAction extends GDAction {

    public GdReplenishmentDetailAction(Context context) {
        super(context);
    }

    public void getRefundList(){
        GDInfoUser userInfo=GDAppInfo.getInstance().getUserInfo(context);
        // Without a logged-in user there is no session ID or token to sign, so nothing is sent.
        if(userInfo==null){
            return;
        }
        HashMap<String, String> postData = new HashMap();
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String sessionid=userInfo.getSessionid();
        String token=userInfo.getToken();
        String timesTamp = GDTimeUtil.getTimestamp();
        String language=GDAppInfo.getInstance().getLanguage(context);
        String chanelType="android";

        // The signed fields are concatenated in this fixed order: sessionid, token, gamecode,
        // platform, channel, timestamp, then a fixed key suffix. Language is sent unsigned.
        String sign= MD5.getMD5(sessionid+token+gamecode+platform+chanelType+timesTamp+ "YOUR_REFUND_SIGN_KEY");

        postData.put("gamecode",gamecode);
        postData.put("comefrom","android");
        postData.put("platform",platform);
        postData.put("sessionid",sessionid);
        postData.put("token",token);
        postData.put("channel",chanelType);
        postData.put("signature",sign);
        postData.put("timestamp",timesTamp);
        postData.put("language",language);
        GDPostBean bean=new GDPostBean(GDConfig.GD_REPLENISHMENT_LIST_TEST_URL,607,postData, GDReplenishmentListResponse.class);
        jsonRequest(bean);
    }

    @Override
    public void jsonRequestHandle(JSONObject result, int reqType, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        if(reqType==607){
            if(code==1000){
                // On code 1000 the bean's object is cast to the response class given when the bean
                // was built, and its data goes into the map under "list". For any other code only
                // "code" is set.
                GDReplenishmentListResponse replenishmentListResponse= (GDReplenishmentListResponse) bean.getObj();
                map.put("list", replenishmentListResponse.getData());
            }
        }
    }
}
