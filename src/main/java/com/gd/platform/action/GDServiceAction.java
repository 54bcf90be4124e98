/*
 * Fetches the game's server list and records the server the player picked. getServiceList and
 * saveServer each sign the session, game, platform, language, version and timestamp with
 * GDConfig.LOGIN_KEY, post without a loading indicator, and use ids 403 and 411. For a 1000 reply
 * to 403, jsonRequestHandle publishes the raw list, the nearest-server history and a list of
 * scopes. The scopes are a recommended group built from the last one or two servers, followed by
 * groups of ten servers, newest group first. A 1001 reply to 403 publishes the server's message
 * instead.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDAppoitServer;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.dto.GDServerListInfo;
import com.gd.platform.dto.GDServiceScopeInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDServiceAction extends GDAction {

    public GDServiceAction(Context context) {
        super(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int id, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        // Every reply first overwrites code, msg and isFinish, so values from an earlier reply do
        // not carry over; isFinish stays false on every path here.
        map.put("code", code);
        map.put("msg", null);
        map.put("isFinish", false);
        switch (id) {
            case 403:
                    switch (code) {
                        case 1000:
                            // A missing data object or a null or empty server list ends handling
                            // with the localized no-server message, so the grouping below always
                            // has at least one server.
                            if (((GDServerListInfo) bean.getObj()).getData() == null) {
                                map.put("msg", getString("gd_server_no"));
                                return;
                            }
                            if (((GDServerListInfo) bean.getObj()).getData().getServerList() == null ||
                                    ((GDServerListInfo) bean.getObj()).getData().getServerList().size() == 0) {
                                map.put("msg", getString("gd_server_no"));
                                return;
                            }

                            ArrayList<GDServerInfo> serverInfoList = ((GDServerListInfo) bean.getObj()).getData().getServerList();
                            map.put("list", serverInfoList);
                            // The recommended entries are new copies of the last servers in the
                            // list; see getRecommentedList.
                            ArrayList<GDServerInfo> recommentedList = getRecommentedList(serverInfoList);//推荐区服列表
                            map.put("histories", ((GDServerListInfo) bean.getObj()).getData().getNearestServerList());
                            ArrayList<GDServiceScopeInfo> scopeList = new ArrayList();

                            // The recommended group is always first in the scope list, even when
                            // it holds a single server.
                            scopeList.add(new GDServiceScopeInfo(getString("gd_service_recommend"),
                                    true, true, recommentedList));

                            // 每10个区服分为一组，从最新的一组开始排列
                            int totalServer = serverInfoList.size();
                            // Rounds the group count up: 23 servers give 3 groups, 20 give 2.
                            int totalPage = totalServer % 10 == 0 ? totalServer / 10 : totalServer / 10 + 1;
                            // Walks from the last group down to the first so newer groups come
                            // first. With 23 servers, i=3 takes indices 20 to 23, i=2 takes 10 to
                            // 20 and i=1 takes 0 to 10, end exclusive.
                            for (int i = totalPage; i > 0; i--) {
                                int startNum = i * 10 - 10;// 结束数组的下标属于开区间
                                // Only the last group can be short, so its end is the list size
                                // instead of i*10.
                                int endNum = i == totalPage ? totalServer : i * 10;
                                // subList returns a view backed by serverInfoList, not a copy.
                                List<GDServerInfo> list = serverInfoList.subList(startNum, endNum);
                                String titles;
                                // Both title forms put i-1 and i around gd_service_1, so i=3 gives
                                // 2 and 3. en_US adds gd_server in front and gd_zero at the end;
                                // other languages end with gd_service_0.
                                if (GDAppInfo.getInstance().getLanguage(context).equals("en_US")) {
                                    titles = new StringBuffer(getString("gd_server"))
                                            .append("" + (i - 1))
                                            .append(getString("gd_service_1"))
                                            .append("" + (i))
                                            .append(getString("gd_zero")).toString();
                                } else {
                                    titles = new StringBuffer("" + (i - 1))
                                            .append(getString("gd_service_1"))
                                            .append("" + (i))
                                            .append(getString("gd_service_0")).toString();
                                }
                                GDServiceScopeInfo scopeObj = new GDServiceScopeInfo(titles, false, false, list);
                                // Reverses the group's entries so they run from the highest index
                                // down, matching the newest-first order of the groups.
                                Collections.reverse(scopeObj.getServiceInfoList());
                                scopeList.add(scopeObj);
                            }
                            map.put("scopes", scopeList);
                            break;
                        case 1001:
                            // On 1001 the server's own message replaces the null msg.
                            map.put("msg", ((GDServerListInfo) bean.getObj()).getMessage());
                            break;
                        default:
                            break;
                    }
                break;
            case 411:
                switch (code) {
                    case 1001:
                        GDAppoitServer appointInfo = (GDAppoitServer) bean.getObj();
                        appointInfo.getData();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds new GDServerInfo copies so the two trailing booleans can be set without touching the
     * list's entries. With one server it returns the last one with false, true. With two or more
     * it returns the last with false, true, then the one before it with true, false. An empty list
     * gives an empty result.
     */
    private ArrayList<GDServerInfo> getRecommentedList(ArrayList<GDServerInfo> serverInfoList) {
        ArrayList<GDServerInfo> recomentedList = new ArrayList<GDServerInfo>();
        int totalServer = serverInfoList.size();
        if (totalServer == 1) {
            GDServerInfo recommentObject = serverInfoList.get(totalServer - 1);
            recomentedList.add(new GDServerInfo(
                    recommentObject.getGamecode(),
                    recommentObject.getServercode(),
                    recommentObject.getPort(),
                    recommentObject.getAddress(),
                    recommentObject.getStatus(),
                    recommentObject.getServerName(),
                    recommentObject.getRepairNoticeContext(),
                    false,
                    true
            ));
        } else if (totalServer >= 2) {
            GDServerInfo recommentObject1 = serverInfoList.get(totalServer - 1);
            recomentedList.add(new GDServerInfo(
                    recommentObject1.getGamecode(),
                    recommentObject1.getServercode(),
                    recommentObject1.getPort(),
                    recommentObject1.getAddress(),
                    recommentObject1.getStatus(),
                    recommentObject1.getServerName(),
                    recommentObject1.getRepairNoticeContext(),
                    false,
                    true
            ));
            GDServerInfo recommentObject2 = serverInfoList.get(totalServer - 2);
            recomentedList.add(new GDServerInfo(
                    recommentObject2.getGamecode(),
                    recommentObject2.getServercode(),
                    recommentObject2.getPort(),
                    recommentObject2.getAddress(),
                    recommentObject2.getStatus(),
                    recommentObject2.getServerName(),
                    recommentObject2.getRepairNoticeContext(),
                    true,
                    false
            ));
        }
        return recomentedList;
    }

    @Override
    public void requestFailed(VolleyError error, int id, GDPostBean postBean) {
        //代表服务器未正常返回数据
        error.printStackTrace();
    }

    public void getServiceList() {
        HashMap<String, String> serviceParam = new HashMap<String, String>();
        GDAppInfo appInfo = GDAppInfo.getInstance();
        // Stored user info must exist when this is called; session id and token are read from it
        // directly.
        String sessionId = appInfo.getUserInfo(context).getSessionid();
        String token = appInfo.getUserInfo(context).getToken();
        String gamecode = appInfo.getGameCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String language = appInfo.getLanguage(context);
        String timestamp = GDTimeUtil.getTimestamp();
        String versionCode = GDAppInfo.getInstance().getVersionCode(context);
        serviceParam.put("sessionid", sessionId);
        serviceParam.put("token", token);
        serviceParam.put("gamecode", gamecode);
        serviceParam.put("language", language);
        serviceParam.put("version", versionCode);
        serviceParam.put("platform", platform);
        serviceParam.put("comefrom", "android");
        serviceParam.put("timestamp", timestamp);
        // The signed string is session id, token, game code, platform, "android", language,
        // version, timestamp and LOGIN_KEY; saveServer uses the same layout.
        String signatureTarget = new StringBuffer(sessionId).append(token)
                .append(gamecode).append(platform).append("android").append(language).append(versionCode)
                .append(timestamp).append(GDConfig.LOGIN_KEY).toString();
        String signature = MD5.getMD5(signatureTarget);
        serviceParam.put("signature", signature);
        GDPostBean serviceListBean = new GDPostBean(GDConfig.GET_SERVICE_LIST, 403, serviceParam,
                GDServerListInfo.class);
        serviceListBean.setShowLoading(false);
        jsonRequest(serviceListBean);
    }

    public void saveServer(String servercode) {
        HashMap<String, String> serviceParam = new HashMap<String, String>();
        GDAppInfo appInfo = GDAppInfo.getInstance();
        String sessionId = appInfo.getUserInfo(context).getSessionid();
        String token = appInfo.getUserInfo(context).getToken();
        String gamecode = appInfo.getGameCode(context);
        String language = appInfo.getLanguage(context);
        String versionCode = appInfo.getVersionCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String timestamp = GDTimeUtil.getTimestamp();
        serviceParam.put("sessionid", sessionId);
        serviceParam.put("token", token);
        serviceParam.put("gamecode", gamecode);
        serviceParam.put("language", language);
        serviceParam.put("version", versionCode);
        // servercode is sent, but it is not part of the signed string.
        serviceParam.put("servercode", servercode);
        serviceParam.put("platform", platform);
        serviceParam.put("comefrom", "android");
        serviceParam.put("timestamp", timestamp);
        String signatureTarget = new StringBuffer(sessionId).append(token)
                .append(gamecode).append(platform).append("android").append(language).append(versionCode)
                .append(timestamp).append(GDConfig.LOGIN_KEY).toString();
        String signature = MD5.getMD5(signatureTarget);
        serviceParam.put("signature", signature);
        GDPostBean saveServerBean = new GDPostBean(GDConfig.SAVE_SERVER, 411, serviceParam);
        saveServerBean.setHandlerService(false);
        saveServerBean.setShowLoading(false);
        jsonRequest(saveServerBean);
    }

    /**
     * Looks up a string resource by name through ResLoader; every localized title and message
     * above comes from here.
     */
    public String getString(String name) {
        return ResLoader.getString(context, name);
    }

    private void setNewAndHotServer(ArrayList serverInfoList, boolean isNewServer) {
    }

    @Override
    public void requestBefore() {
    }
}
