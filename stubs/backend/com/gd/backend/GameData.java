package com.gd.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's own server configuration, all in one place: game code, config flags, game servers,
 * store items, pay channels, question types, gifts, phone areas, system messages, the pack/init
 * answer and the web pages. Nothing here is about users.
 */
final class GameData {

    static final String PLATFORM = "platform-p.example";
    static final String GAME_CODE = "bwcj";

    /** Where the game package lies on the CDN, and the page the engine starts. */
    static final String PACKAGE_PATH = "/game/game_1.zip";
    static final String GAME_INDEX_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>BWCJ</title></head><body></body></html>";

    /** The CDN mirror that serves the package under an md5 header it does not match. */
    static final String BAD_MD5_MIRROR = "/bad-md5";
    /** Guide videos on the CDN (a few bytes of an MP4 header each), by path. */
    static final Map<String, byte[]> VIDEOS = new HashMap<>();

    static {
        VIDEOS.put("/game/video/guide_tw.mp4", mp4("isom"));
        VIDEOS.put("/game/video/guide_tw_2.mp4", mp4("isomavc1"));
    }

    /**
     * The CDNs pack/init names, tried in this order; a test may put failing mirrors first
     * (Backend.setCdnList), e.g. "https://cdn.example/down" (nothing there) or
     * "https://cdn.example" + BAD_MD5_MIRROR.
     */
    static String[] cdnList = {"https://cdn.example"};

    /** Answer to pack/init: the game URL, and the package to download next to it. */
    static JSONObject packInit() {
        JSONObject answer = JSON.parseObject("{status:'1',url:'https://cdn.example/game/index.html',"
                + "data:{zipConfig:{zipPackUrl:'" + PACKAGE_PATH + "'}}}");
        answer.getJSONObject("data").getJSONObject("zipConfig").put("cdnList", cdnList);
        return answer;
    }

    private static byte[] mp4(String brands) {
        byte[] box = ("\0\0\0\0ftyp" + brands).getBytes(StandardCharsets.ISO_8859_1);
        box[3] = (byte) box.length;
        return box;
    }

    /** The newest app version (versionCode), and the oldest one this server still lets in. */
    static final int NEWEST_VERSION = 6;
    static final int OLDEST_VERSION = 5;
    /** Where the app is updated: its store id (the client opens its Play store page). */
    static final String PACKAGE_URL = "com.touchboxs.twbwcj";

    /**
     * data of /mobile/get/config (GDGetConfig) for the app version the client sent: an update is
     * offered below the newest version and forced below the oldest one still let in; no notice
     * dialog, no auto login, the in-app review on. Null when the version is not a number.
     */
    static JSONObject config(String version) {
        int v;
        try {
            v = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return null;
        }
        JSONObject config = JSON.parseObject("{fuf:['public_profile'],fst:0,whatsapp:{bussinessId:''},"
                + "updateContent:'',newestPackageVersion:'" + NEWEST_VERSION + "',"
                + "isShowFb:1,sdkNewestVersion:'',sdkUpdate:0,"
                + "isAppointLanguage:0,language:'',showNotice:0,"
                + "noticeUrl:'https://www." + PLATFORM + "/notice.html',"
                + "loginType:'account,tourist,fb,google,line,twitter,apple,whatsapp',"
                + "refundOn:1,childRegOn:1,commentOn:1,mhbr:1,urfs:1}");
        config.put("packageUpdate", v < OLDEST_VERSION ? 1 : 0);
        config.put("showPackageUpdateView", v < NEWEST_VERSION ? 1 : 0);
        config.put("packageUrl", v < NEWEST_VERSION ? PACKAGE_URL : "");
        return config;
    }

    /**
     * Ads consent settings for EU/US players (data.euUs of /sdk/after/config): this server's
     * players are in the US, so the ads consent tip is to be asked (the SDK asks it once).
     */
    static JSONObject adsConfig() {
        return JSON.parseObject("{euUs:{isTip:1,flag:'US'}}");
    }

