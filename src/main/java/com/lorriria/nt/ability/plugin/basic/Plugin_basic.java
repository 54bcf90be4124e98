package com.lorriria.nt.ability.plugin.basic;

import com.google.gson.internal.LinkedTreeMap;
import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.plugin.config.FileBean;

import java.util.Map;

/**
 * The basic plugin (device and app APIs): its API list and the options and results of each call.
 * A result's status is 1 when the call did what it asks and 0 when it could not (queryLocation
 * and jumpLocation: 9001 or 0 with err on an exception; queryLocation, queryAppInstalled,
 * queryNotice, queryFont: 1 yes, 0 no). Its emitter sends "onBackButton" (the host's back key)
 * and "onWebviewBackButton" (the back key in an in-app web view that intercepts it, with its id).
 */
public class Plugin_basic extends Plugin {

    public Plugin_basic() {
        // The calls this plugin answers. Each name has an Opt_ and a Result_ class of the same
        // suffix below.
        apiList.add("exitApp");
        apiList.add("vibrate");
        apiList.add("storeReview");
        apiList.add("jumpToAppStore");
        apiList.add("openWebview");
        apiList.add("closeWebview");
        apiList.add("getAllCfgTypes");
        apiList.add("getCfg");
        apiList.add("saveCfg");
        apiList.add("refreshCfg");
        apiList.add("queryAppInstalled");
        apiList.add("queryLocation");
        apiList.add("jumpLocation");
        apiList.add("packInit");
        apiList.add("openPhotos");
        apiList.add("queryFont");
        apiList.add("uploadImage");
        apiList.add("jumpToApp");
        apiList.add("loadingPage");
        apiList.add("queryNotice");
        apiList.add("getBatteryInfo");
        apiList.add("setClipboardData");
        apiList.add("setRequestedOrientation");
    }

    /**
     * Calls that take no options still get an empty Opt_ class, so every call has one.
     */
    public static class Opt_exitApp {
    }

    public static class Result_exitApp {
        /**
         * Status is 1 when the call did what it asks and 0 when it could not.
         */
        public int status;

        public Result_exitApp(int status) {
            this.status = status;
        }
    }

    public static class Opt_vibrate {
        /** Milliseconds; 100 when not given. */
        public Integer ms;
    }

    public static class Result_vibrate {
        public int status;

        public Result_vibrate(int status) {
            this.status = status;
        }
    }

    public static class Opt_storeReview {
    }

    public static class Result_storeReview {
        public int status;

        public Result_storeReview(int status) {
            this.status = status;
        }
    }

    public static class Opt_jumpToAppStore {
        /** The store page, e.g. market://details?id=... */
        public String url;
        /** The store app to open it in; any app that can when empty. */
        public String packageName;
    }

    public static class Result_jumpToAppStore {
        public int status;

        public Result_jumpToAppStore(int status) {
            this.status = status;
        }
    }

    public static class Opt_openWebview {
        public String url;
        /** Empty: in-app web view; "default": the default browser; else the browser activity as package/class. */
        public String browser;
        /** Names the in-app web view, for closeWebview. */
        public String id;
        /** In-app web view: the back key is reported ("onWebviewBackButton") instead of closing the page. */
        public boolean toInterceptBackButton;
        /** In-app web view: shown as a floating dialog instead of full screen. */
        public boolean dlg;
        /**
         * Request headers for the in-app web view; null sends none.
         */
        public Map<String, String> headers;
    }

    public static class Result_openWebview {
        public int status;

        public Result_openWebview(int status) {
            this.status = status;
        }
    }

    public static class Opt_closeWebview {
        /**
         * The id given to openWebview. Nothing happens when no page is open under it.
         */
        public String id;
    }

    public static class Result_closeWebview {
        public int status;

        public Result_closeWebview(int status) {
            this.status = status;
        }
    }

    public static class Opt_getAllCfgTypes {
    }

    public static class Result_getAllCfgTypes {
        /**
         * The config type names, the same as the members of ModoConfig.
         */
        public String[] types;

        public Result_getAllCfgTypes(String[] types) {
            this.types = types;
        }
    }

    public static class Opt_getCfg {
        /**
         * A config type, such as "init", "env", "reportError" or "egret".
         */
        public String type;
    }

