/*
 * Queries the server's package config and can start a bundle update before reporting to
 * OnInitCallback. Requests try each CDN address cached from a previous reply in order, then a
 * built-in default address. The static index and sdkAddress are shared by queryPackageConfig,
 * queryInternal and the fail retry, and each new query resets them. A successful reply's
 * initConfig is stored under KEY_INIT_CND, so it sets the addresses and path for the next query.
 */
package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.other.ProgressInfo;
import com.lorriria.util.DeviceUtil;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.SPUtil;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 热更新流程：查询包配置并更新 bundle
 */
public class FlowBundle {

    private final static String SDK_URL = "https://api.game-sdk.example";
    private final static String PATH_URL = "pack/queryPackageConfig";
    /**
     * Preference key holding the JSON of the last reply's initConfig.
     */
    private final static String KEY_INIT_CND = "Flow_init_cdn";
    /**
     * Position in sdkAddress for the current attempt; a value equal to its size selects the
     * default address.
     */
    private static int index = 0;
    private static ArrayList<String> sdkAddress = new ArrayList<>();
    public static void queryPackageConfig(Context ctx, String gameId,String finalUserLang, final OnInitCallback onInitCallback) {
        Context context = ctx.getApplicationContext();
        //从第一个地址开始请求
        index = 0;
        sdkAddress = getSdkAddress(context);
        final String finalSystemLanguage = PhoneUtil.getSystemLanguage(context);
        final String finalDeviceId = PluginMgr.getInstance().onDeviceCallback.result();
        // The device values and session id are fixed once here and reused in every retry.
        final String finalSession0 = getSession0();
        queryInternal(context,finalSystemLanguage, finalDeviceId,gameId,finalUserLang,finalSession0, new FlowHttp.RequestCallback() {
            @Override
            public void success(String res) {
                Gson gson = new Gson();
                QueryPackageBean bean = gson.fromJson(res, QueryPackageBean.class);
                // A reply that is not "success" or has no data ends the flow with empty env and
                // response.
                if ("success".equals(bean.getStatus())&&bean.getData()!=null){
                    queryAppConfigSuccess(res, bean, gson);
                }else {
                    if (onInitCallback!=null){
                        onInitCallback.finish("","");
                    }
                }
            }


            private void queryAppConfigSuccess(String res, QueryPackageBean bean, Gson gson) {
                boolean isUrlBack = false;
                // Bundle updates are skipped for packages whose name ends in ".dev".
                if (bean.getData().getZipConfig()!=null&&!isDev()){
                    QueryPackageBean.BundleConfig bundleConfig = bean.getData().getZipConfig();
                    // An empty update mode or "immediate" makes finish wait for the update and
                    // receive progress. Any other mode runs the update with no callback and calls
                    // finish right away.
                    if (!TextUtils.isEmpty(bundleConfig.getUpdateMode()) && !"immediate".equals(bundleConfig.getUpdateMode())){
                        isUrlBack = false;
                    }else {
                        isUrlBack = true;
                    }
                    updateBundle(bundleConfig,bean.getData().getGameConfig().env, res, isUrlBack?onInitCallback:null);
                    if (!isUrlBack){
                        if (onInitCallback!=null){
                            onInitCallback.finish(bean.getData().getGameConfig().env,res);
                        }
                    }
                }else {
                    if (onInitCallback!=null){
                        onInitCallback.finish(bean.getData().getGameConfig().env,res);
                    }
                }

                //保存安卓需要的地址数据，在重新请求的的时候需要查询
                if (bean.getData().getInitConfig() !=null){
                    // Saved after finish has been called, so it only affects later queries.
                    SPUtil.getInstance(context).putString(KEY_INIT_CND,gson.toJson(bean.getData().getInitConfig()));
                }
            }

            private boolean isDev() {
                return context.getPackageName()!=null && context.getPackageName().endsWith(".dev");
            }

            private void updateBundle(QueryPackageBean.BundleConfig bundleConfig, String env, String res, OnInitCallback onInitCallback) {
                Plugin_game.Opt_updateBundle opt_updateBundle = new Plugin_game.Opt_updateBundle();
                opt_updateBundle.cdnList = bundleConfig.getCdnList();
                opt_updateBundle.path = bundleConfig.getPath();
                // A tryCount that is zero or negative falls back to 2.
                opt_updateBundle.tryCount = bundleConfig.getTryCount()>0?bundleConfig.getTryCount():2;
                opt_updateBundle.connectTimeout = 10000;
                opt_updateBundle.updateMode = bundleConfig.getUpdateMode();

                RnBundlePush.getInstance().updateBundle(context, opt_updateBundle, new Callback<Plugin_game.Result_updateBundle>() {
                            @Override
                            protected void onHandler(Msg msg, Plugin_game.Result_updateBundle result_updateBundle) {
                                if (onInitCallback!=null){
                                    onInitCallback.finish(env,res);
                                }
                            }
                        }, new RnBundlePush.OnProgressInfoHandler() {
                            @Override
                            public void onHandler(ProgressInfo progressInfo) {
                                if (onInitCallback!=null){
                                    onInitCallback.onHandler(progressInfo);
                                }
                            }
                        }
                );
            }

            @Override
            public void fail(String err) {
                // With two cached addresses, attempts use index 0 and 1, then index 2 for the
                // default. The next failure makes index 3, which exceeds the size, and the flow
                // ends with empty strings. That gives size plus one attempts in all.
                index++;
                if (index<=sdkAddress.size()){
                    queryInternal(context,finalSystemLanguage, finalDeviceId, gameId, finalUserLang,finalSession0,this);
                    return;
                }
                if (onInitCallback!=null){
                    onInitCallback.finish("","");
                }
            }
        });
    }

