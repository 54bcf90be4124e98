/*
 * Exercises the request paths of GDAction with fixed test inputs: a plain JSON request, a guest
 * login request with a response class, a native-flagged request carrying private data, a config
 * request, and a nativeRequest runnable. Results are only logged. The exception is the native JSON
 * handler, which also reports the request type back through changedNativeData, while nativeHandle
 * prints the value the runnable stored.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDBaseActionV2;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDTourLogin;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class TestAction extends GDAction {
    public TestAction(Context context) {
        super(context);
    }

    /**
     * The extra argument is ignored, so this behaves like the one-argument constructor.
     */
    public TestAction(Context context, String extra) {
        super(context);
    }

    public void test() {
        // Request type 9999 is sent with no body, and the reply only reaches the logging in
        // jsonRequestHandle.
        GDPostBean bean = new GDPostBean("http://errorlog.example/errorlog/sd", 9999);
        jsonRequest(bean);
    }

    public void testTourLogin(){
        HashMap<String, String> data = new HashMap<>();

        String machineId = GDAppInfo.getInstance().getMachineID(context);
        GDLog.log(machineId);

        String timestamp = System.currentTimeMillis()+"";
        MD5.getMD5(machineId + "SKTHgdandroid" + timestamp + GDConfig.LOGIN_KEY);

        data.put("machineid", machineId);
        data.put("gamecode", "SKTH");
        data.put("sitecode", "gd");
        data.put("comefrom", "android");
        GDPostBean loginBean = new GDPostBean(GDConfig.TEST_TOUR_LOGIN_URL, 101);
        // Unlike testQuestion, this bean is marked non-native and names GDTourLogin as the class
        // its response is parsed into.
        loginBean.setNative(false);
        loginBean.setBodyMap(data);
        loginBean.setClazz(GDTourLogin.class);
        jsonRequest(loginBean);
    }

    public void testNative(){
       nativeRequest(new GDBaseActionV2.GDNativeRunnable() {
           @Override
           public void nativeMethod() {
               try {
                   // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main
                   // thread. Each Play services failure is only printed, which leaves "mac" unset
                   // for nativeHandle.
                   String mac= AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                   setData("mac",mac);
               } catch (IOException e) {
                   e.printStackTrace();
               } catch (GooglePlayServicesNotAvailableException e) {
                   e.printStackTrace();
               } catch (GooglePlayServicesRepairableException e) {
                   e.printStackTrace();
               }
           }
       },0);
    }

        public void testQuestion() {
        HashMap<String, String> data = new HashMap<>();
        data.put("sessionId","000000");
        data.put("gamecode","SKTH");
        HashMap<String, Object> privateData = new HashMap<>();
        privateData.put("test","testData");
        GDPostBean loginBean = new GDPostBean("http://customer.example/gameQuestion/question/list.do", 0,data);
        // The private map travels on the bean through setData, separately from the POST body.
        // nativeJsonRequestHandler reads it back, so "test" logs as testData.
        loginBean.setData(privateData);
        loginBean.setNative(true);
        jsonRequest(loginBean);
    }

    public void testCheck(){
        HashMap<String, String> data = new HashMap<>();
        String xmt_uid = "11";
        String timestamp = GDTimeUtil.getTimestamp();
        // The signature covers the uid "11", then game code, platform and channel written together
        // as "SKTHgpandroid", then the timestamp and GDConfig.LOGIN_KEY. The uid itself is not put
        // in the body.
        String sign = MD5.getMD5(xmt_uid + "SKTHgpandroid" + timestamp + GDConfig.LOGIN_KEY);

        data.put("gamecode", "SKTH");
        data.put("sdkVersion", "1");
        data.put("version", "1");
        data.put("platform", "gp");
        data.put("comefrom", "android");
        data.put("timestamp", timestamp);
        data.put("signature", sign);
        GDPostBean bean = new GDPostBean("http://data.example/mobile/get/config",1009, data);

        jsonRequest(bean);
    }

    @Override
    public void jsonRequestHandle(JSONObject result, int reqType, int code, GDPostBean bean) {
        GDLog.log("jsonRequestHandle，code:" + code);
    }

    @Override
    public void nativeJsonRequestHandler(JSONObject result, int reqType, int code, GDPostBean bean) {
        GDLog.log("jsonRequestHandle，code:" + code);
        GDLog.log("testData:" + bean.getData().get("test"));
        changedNativeData(reqType,true);
    }

    @Override
    public void nativeHandle(HashMap<String, Object> postData) {
        GDLog.log("mac:"+postData.get("mac"));

    }

    @Override
    public void requestFailed(VolleyError error, int reqType, GDPostBean bean) {
    }
}