    public static class Result_getCfg {
        /**
         * The config as Gson's LinkedTreeMap holds it, with members in insertion order.
         */
        public LinkedTreeMap<String, Object> cfg;

        public Result_getCfg(LinkedTreeMap<String, Object> cfg) {
            this.cfg = cfg;
        }
    }

    public static class Opt_saveCfg {
        public String type;
        /** The member to set; empty: data is the whole config. */
        public String key;
        public Object data;
    }

    public static class Result_saveCfg {
        public int status;

        public Result_saveCfg(int status) {
            this.status = status;
        }
    }

    public static class Opt_refreshCfg {
        public String type;
    }

    public static class Result_refreshCfg {
        public int status;

        public Result_refreshCfg(int status) {
            this.status = status;
        }
    }

    public static class Opt_queryAppInstalled {
        public String packageName;
    }

    public static class Result_queryAppInstalled {
        public int status;

        public Result_queryAppInstalled(int status) {
            this.status = status;
        }
    }

    public static class Opt_queryLocation {
        /** "net", "passive", or anything else for GPS. */
        public String type;
    }

    public static class Result_queryLocation {
        public int status;
        /**
         * Err is set only by the two-argument constructor and is null otherwise.
         */
        public String err;

        public Result_queryLocation(int status) {
            this.status = status;
        }

        public Result_queryLocation(int status, String err) {
            this.status = status;
            this.err = err;
        }
    }

    public static class Opt_jumpLocation {
    }

    public static class Result_jumpLocation {
        public int status;
        /**
         * Err is set only by the two-argument constructor and is null otherwise.
         */
        public String err;

        public Result_jumpLocation(int status) {
            this.status = status;
        }

        public Result_jumpLocation(int status, String err) {
            this.status = status;
            this.err = err;
        }
    }

    public static class Opt_packInit {
    }

    public static class Result_packInit {
        public String res;

        public Result_packInit(String res) {
            this.res = res;
        }
    }

    public static class Opt_openPhotos {
    }

    public static class Result_openPhotos {
        public int status;
        /**
         * The picked file; its path is null when the file could not be found.
         */
        public FileBean file;

        public Result_openPhotos(int status, FileBean file) {
            this.status = status;
            this.file = file;
        }
    }

    public static class Opt_queryFont {
        /** A file name under the app's assets/fonts. */
        public String fontFamily;
    }

    public static class Result_queryFont {
        public int status;

        public Result_queryFont(int status) {
            this.status = status;
        }
    }

    public static class Opt_uploadImage {
        /** Path of the image file. */
        public String file;
        public String url;
        /**
         * Request headers of the upload, beside the form fields in body.
         */
        public Map<String, String> headers;
        /** Form fields sent before the file. */
        public Map<String, String> body;
    }

    public static class Result_uploadImage {
        public String res;

        public Result_uploadImage(String res) {
            this.res = res;
        }
    }

    public static class Opt_jumpToApp {
        public String packageName;
    }

    public static class Result_jumpToApp {
        public int status;

        public Result_jumpToApp(int status) {
            this.status = status;
        }
    }

    public static class Opt_loadingPage {
        public String url;
        public String saveName;
        public String saveDir;
    }

    public static class Result_loadingPage {
        public int status;

        public Result_loadingPage(int status) {
            this.status = status;
        }
    }

    public static class Opt_queryNotice {
    }

    public static class Result_queryNotice {
        public int status;

        public Result_queryNotice(int status) {
            this.status = status;
        }
    }

    public static class Opt_getBatteryInfo {
    }

    public static class Result_getBatteryInfo {
        /**
         * The level and the charging flag are reported together in one result.
         */
        public int level;
        public boolean isCharging;

        public Result_getBatteryInfo(int level, boolean isCharging) {
            this.level = level;
            this.isCharging = isCharging;
        }
    }

    public static class Opt_setClipboardData {
        public String content;
    }

    public static class Result_setClipboardData {
        public int status;

        public Result_setClipboardData(int status) {
            this.status = status;
        }
    }

    public static class Opt_setRequestedOrientation {
        /** 0 landscape, 1 portrait. */
        public int orientation;
    }

    public static class Result_setRequestedOrientation {
        public int status;

        public Result_setRequestedOrientation(int status) {
            this.status = status;
        }
    }
}