    /**
     * Returns the CDN list from the stored initConfig, or an empty list when nothing is stored,
     * which leaves only the default address.
     */
    private static ArrayList<String> getSdkAddress(Context context) {
        ArrayList<String> addressList = new ArrayList<>();
        String json = SPUtil.getInstance(context).getString(KEY_INIT_CND);
        if (!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            QueryPackageBean.InitConfig initConfig = gson.fromJson(json,QueryPackageBean.InitConfig.class);
            if (initConfig!=null && initConfig.getCdnList()!=null && initConfig.getCdnList().length>0){
                addressList.addAll(Arrays.asList(initConfig.getCdnList()));
            }
        }
        return addressList;
    }

    /**
     * Uses the stored initConfig path when it is non-empty and otherwise PATH_URL. It only applies
     * to cached addresses, because the default URL always uses PATH_URL.
     */
    private static String getHttpPath(Context context) {
        String json = SPUtil.getInstance(context).getString(KEY_INIT_CND);
        if (!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            QueryPackageBean.InitConfig initConfig = gson.fromJson(json,QueryPackageBean.InitConfig.class);
            if (initConfig!=null && !TextUtils.isEmpty(initConfig.getPath())){
                return initConfig.getPath();
            }
        }
        return PATH_URL;
    }

    /**
     * 请求包配置；地址用完后退回默认地址
     * @param finalSystemLanguage 系统语言
     * @param finalDeviceId 设备 id
     * @param gameId 上次的游戏 id
     * @param finalUserLang 用户选择的语言
     * @param finalSession0 设备随机生成 32 长度的字符串
     */
    private static void queryInternal(Context context, String finalSystemLanguage, String finalDeviceId, String gameId, String finalUserLang,String finalSession0, FlowHttp.RequestCallback callback) {
        String reqUrl;
        if (index==sdkAddress.size()){
            reqUrl = SDK_URL+"/"+PATH_URL;
        }else {
            String sdkUrl = sdkAddress.get(index);
            // A trailing "/" is added when missing. An empty entry stays empty, so the request URL
            // is just the path.
            sdkUrl = TextUtils.isEmpty(sdkUrl)?sdkUrl:(sdkUrl.endsWith("/")?sdkUrl:(sdkUrl+"/"));
            reqUrl = sdkUrl+getHttpPath(context);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName",context.getPackageName());
            jsonObject.put("language","zh");
            jsonObject.put("platform","android");
            jsonObject.put("sysLanguage", finalSystemLanguage);
            jsonObject.put("userLanguage", finalUserLang);
            jsonObject.put("simCountryCode", PhoneUtil.getSimCountryIso(context));
            jsonObject.put("networkCountryCode", PhoneUtil.getNetworkCountryIso(context));

            jsonObject.put("version",getVersionNum(context));
            jsonObject.put("deviceId",finalDeviceId);
            jsonObject.put("lastTimeGameId",gameId);
            jsonObject.put("session0", finalSession0);
            jsonObject.put("timeZone", DeviceUtil.getTimeZone());

            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel",DeviceUtil.getPhoneModel());
            equipmentInfo.put("equipmentBrand",DeviceUtil.getPhoneBrand());
            equipmentInfo.put("os","android");
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentInfo.put("cpuType",DeviceUtil.getDeviceCpu());
            equipmentInfo.put("ram",DeviceUtil.getDeviceRam(context));
            equipmentInfo.put("screenHeight",String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentInfo.put("screenWidth",String.valueOf(DeviceUtil.deviceWidth(context)));
            equipmentInfo.put("netWorkType",DeviceUtil.getDeviceNetworkType(context));
            jsonObject.put("equipmentInfo",equipmentInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        FlowHttp.okhttpRequestPost(context, reqUrl, body, callback);
    }



    private static String getVersionNum(Context context) {
        String[] version = DeviceUtil.getAppVersionName(context).split("\\.");
        // Each minor and patch part is left-padded to three digits, e.g. "1.2.13" gives "1002013".
        // Missing minor or patch parts count as 0, e.g. "1.2" gives "1002000".
        return version[0]+getVersionCode(version.length>1?version[1]:"0")+getVersionCode(version.length>2?version[2]:"0");
    }

    public interface OnInitCallback{
        void finish(String env,String err);
        void onHandler(ProgressInfo info);
    }

    /**
     * Process-wide random session id, created on first use and shared by all queries.
     */
    private static String session0 = null;
    private static String getSession0() {
        if (FlowBundle.session0 != null) {
            return FlowBundle.session0;
        }
        char chars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                'V', 'W', 'X', 'Y', 'Z'};
        StringBuilder session = new StringBuilder();
        for (int i = 0; i < 32; i += 1) {
            session.append(chars[(int) (Math.random() * (char) chars.length)]);
        }
        FlowBundle.session0 = session.toString();
        return FlowBundle.session0;
    }

    /**
     * Left-pads one- and two-character parts to three digits, e.g. "7" gives "007" and "13" gives
     * "013". Longer parts and the empty string are returned unchanged.
     */
    private static String getVersionCode(String version) {
        switch (version.length()){
            case 1:
                version = "00"+version;
                break;
            case 2:
                version = "0"+version;
                break;
        }
        return version;
    }
}
