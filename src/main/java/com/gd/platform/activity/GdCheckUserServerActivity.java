/*
 * Asks the backend whether a chosen game server is open for the user and reports the answer to the
 * game. init reads userId, serverCode and isControlByGame from the "PROXY_INTENT_DATA" extra, logs
 * the check and starts the request. requestSuccess decodes the server's status flag. It either
 * returns the server as JSON through callback 8 and saves it as the user's server, or goes through
 * checkFailAction. When the game controls the page, failures go back as a JSON callback and the
 * screen closes at once; otherwise a tip dialog is shown and confirming it closes the screen.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDCheckUserServerAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDTip;
import com.gd.sdk.dto.Server;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;

import java.util.HashMap;

public class GdCheckUserServerActivity extends GDBaseActivity {

    private GDCheckUserServerAction mAction;

    private Activity mActivity;

    private String userId;
    private String serverCode;

    /**
     * Stays false unless the intent map holds "isControlByGame" equal to "true", ignoring case.
     */
    private boolean isControlByGame = false; // 是否控制遊戲層頁面

    @Override
    public void init() {
        mActivity = getActivity();

        // On bad parameters checkIntentParams has already shown error 401, so no request is sent.
        if (!checkIntentParams()) {
            return;
        }
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("serverCode", serverCode);
        mAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_CHECK_SERVER,paramsMap);

        new GDDebugSharedPreferences(getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_CHECK_SERVER,GDDebugSharedPreferences.GD_CHECK_SERVER_EXPLAIN,"{userId:"+userId+", serverCode:"+serverCode+"}");
        mAction.checkServer(mActivity, serverCode, isControlByGame);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestSuccess(GData data) {
        // 獲取請求回傳Type
        int requestType = data.getRequestType();

        // 獲取請求回傳Code
        int code = (int) data.getData().get("code");
        // 檢查用戶伺服器
        if (requestType == 404) {

            HashMap<String,Object> resultMap = new HashMap<>();
            // 請求成功
            if (code == 1000) {
                GDServerInfo serverInfo = (GDServerInfo) data.getData().get("server");
                byte[] decodeByte = Base64.decode(serverInfo.getStatusMark().getBytes(), Base64.DEFAULT);
                // Only the last character of the decoded mark is used as the flag: a mark ending
                // in "1" gives 1 (open), one ending in "0" gives 0 (maintenance); Integer.parseInt
                // throws on a non-digit.
                String statusMark = new String(decodeByte);

                // 狀態標記的最後一位: 0 維護中, 1 正常
                int statusMarkFlag = Integer.parseInt(statusMark.substring(statusMark.length() - 1, statusMark.length()));

                if (statusMarkFlag == 0) { // 服務器維護中
                    String repairNoticeContext = serverInfo.getRepairNoticeContext();
                    // 如果维护公告为null或者字符串为空，则使用gd_server_maintain_wraning
                    if (repairNoticeContext == null || repairNoticeContext.trim().equals("")) {
                        // Blank means empty after trim, so a whitespace-only notice also gets the
                        // default text.
                        repairNoticeContext = ResLoader.getString(getActivity(), "gd_server_maintain_wraning");
                    }
                    checkFailAction(repairNoticeContext);
                } else if (statusMarkFlag == 1) {
                    Server server = gdServer2Server(serverInfo);
                    // Game-controlled callers get a wrapper with isSuccess, isControByGame and the
                    // server JSON; other callers get the bare server JSON, so the two receivers
                    // parse different shapes.
                    if (isControlByGame) {
                        resultMap.put("isSuccess",true);
                        resultMap.put("isControByGame",isControlByGame);
                        resultMap.put("server",GDUtil.toExtraJson(server));
                        handlerCallback(8, JSON.toJSONString(resultMap));
                    }else {
                        handlerCallback(8, GDUtil.toExtraJson(server));
                    }
                    // 保存登錄伺服器資訊
                    GDAppInfo.getInstance().saveUserServer(mActivity, new GDUserServer(userId, serverInfo));
                    mAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_START_GAME,null); // 發送遊戲伺服器登入事件
                    mActivity.finish();
                } else{
                    if (isControlByGame) {
                        String errMsg = new StringBuffer(mAction.getString("gd_request_fail")).append(mAction.getString("gd_error_code")).append(code).toString();
                        handlerFailCallback(new HashMap<String,Object>(),errMsg);
                        mActivity.finish();
                    }
                }

            }else {
                // The message is the "gd_request_fail" text, then the "gd_error_code" text, then
                // the numeric code, e.g. 1002.
                String errMsg = new StringBuffer(mAction.getString("gd_request_fail")).append(mAction.getString("gd_error_code")).append(code).toString();
                checkFailAction(errMsg);
            }
        }
    }

    @Override
    public void requestFail(GData host) {
        // 獲取請求回傳Type
        int requestType = host.getRequestType();

        // 檢查用戶伺服器
        if (requestType == 404) {
            String errMsg = mAction.getString("gd_network_fail");
            checkFailAction(errMsg);
        }
    }

    /**
     * Single exit for every failure. Both flows end with the screen finishing: at once when the
     * game controls the page, or after the tip is confirmed.
     */
    private void checkFailAction(String errMsg) {
        if (isControlByGame) {
            handlerFailCallback(new HashMap<String,Object>(),errMsg);
            mActivity.finish();
        } else {
            alertErrTip(errMsg);
        }
    }

    /**
     * Fills the caller's map in place and uses callback id 8, the same as success; isSuccess false
     * tells the two apart.
     */
    private void handlerFailCallback(HashMap<String,Object> params ,String errMsg) {
        params.put("failMsg",errMsg);
        params.put("isControByGame",isControlByGame);
        params.put("isSuccess",false);
        params.put("server",null);
        handlerCallback(8, JSON.toJSONString(params));
    }

    private void alertErrTip(String errMsg) {

        new GDTip(mActivity).setMessageStr(errMsg).setOnSingleListener("gd_confirm", new GDTip.SingleListener() {

            @Override
            public void onPositive() {
                mActivity.finish();
            }
        }).show();
    }

    /**
     * 接受登入成功後回傳的數據，解析出userId、serverCode及遊戲是否需要控制頁面
     *
     * @return 參數是否有效
     */
    @SuppressWarnings("unchecked")
    public boolean checkIntentParams() {
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
        if (map == null) {
            showParamsError(401);
            return false;
        }
        // 如果外部有传递userId则使用外部传递过来的，否则使用GDAppInfo里的userId
        if (map.containsKey("userId")) {
            userId = (String) map.get("userId");
        } else {
            // When the caller sends no userId, the stored user info supplies it.
            userId = GDAppInfo.getInstance().getUserInfo(getActivity()).getUserid();
        }

        // serverCode is the only required key; without it error 401 is shown and false is
        // returned.
        if (map.containsKey("serverCode")) {
            serverCode = (String) map.get("serverCode");
        } else {
            showParamsError(401);
            return false;
        }

        // 是否開啟遊戲層控制
        if (map.containsKey("isControlByGame")) {
            if (((String) map.get("isControlByGame")).equalsIgnoreCase("true")) {
                isControlByGame = true;
            }
        }
        return true;
    }

    private Server gdServer2Server(GDServerInfo gdServerInfo){
        Server server = new Server();
        server.setStatus(gdServerInfo.getStatus());
        server.setAddress(gdServerInfo.getAddress());
        server.setGamecode(gdServerInfo.getGamecode());
        server.setPort(gdServerInfo.getPort());
        server.setRepairNoticeContext(gdServerInfo.getRepairNoticeContext());
        server.setServercode(gdServerInfo.getServercode());
        server.setServername(gdServerInfo.getServerName());
        return server;
    }

    @Override
    public int getScreenOrientation() {
        return IXBEVELConfig.getInstance(this).getOrientationLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another check may be made once this screen is gone, also after a maintenance tip that
        // sent no result back.
        GDApiCallUtil.getInstance().isCheckServerCall = false;
    }

}
