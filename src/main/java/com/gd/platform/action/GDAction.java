/*
 * Abstract base for the SDK's network actions, layered on GDBaseActionV2, which sends the requests
 * and calls back into the hooks here. It shows a loading dialog for Activity contexts and reports
 * any result code other than default_code to the error-log URL (urlid 501). It uploads locally
 * stored log events in batches (urlid 502) and turns Volley errors into messages for a main-looper
 * Handler. That Handler resends the request, shows a retry dialog or shows a toast. Token-invalid
 * codes either go to a subclass hook or log the user out. Instances share the static default_code;
 * each instance has its own context and loading dialog.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.gd.core.GDApplication;
import com.gd.core.GDBaseActionV2;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDLoadingTips;
import com.gd.platform.dialog.GDRetryDialog;
import com.gd.platform.dto.GDLogDto;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDHandlerCallback;
import com.gd.platform.util.GDIOUtil;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GDAction extends GDBaseActionV2 {

    /**
     * Created only in setContext for Activity contexts; while null, the loading show and cancel
     * calls do nothing beyond the base class.
     */
    private GDLoadingTips mGDLoadingTips;
    private static final String TAG = "IXBEVEL_GDAction";
    public GDAction(Context context){
        super(context);
    }
    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // A non-Activity context leaves any earlier dialog in place rather than clearing it.
        if(context!=null && context instanceof Activity) {
            mGDLoadingTips = new GDLoadingTips(context);
        }
    }

    /**
     * Assigns the context field directly, bypassing setContext, so no loading dialog is created or
     * replaced.
     */
    public void setContextInit(Context context){
        this.context=context;
    }


    @Override
    public void handlerShowLoading() {
        super.handlerShowLoading();
        if(mGDLoadingTips!=null){
            mGDLoadingTips.show();
        }
    }

    @Override
    public void handlerCancelLoading() {
        super.handlerCancelLoading();
        if(mGDLoadingTips!=null){
            mGDLoadingTips.cancel();
        }
    }

    /**
     * Static, so one value is shared by every action instance, and setDefault_code changes it for
     * all of them. codeHandle reports every code that differs from it.
     */
    public static int default_code=1000;

    @Override
    public void codeHandle(int code, String errorMsg , GDPostBean bean){
        // Every GDAppInfo lookup below needs a context, so without one the call is only logged and
        // dropped.
        if(context==null){
            Log.e(TAG, "codeHandle(),context==null!!,codeHandle() called with: code = [" + code + "], result = [" + errorMsg + "], bean = [" + bean + "]");
            return;
        }
        // The error-log post itself uses urlid 501, so skipping it keeps a failing report from
        // reporting itself again and again.
        if(code!=default_code && bean.getUrlid()!=501){
            HashMap<String, Object> params=new HashMap<>();
            params.put("type","3");
            params.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
            params.put("sdkVersion",GDAppInfo.getInstance().getSDKVersion(context));
            params.put("gameVersion",GDAppInfo.getInstance().getVersionCode(context));
            params.put("platform",GDAppInfo.getInstance().getPlatform(context));
            params.put("model",Build.MODEL);
            params.put("modelOSVersion",Build.VERSION.RELEASE);
            params.put("time",System.currentTimeMillis()+"");
            // userid stays "" when no user info is stored. The role lookups below then use "", and
            // any missing role or server value is sent as "".
            String userid="";
            if(GDAppInfo.getInstance().getUserInfo(context)!=null){
                userid = GDAppInfo.getInstance().getUserInfo(context).getUserid();
            }
            params.put("userid",userid);
            params.put("roleid",GDAppInfo.getInstance().getRoleInfo(context,userid)!=null?GDAppInfo.getInstance().getRoleInfo(context,userid).getRoleId():"");
            params.put("rolename",GDAppInfo.getInstance().getRoleInfo(context,userid)!=null?GDAppInfo.getInstance().getRoleInfo(context,userid).getRoleName():"");
            params.put("servercode",GDAppInfo.getInstance().getServer(context)!=null?GDAppInfo.getInstance().getServer(context).getServercode():"");
            // Joins the two numbers as text, e.g. urlid 404 and code 1003 give "4041003".
            params.put("errorid",""+bean.getUrlid()+code);
            params.put("steps","");
            params.put("urlid",""+bean.getUrlid());
            params.put("url",bean.getUrl());
            params.put("postContent",JSON.toJSONString(bean.getBodyMap()));
            params.put("resultContent",errorMsg);
            params.put("modelIDFA",GDAppInfo.getInstance().getMachineID(context));
            JSONArray data = new JSONArray();
            data.add(params);
            // The single report is wrapped in a JSON array and Base64-encoded. The signature is
            // the MD5 of the timestamp followed by LOGIN_KEY, the same scheme addLogEvent uses.
            String content = Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT);
            String timestamp=System.currentTimeMillis()+"";
            String signature = MD5.getMD5(timestamp + GDConfig.LOGIN_KEY);
            HashMap<String,String> map=new HashMap<>();
            map.put("content",content);
            map.put("timestamp",timestamp);
            map.put("signature",signature);
            GDPostBean post = new GDPostBean(GDUtil.getErrorLogUrl(context),501,map);
            // These flags make the report silent: no loading dialog, no toast, no retry dialog,
            // and no automatic resend in handlerError.
            post.setNative(true);
            post.setShowLoading(false);
            post.setHandlerError(false);
            post.setHandlerService(false);
            post.setShowErrorToast(false);
            jsonRequest(post);
        }
        // Both conditions must hold: only a request to the log URL that returned default_code
        // leads to GDIOUtil.addLogToFile being called.
        if(bean.getUrl()!=null && bean.getUrl().equalsIgnoreCase(GDUtil.getLogUrl(context)))
            if(code==default_code){
                GDIOUtil.addLogToFile(context,false,"");
            }
    }

    /**
     * Empty here; subclasses override it to read the response for their own urlid.
     */
    @Override
    public void jsonRequestHandle(org.json.JSONObject response, int urlid, int code, GDPostBean bean) {

    }

    /**
     * Saves the new event locally first, then reads back every stored entry and uploads them all
     * in one signed batch. It does file I/O on the calling thread, which is why handlerLogEvent
     * runs it on a new thread.
     */
    public void addLogEvent(final Context context, Object eventType, final Map<String, Object> map, GDLogDto logDto){
        //先保存到本地
        if(map!=null){
            GDLog.addLogEvent(context,eventType,map,logDto);
        }else{
            GDLog.addLogEvent(context,eventType,logDto);
        }
        //读取
        List<String> allData= GDIOUtil.readLog(context);
        // An empty store means nothing is sent.
        if(allData.size()>0){
            //进行上传
            String token = new GDFCMTokenShare(context).get();
            JSONArray data = new JSONArray();
            for (String datum : allData) {
                // Each stored line is parsed as a JSON object and tagged with the current push
                // token before being batched.
                JSONObject object = JSON.parseObject(datum);
                object.put("noticeToken",token);
                data.add(object);
            }
            String content = Base64.encodeToString(data.toJSONString().getBytes(), Base64.DEFAULT);
            String timestamp=System.currentTimeMillis()+"";
            String signature = MD5.getMD5(timestamp + GDConfig.LOGIN_KEY);
            HashMap<String,String> map1=new HashMap<>();
            map1.put("content",content);
            map1.put("timestamp",timestamp);
            map1.put("signature",signature);
            String url = GDUtil.getLogUrl(context);
            // With no log URL the upload is skipped, but the event was already saved above, so it
            // stays for the next call.
            if(url==null || url.isEmpty()){
                GDLog.log(String.format("錯誤，獲取eventType=%s的url為null！",eventType));
                return;
            }
            GDPostBean post = new GDPostBean(url,502,map1);
            post.setHandlerError(false);
            post.setShowLoading(false);
            post.setHandlerService(false);
            post.setShowErrorToast(false);
            post.setNative(true);
            jsonRequest(post);
        }
    }

    @Override
    public void requestFailed(VolleyError error, int urlid, GDPostBean bean) {
        // The base failure hook only logs; subclasses override it to update their result map.
        Log.e(TAG, "requestFailed() called with: error = [" + error + "], requestType = [" + urlid + "], bean = [" + bean + "]");
    }

    public int getDefault_code() {
        return default_code;
    }

    public void setDefault_code(int default_code) {
        this.default_code = default_code;
    }

    /**
     * Message codes for handlerError: 1 carries an error, 2 shows the loading dialog and 3 cancels
     * it.
     */
    private int errorWhat=1;
    private int showLoadingWhat=2;
    private int cancelLoadingWhat=3;

    @Override
    public void handlerVolleyError(VolleyError error, int urlid, GDPostBean bean) {
        super.handlerVolleyError(error, urlid, bean);
        checkVolleyError(error,bean);
    }

    private void checkVolleyError(VolleyError error, GDPostBean bean){
        // Returns without doing anything for a null error or when resources are unavailable, since
        // the message text is later resolved from a string resource.
        if(error==null||context.getResources()==null)
            return;
        // -1 marks that no network response was attached, and it tells the handler to leave the
        // status out of the message.
        int statusCode=-1;
        if(error.networkResponse!=null){
            statusCode=error.networkResponse.statusCode;
        }
        // Each branch passes the name of a string resource, not text; the handler resolves it
        // later with ResLoader.
        if (error instanceof ServerError || error instanceof AuthFailureError) {
            sendError(statusCode,"gd_network_response_server_error",bean);
        }else if (error instanceof TimeoutError) {
            sendError(statusCode,"gd_network_response_timeout_error",bean);
        }else if (error instanceof ParseError) {
            sendError(statusCode,"gd_network_response_data_error",bean);
        }else {
            sendError(statusCode,"gd_network_response_error",bean);
        }
    }

    /**
     * Message.obj holds one object, so code, resource name and bean travel together in a map.
     * Posting to the main-looper Handler puts the dialog, toast and resend on the UI thread
     * whatever thread the error came from.
     */
    private void sendError(int errorCode,String errorName,GDPostBean errorBean){
        HashMap<String,Object> map=new HashMap<>();
        map.put("errorCode",errorCode);
        map.put("errorName",errorName);
        map.put("errorBean",errorBean);
        Message msg=handlerError.obtainMessage(errorWhat,map);
        handlerError.sendMessage(msg);
    }

    /**
     * Posts a bare message, so showing or cancelling the loading dialog runs on the main thread.
     */
    private void sendLoading(int what){
        Message msg=handlerError.obtainMessage(what);
        handlerError.sendMessage(msg);
    }

    @Override
    public void handlerParams(GDPostBean bean) {
        super.handlerParams(bean);
        final int urlid = bean.getUrlid();
        GDDebug.debug(context,"请求的code: "+urlid);
        GDDebug.debug(context,"请求的url："+bean.getUrl());
        // For the log posts (502, 501) only a label is printed, because their bodies are the
        // Base64 log payload rather than readable parameters.
        if(urlid==502){
            GDDebug.debug(context,"行為日誌請求");
        }else if(urlid==501){
            GDDebug.debug(context,"異常日誌提交請求");
        }else {
            GDDebug.debug(context,"请求的HeaderMap: "+bean.getHeaderMap());
            GDDebug.debug(context,"请求的BodyMap："+bean.getBodyMap());
        }
    }

    @Override
    public void handlerUrl(String url, HashMap<String, String> map) {
        super.handlerUrl(url, map);
        if(url!=null){
            // URLs containing "/log/db" are not passed to debugUrl.
            if(!url.contains("/log/db")) {
                GDDebug.debugUrl(context, url, map);
            }
        }
    }

    @Override
    public void handlerResponse(org.json.JSONObject response) {
        super.handlerResponse(response);
        GDDebug.debug(context,"请求response:"+response);
    }

    /**
     * Bound to the main looper, so every branch runs on the UI thread.
     */
    private final Handler handlerError=new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what=msg.what;
            if(what==showLoadingWhat){
                handlerShowLoading();
            }else if(what==cancelLoadingWhat){
                handlerCancelLoading();
            }else if(what==errorWhat){
                HashMap<String,Object> map= (HashMap<String, Object>) msg.obj;
                int errorCode= (int) map.get("errorCode");
                String errorName= (String) map.get("errorName");
                final GDPostBean bean= (GDPostBean) map.get("errorBean");
                StringBuilder builder=new StringBuilder(ResLoader.getString(context,errorName));
                // Example: resource text "X", urlid 404 and status 500 give "X (code:404 500)";
                // with status -1 it is "X (code:404)".
                if(errorCode!=-1){
                    builder.append(" "+"(code:"+bean.getUrlid()+" "+errorCode+")");
                }else {
                    builder.append(" "+"(code:"+bean.getUrlid()+")");
                }
                // At a retry count of 2 the error is final. A retry dialog that resends the same
                // bean appears only when both handlerService and showRetry are set; otherwise a
                // toast appears if allowed. Below 2, the bean is resent only when handlerError is
                // set, and nothing is shown.
                if(bean.getRetryCount()==2){
                    //处理完成
                    if(bean.isHandlerService() && bean.isShowRetry()){
                        new GDRetryDialog(context,builder.toString()).setOnRetryClick(new GDRetryDialog.onRetryClick() {
                            @Override
                            public void onRetry() {
                                jsonRequest(bean);
                            }
                        }).show();
                    }else{
                        if(bean.isShowErrorToast()){
                            GDToast.showToast(context,builder.toString());
                        }
                    }
                }else{
                    //重试
                    if(bean.isHandlerError()){
                        jsonRequest(bean);
                    }
                }
            }
        }
    };

    @Override
    public void handlerTokenInvaild(int code, HashMap<String, Object> params) {
        super.handlerTokenInvaild(code, params);
        // Code 104 goes to handlerFreeLoginTokenInvaild, and 101, 102 and 402 are ignored. Every
        // other code logs out the SDK, fires callback 11 with an empty string and finishes
        // activities through GDApplication.
        if(code==104){//子渠道token失效重登
            handlerFreeLoginTokenInvaild(code,params);
        }else if(code!=102 && code!=101 && code!=402){//101、102、402不退出登录
            GDApp.logoutSdk(context);
            GDHandlerCallback.getInastance().callback(11,"");
            GDApplication.getInstance().finishActivity();
        }
    }

    /**
     * Empty hook; subclasses override it to handle code 104.
     */
    public void handlerFreeLoginTokenInvaild(int code, HashMap<String, Object> params) {

    }

    /**
     * Collects user, role and server data into a GDLogDto on the calling thread, using "" for
     * anything missing. A new thread is started for each call to run addLogEvent and its file
     * work.
     */
    public void handlerLogEvent(final Object eventType, final Map<String, Object> map){
        final GDLogDto logDto=new GDLogDto();
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        String userid="";
        String session="";
        if(userInfo!=null){
            userid= userInfo.getUserid();
        }
        if(userInfo!=null){
            session= userInfo.getSessionid();
        }
        GDRoleIdInfo roleInfo = GDAppInfo.getInstance().getRoleInfo(context,userid);
        String roleId="";
        String roleName="";
        String roleLevel="";
        if(roleInfo!=null){
            roleId=roleInfo.getRoleId();
        }
        if(roleInfo!=null){
            roleName=roleInfo.getRoleName();
        }
        if(roleInfo!=null){
            roleLevel=roleInfo.getLevel();
        }
        GDUserServer server= GDAppInfo.getInstance().getServer(context);
        String servercode="";
        if(server!=null){
            servercode=server.getServercode();
        }
        logDto.setUserid(userid);
        logDto.setRoleid(roleId);
        logDto.setRoleLevel(roleLevel);
        logDto.setRolename(roleName);
        logDto.setSessid(session);
        logDto.setServercode(servercode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                addLogEvent(context,eventType,map,logDto);
            }
        }).start();
    }

}
