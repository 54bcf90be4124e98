/*
 * Keeps configuration per type, built from a bundled raw JSON resource that init parses into a
 * ModoConfig and overlaid with JSON saved in shared preferences under the "modocfg_" prefix.
 * getCfg merges both sources into one map and caches it in cur until refreshCfg drops that type.
 * saveCfg writes only to preferences and leaves the cache alone, so callers need refreshCfg to see
 * a change. packInit reads the "init" type, posts app and device parameters to its CDN list, and
 * handlePackInit stores each object in the reply as a new type. init must run first, because every
 * preferences call uses contextApp.
 */
package com.lorriria.nt.ability.plugin.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.report.Reporter;
import com.lorriria.other.HttpUrlPost;
import com.lorriria.util.DeviceUtil;
import com.lorriria.util.JsonUtil;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.RawUtil;
import com.lorriria.util.SPUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigMgr {

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static ConfigMgr mConfigMgr;

    /**
     * Type names passed to getCfg and saveCfg; each one is looked up as a field of ModoConfig and
     * as the preferences key with the prefix added.
     */
    public static final String TYPE_INIT = "init";
    public static final String TYPE_ENV = "env";
    public static final String TYPE_REPORT_ERROR = "reportError";

    public static final String TYPE_EGRET = "egret";

    public static ConfigMgr getInstance(){
        if (mConfigMgr==null){
            synchronized (ModoConfig.class){
                mConfigMgr = new ConfigMgr();
            }
        }
        return mConfigMgr;
    }

    /**
     * Application context set by init and used for every preferences access.
     */
    private Context contextApp;
    /**
     * Defaults parsed from the raw resource; it stays an empty ModoConfig when no resource id is
     * given or the resource is empty.
     */
    private ModoConfig local = new ModoConfig();
    private int localRaw = -1;
    private String localRawJson;
    private Map<String,LinkedTreeMap<String,Object>> cur = new HashMap<>(); //按配置类型缓存已合并的配置
    /**
     * Passing -1 as localRaw skips the raw resource, so only preference values feed getCfg.
     */
    public void init(Context context,int localRaw){
        contextApp = context.getApplicationContext();
        this.localRaw = localRaw;
        if (localRaw != -1){
            localRawJson = RawUtil.getJson(contextApp,localRaw);
            if (!TextUtils.isEmpty(localRawJson)) {
                local = JsonUtil.fromJson(localRawJson, ModoConfig.class);
            }
        }
    }

    /**
     * Prefix that marks preference keys holding config types, e.g. "modocfg_env" holds type "env".
     */
    private static final String MODO_CONFIG_PREFIX = "modocfg_";

    /**
     * Lists every stored type by stripping the prefix from matching preference keys, e.g.
     * "modocfg_init" gives "init". Types that exist only in the raw defaults are not listed.
     */
    public String[] getAllCfgTypes(){
        List<String> list = new ArrayList<>();
        for (Map.Entry<String,?> entry : SPUtil.getInstance(contextApp).getAll().entrySet()){
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().startsWith(MODO_CONFIG_PREFIX)){
                list.add(entry.getKey().replaceAll(MODO_CONFIG_PREFIX,""));
            }
        }
        return list.toArray(new String[]{});
    }

    /**
     * Builds the merged map for a type. It first puts the ModoConfig field's object under "$",
     * then each of that object's own fields by name. Stored JSON for the type is applied last, so
     * its keys override the defaults. The result is cached per type, and later calls return the
     * same map until refreshCfg.
     */
    public LinkedTreeMap<String,Object> getCfg(String type){
        if (cur==null){
            cur = new HashMap<>();
        }
        LinkedTreeMap<String,Object> objLinkedTreeMap = new LinkedTreeMap<>();
        try {
            if (cur.containsKey(type)) {
                objLinkedTreeMap = cur.get(type);
            } else {
                try {
                    // A type with no matching ModoConfig field gets "$" set to null and takes only
                    // stored values.
                    Field declaredField = local.getClass().getDeclaredField(type);
                    declaredField.setAccessible(true);
                    Object o = declaredField.get(local);
                    objLinkedTreeMap.put("$", o);
                    // If the field exists but holds null, reading its class throws. The outer
                    // catch then returns the partial map, and the type is not cached.
                    for (Field declaredField1 : o.getClass().getDeclaredFields()) {
                        declaredField1.setAccessible(true);
                        objLinkedTreeMap.put(declaredField1.getName(), declaredField1.get(o));
                    }
                }catch (NoSuchFieldException e){
                    objLinkedTreeMap.put("$",null);
                }
                // Scans all preference entries for the one exact key of this type. At most one
                // entry can match.
                for (Map.Entry<String, ?> entry : SPUtil.getInstance(contextApp).getAll().entrySet()) {
                    if ((MODO_CONFIG_PREFIX+type).equals(entry.getKey())) {
                        String savedConfig = SPUtil.getInstance(contextApp).getString(entry.getKey());
                        if (!TextUtils.isEmpty(savedConfig)) {
                            for (Map.Entry<String, ?> stringEntry : (Set<Map.Entry<String, ?>>) (Set) JsonUtil.fromJson(savedConfig, LinkedTreeMap.class).entrySet()) {
                                objLinkedTreeMap.put(stringEntry.getKey(), stringEntry.getValue());
                            }
                        }
                    }
                }
                cur.put(type, objLinkedTreeMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return objLinkedTreeMap;
    }

    /**
     * Converts the merged map to a typed object by serialising it to JSON and parsing that into
     * tClass. Keys with no matching field in tClass are ignored by the parse.
     */
    public <T> T getNativeUsedCfg(String type,Class<T> tClass){
        return JsonUtil.fromJson(JsonUtil.toJson(getCfg(type)),tClass);
    }

    /**
     * Returns "" on success or the exception message on failure. With an empty key the whole
     * stored value for the type is replaced. The cached merged map is not updated.
     */
    public String saveCfg(String type, String key, Object object) {
        try {
                //key为空，保存整个type
                if (TextUtils.isEmpty(key)) {
                    SPUtil.getInstance(contextApp).putString(MODO_CONFIG_PREFIX + type, JsonUtil.stringify(object));
                } else {
                    // A single key is merged into the stored JSON only when the type already
                    // exists; otherwise a new map holding just that key is stored as the type.
                    if (SPUtil.getInstance(contextApp).contains(MODO_CONFIG_PREFIX + type)) {
                        String localJson = SPUtil.getInstance(contextApp).getString(MODO_CONFIG_PREFIX+type);
                        // When the type already exists, a null object leaves the stored value
                        // unchanged. A new type stores the key even with a null value.
                        if (object != null) {
                            LinkedTreeMap<String, Object> map = JsonUtil.fromJson(localJson, LinkedTreeMap.class);
                            if (map == null) {
                                map = new LinkedTreeMap<>();
                            }
                            map.put(key, object);

                            SPUtil.getInstance(contextApp).putString(MODO_CONFIG_PREFIX+type, JsonUtil.stringify(map));
                        }
                    } else {
                        LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
                        map.put(key, object);
                        SPUtil.getInstance(contextApp).putString(MODO_CONFIG_PREFIX+type, JsonUtil.stringify(map));
                    }
                }
        } catch (Exception e) {
            return e.getMessage();
        }
        return "";
    }

    /**
     * Drops the cached map so the next getCfg rebuilds it from the defaults and preferences.
     */
    public void refreshCfg(String type){
        if (cur==null){
            cur = new HashMap<>();
        }
        cur.remove(type);
    }

    /**
     * 初始化：按 init 配置的 cdnList 请求服务端配置，并保存返回的各类配置
     */
    public void packInit(final Context context,final OnPackInitCallBack onPackInitCallBack){
        // Without an "init" config nothing is sent and the callback is never called.
        InitConfig initConfig = getNativeUsedCfg("init",InitConfig.class);
        if (initConfig!=null){
            try {
                HttpUrlPost.postByCdnList(initConfig.cdnList, initConfig.path, initConfig.tryCount, getAllParams(context).toString(), new HttpUrlPost.HttpCallback() {
                    @Override
                    public void success(String res) {
                        // The reply is stored before onResult, so the callback can read the new
                        // types through getCfg after calling refreshCfg.
                        handlePackInit(res);
                        if (onPackInitCallBack!=null){
                            onPackInitCallBack.onResult(res);
                        }
                    }
                    @Override
                    public void fail(String error) {
                        Reporter.getInstance().send(context, "packInit error:" + error,null);
                        if (onPackInitCallBack!=null){
                            onPackInitCallBack.failed(error);
                        }
                    }
                });
            }catch (Exception e){
                Reporter.getInstance().send(context, "packInit error:" + e.getMessage(),null);
                if (onPackInitCallBack!=null){
                    onPackInitCallBack.failed(e.getMessage());
                }
            }
        }
    }

    /**
     * Builds the packInit request body. "mode" and "egretNativeSupportVersion" are added only when
     * their configs give a non-empty value.
     */
    private JSONObject getAllParams(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("packageName", context.getPackageName());
        json.put("version", DeviceUtil.getVersionNum(context));
        json.put("platform", "android");
        json.put("deviceId", PluginMgr.getInstance().onDeviceCallback.result());
        json.put("sysLanguage",DeviceUtil.getSysLanguage(context));
        json.put("userLanguage",getUserLanguage(context));
        json.put("session0", getSession0());
        json.put("simCountryCode", PhoneUtil.getSimCountryIso(context));
        json.put("networkCountryCode", PhoneUtil.getNetworkCountryIso(context));
        json.put("equipmentInfo", getEquipmentInfo(context));
        json.put("lastTimeGameId", getLastTimeGameId(context));
        json.put("timeZone", DeviceUtil.getTimeZone());
        EnvConfig envConfig = getNativeUsedCfg(TYPE_ENV,EnvConfig.class);
        if (!TextUtils.isEmpty(envConfig.mode)){
            json.put("mode",envConfig.mode);
        }

        EgretConfig egretConfig = getNativeUsedCfg(TYPE_EGRET,EgretConfig.class);
        if (egretConfig!=null && !TextUtils.isEmpty(egretConfig.supportVersion)){
            json.put("egretNativeSupportVersion",egretConfig.supportVersion);
        }


        return json;
    }

    private JSONObject getEquipmentInfo(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("equipmentModel", DeviceUtil.getPhoneModel());
        json.put("equipmentBrand", DeviceUtil.getPhoneBrand());
        json.put("deviceId", PluginMgr.getInstance().onDeviceCallback.result());
        json.put("os", "android");
        json.put("osVersion", DeviceUtil.getBuildVersion());
        json.put("cpuType", DeviceUtil.getDeviceCpu());
        json.put("ram", DeviceUtil.getDeviceRam(context));
        json.put("screenHeight", String.valueOf(DeviceUtil.deviceHeight(context)));
        json.put("screenWidth", String.valueOf(DeviceUtil.deviceWidth(context)));
        json.put("netWorkType", DeviceUtil.getDeviceNetworkType(context));
        return json;
    }

    /**
     * Accepts only replies whose "status" is "success" and whose "data" is non-null. Each object
     * value in data is saved under the prefix plus its key with every "Config" removed, e.g.
     * "initConfig" becomes "modocfg_init". Other values are skipped, and one failing entry does
     * not stop the rest. Cached maps are not refreshed.
     */
    private void handlePackInit(String cfg) {
        try {
            Map<String, Object> map =  new Gson().fromJson(cfg,LinkedTreeMap.class);
            if (map.containsKey(("status"))&&map.get("status")!=null &&"success".equals(map.get("status").toString())&&map.containsKey("data") && map.get("data")!=null){
                LinkedTreeMap<String,Object> data = (LinkedTreeMap<String, Object>) map.get("data");
                for (Object str : data.keySet()) {
                    try {
                        if (data.get(str) instanceof LinkedTreeMap<?,?>) {
                            String tmpKey = (MODO_CONFIG_PREFIX+str).replaceAll("Config","");
                            SPUtil.getInstance(contextApp).putString(tmpKey, JsonUtil.stringify(data.get(str)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Random session id, generated once per instance and sent with each packInit request.
     */
    private transient String session0;
    private String getSession0() {
        if (this.session0 != null) {
            return this.session0;
        }
        char chars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                'V', 'W', 'X', 'Y', 'Z'};
        StringBuilder session = new StringBuilder();
        // Takes 32 characters, each drawn uniformly from the 36 digits and capital letters.
        for (int i = 0; i < 32; i += 1) {
            session.append(chars[(int) (Math.random() * (char) chars.length)]);
        }
        this.session0 = session.toString();
        return this.session0;
    }

    /**
     * Only one of failed or onResult is called, and only when an init config exists.
     */
    public interface OnPackInitCallBack{
        void failed(String error);
        void onResult(String cfg);
    }

    public void setUserLanguage(Context context,String userLang) {
        DeviceUtil.setUserLanguage(context,userLang);
    }

    public String getUserLanguage(Context context) {
        return DeviceUtil.getUserLanguage(context);
    }

    public void setLastTimeGameId(Context context,String gameId) {
        DeviceUtil.setLastTimeGameId(context,gameId);
    }

    public String getLastTimeGameId(Context context) {
        return DeviceUtil.getLastTimeGameId(context);
    }

}