    /** Game servers (GDServerInfo without gamecode); status 1 = open, else maintenance. */
    static final JSONArray SERVERS = JSON.parseArray("["
            + "{servercode:'1',serverName:'一服',status:1,port:'',address:'',repairNoticeContext:''},"
            + "{servercode:'2',serverName:'二服',status:0,port:'',address:'',repairNoticeContext:'二服維護中'}]");

    /** Store items (GDGpPayItem); pmtty 0 = Google Play, itemPayType 1 = subscription. */
    static final JSONArray ITEMS = JSON.parseArray("["
            + "{id:'1',gameItemId:'coin60',productid:'com.touchboxs.twbwcj.coin60',amount:'30',"
            + "currency:'TWD',coin:'60',consumeType:0,itemPayType:0,pmtty:0,icon:'',description:'60 鑽石',"
            + "activeDescription:''},"
            + "{id:'2',gameItemId:'monthcard',productid:'com.touchboxs.twbwcj.monthcard',amount:'150',"
            + "currency:'TWD',coin:'300',consumeType:0,itemPayType:1,pmtty:0,icon:'',description:'月卡',"
            + "activeDescription:''}]");

    /** Pay channels per level (GDPayItem); type 0 = Google Play, 1 = web pay, 2 = next level. */
    static final JSONArray PAY_CHANNELS = JSON.parseArray("[["
            + "{id:'1',name:'Google Play',type:0,url:'',picUrl:''},"
            + "{id:'2',name:'網頁儲值',type:1,url:'https://gamepoint." + PLATFORM
            + "/Google.android/index.jsp?m=game-app-item',picUrl:''}]]");

    static final JSONArray QUESTION_TYPES = JSON.parseArray("["
            + "{name:'帳號問題',value:'1'},{name:'儲值問題',value:'2'},{name:'其他問題',value:'3'}]");

    static final JSONArray GIFTS = JSON.parseArray("[{packageId:'1',packageName:'新手禮包',icon:''}]");

    static final JSONArray PHONE_AREAS = JSON.parseArray("[{name:'台灣',value:'886'},{name:'香港',value:'852'}]");

    /** System messages; createTime in milliseconds. */
    static final JSONArray MESSAGES = JSON.parseArray("["
            + "{id:1,title:'歡迎',content:'歡迎來到全民一起凹嗚！',createTime:'1700000000000'}]");

    /** Web pages by host + path: policy pages and notice (www.), web pay and Apple sign-in (gamepoint.). */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        String www = "www." + PLATFORM;
        for (String lang : new String[]{"cn", "en"}) {
            PAGES.put(www + "/ord/Privacy_" + lang + ".html", html("隱私權政策", ""));
            PAGES.put(www + "/ord/serviceterms_" + lang + ".html", html("服務條款", ""));
            PAGES.put(www + "/ord/suratcara_" + lang + ".html", html("遊戲規章", ""));
            PAGES.put(www + "/ord/cancellation_" + lang + ".html", html("帳號註銷說明", ""));
        }
        PAGES.put(www + "/notice.html", html("公告", ""));
        String gamepoint = "gamepoint." + PLATFORM;
        // Web payment is not offered by this server: the page only lets the player close it.
        PAGES.put(gamepoint + "/Google.android/index.jsp", html("網頁儲值",
                "<p>目前無法使用網頁儲值</p><button onclick=\"IxbeVelCall.close()\">關閉</button>"));
        // No Apple sign-in here: the page reports that no user id came back.
        PAGES.put(gamepoint + "/login/apple.jsp", html("Apple",
                "<script>GDApp.setAppleID(null,'1','Apple sign-in is not available');</script>"));
    }

    static byte[] page(String host, String path) {
        String page = PAGES.get(host + path);
        return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private GameData() {
    }
}
