/*
 * Hosts an Egret native game player in a portrait, full-screen activity and connects it to the
 * com.gd.sdk IXBEVEL calls, an ad video utility, a voice-room plugin and Android system features.
 * Once IXBEVEL start succeeds, reQuestFormalUrlApi posts device data to an init endpoint. The
 * reply gives the game url and, optionally, a zip package: startDownload fetches it from a list of
 * CDN prefixes and checks its MD5, unzip extracts it, and then initialize starts the engine on the
 * UI thread. setExternalInterfaces registers the J2N callback, which dispatches each JSON request
 * from the game by its event name and usually answers through N2J by adding a status to the same
 * JSON object. Results that arrive later, from worker threads or onActivityResult, travel as
 * Message codes to whichever Handler the latest J2N case stored in the shared handler field, so
 * that handler must be in place before the matching result is posted.
 */
package com.gd.bwcjandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.gd.bwcjandroid.activity.BwcjMediaPlayerActivity;
import com.gd.bwcjandroid.activity.BwcjWebViewActivity;
import com.gd.bwcjandroid.dto.BwcjEquipmentInfo;
import com.gd.bwcjandroid.dto.BwcjFBFriends;
import com.gd.bwcjandroid.util.BwcjUtil;
import com.gd.bwcjandroid.util.IronSourceUtil;
import com.gd.bwcjandroid.util.TRTCUtil;
import com.gd.bwcjandroid.view.BwcjAudioDialogView;
import com.gd.bwcjandroid.view.BwcjFileDialogView;
import com.gd.bwcjandroid.view.BwcjLoadingDialogView;
import com.gd.bwcjandroid.view.BwcjRepairDialogView;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDFBFriend;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerCommentListener;
import com.gd.sdk.listener.GamedreamerFacebookGetInvitableFriListener;
import com.gd.sdk.listener.GamedreamerGetBindDataListener;
import com.gd.sdk.listener.GamedreamerGetPicUrlListener;
import com.gd.sdk.listener.GamedreamerInvitationRewardsListener;
import com.gd.sdk.listener.GamedreamerInviteLinkListener;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lorriria.core.Callback;
import com.lorriria.core.Emitter;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;
import com.lorriria.nt.ability.plugin.trtc.trtc_bean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that owns the engine instance, the package download state and all bridge
 * callbacks. Its mutable fields are read and written from the UI thread, from OkHttp callback
 * threads and from the download threads started here.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * sessionid and token are filled by the login callback. Together with the server and role
     * fields below, showWebView packs them into the pData query value; until they are set they are
     * null and appear there as the text "null".
     */
    private String sessionid;
    private String token;
    private String roleName;
    private String roleId;
    /**
     * serverCode and serverName are set only by the checkServer callback, from the Server object
     * the SDK returns.
     */
    private String serverCode;
    private String serverName;
    /**
     * The engine's root view. It stays null until initialize fetches it and adds it to rl_content,
     * and hideLoadingView dereferences it, so closeLoading only works after initialize has run on
     * the UI thread.
     */
    private FrameLayout rootLayout = null;
    private EgretNativeAndroid nativeAndroid;
    /**
     * Request code for the app settings screen, opened when the microphone permission was denied
     * and the user confirms the explanation dialog. onActivityResult rechecks the permission for
     * this code and posts 10 or 11 to handler.
     */
    private static final int MIC_REQUEST_CODE = 1551;
    /**
     * One shared callback target that jqPlayGameVideo, the microphone settings flow,
     * jqLoadGameVideo and chooseLocalImg each replace. Every later result goes to whichever
     * Handler was stored last, so two of these requests overlapping in time share one receiver.
     */
    private Handler handler;
    /**
     * Gate for the one-off loading_begin event in reQuestFormalUrlApi. It starts false; initialize
     * sets it true, and the request path sets it back to false right after logging the event.
     */
    private boolean isBeginOneTime;
    /**
     * Gate for the loading_overhalf event in runProgress. initialize sets it true, and the first
     * progress value strictly between 50 and 100 clears it, so the event fires at most once per
     * engine start.
     */
    private boolean isOverHalfTime;
    /**
     * Outcome of the last mp4 download: 0 after notifyWriteSucceeded, 1 after notifyWriteFailed.
     * playMp4 reads it only when isPlayAssets is 1. It is 0 before any download has run.
     */
    private int isSuccessWrite;
    /**
     * Loading container that initialize makes visible each time the engine is started.
     */
    private LinearLayout id_loading_lin;
    private RelativeLayout rl_content;
    /**
     * Request code for the image picker launched by chooseLocalImg. onActivityResult handles both
     * the OK and the cancelled outcome for it.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    public static final String stateEngineStarted = "starting";
    public static final String stateEngineRunning = "running";
    public static final String errorIndexLoadFailed = "load";
    public static final String errorJSLoadFailed = "start";
    public static final String errorJSCorrupted = "stopRunning";
    /**
     * Limits from the latest chooseLocalImg request: mMaxSize in megabytes, width and height in
     * pixels. A request that omits a key keeps the earlier value, and a width or height of 0 turns
     * off the dimension check in onActivityResult.
     */
    private double mMaxSize;
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;
    /**
     * Used both as the SharedPreferences file name and as the key under which unzip stores the
     * zipPackUrl of the last fully extracted package.
     */
    private static final String ZIPURL = "zipurl";
    /**
     * Set by jqLoadGameVideo. It is 0 when the requested path lies under /resource/dy/video and
     * nothing is downloaded, and 1 when the video is fetched by downloadMp4Url. playMp4 branches
     * on it.
     */
    private int isPlayAssets;
    /**
     * Sent as the version field of the init request and as appVersionNum in the doJsReady reply.
     */
    private static final String formalVersion = "1000000";
    /**
     * Fixed package name sent to the init endpoint and in doJsReady. It is a constant string, not
     * read from the installed application.
     */
    private static final String packageName = "com.touchboxs.twbwcj";

    /**
     * Repair button. The download loop shows it once it moves past the first CDN entry, and the
     * login event hides it again.
     */
    private Button id_repair;
    /**
     * Raw "status" string from the init response. It is echoed to the game in the reply to the
     * init event.
     */
    private String status;
    /**
     * Game url from the init response. initialize hands it to the engine and getFileDirByUrl
     * derives the package directory from it. initialize sets it back to null when the engine
     * rejects it, which makes the reload dialog repeat the init request instead of restarting the
     * engine.
     */
    private String url = null;
    private String testUrl = "https://api-test.example/pack/init/";
    /**
     * Init endpoint that reQuestFormalUrlApi posts its form to.
     */
    private String mUrl = "https://api.example/pack/init/";
    private String localUrl = "https://dev.example/www/index.php/pack/init/";
    /**
     * Prefix placed in front of the path sent with jqLoadGameVideo to form mDownLoadPath.
     */
    private String downloadUrl = "https://cdn.example";//热更服务器

    /**
     * Set in onCreate from getFilesDir and always ends with "/". Once a package has been extracted
     * or found cached, it also becomes the engine's preloadPath.
     */
    private String zipPath = "";//应用文件目录地址
    /**
     * Set to zipPath plus getFileDirByUrl(url) before a download and when a cached package is
     * reused. Both repair flows delete this whole directory tree.
     */
    private String repairZipPath = "";//游戏包下载目录地址
    private String mDownLoadPath = "";//mp4下载地址
    /**
     * Absolute path of zipPath/mp4/guide_tw.mp4. Each downloadMp4Url run sets it, and playMp4
     * passes it to the media player activity.
     */
    private String filePath = "";//mp4下载在本地的完整路径
    /**
     * zipPackUrl from the latest init response. It is appended to every CDN prefix, and it is
     * written to preferences only after a successful unzip.
     */
    private String packZipUrl;
    /**
     * cdnList holds the prefixes in server order, and newCdnList holds the full URLs tried in that
     * same order. Neither list is cleared, so every response that carries a zipConfig appends
     * further entries.
     */
    private List<String> cdnList;
    private List<String> newCdnList;

    public static final String appError = "error";
    public static final String appState = "state";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the window and engine config, then starts IXBEVEL. Everything else happens in
        // the start success callback: the init request, the downloads, the engine start and the
        // bridge registration. None of it runs if the OpenGL ES check below returns early.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //初始化view资源
        rl_content = findViewById(R.id.content);
        id_loading_text = findViewById(R.id.id_loading_text);
        id_loading_progress = findViewById(R.id.id_loading_progress);
        id_loading_lin = findViewById(R.id.id_loading_lin);
        id_repair = findViewById(R.id.id_repair);

        // The engine object is created before the GL check, so it is non-null for onPause,
        // onResume and onDestroy, which call it without a null test.
        nativeAndroid = new EgretNativeAndroid(this);
        cdnList = new ArrayList<>();//CDN地址前缀列表
        newCdnList = new ArrayList<>();//拼接后的下载地址列表
        // zipPath ends with a slash so later paths can be built by plain concatenation, for
        // example zipPath + "mp4/".
        zipPath = getFilesDir().getAbsolutePath() + "/";//应用文件目录地址
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The display cutout mode exists only from API 28, so older devices keep their default
        // attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        // On devices without OpenGL ES 2.0 the method returns after a toast. The SDK is never
        // started and the repair button gets no click listener.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.useCutout = true; // 开启刘海屏适配
        nativeAndroid.config.immersiveMode = true; // 开启沉浸式模式，全面屏适配
        /**
         * 不显示FPS相关信息
         */
        nativeAndroid.config.showFPS = false;
        /**
         * 当FPS显示开启后，在Logcat中输出FPS相关信息的频率，比如config.fpsLogTime = 30表示每30帧输出一次FPS相关信息
         */
        nativeAndroid.config.fpsLogTime = 30;
        /**
         * 使用框架的渲染实现
         */
        nativeAndroid.config.disableNativeRender = true;

        /**
         * 初始化游戏时不清空缓存
         */
        nativeAndroid.config.clearCache = false;
        /**
         * 文档加载超时毫秒数，0表示不启用超时报告
         */
        nativeAndroid.config.loadingTimeout = 0;

        // In onSuccess the order is: ad SDK init, then the asynchronous init request, then bridge
        // registration. Registration runs while the request is still in flight, so the callbacks
        // exist before the response can start the engine. onExit ends the process.
        IXBEVEL.gamedreamerStart(this, new GamedreamerStartListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                IronSourceUtil.initIronSourceSDK(MainActivity.this);
                reQuestFormalUrlApi();
                setExternalInterfaces();
            }

            @Override
            public void onExit() {
                System.exit(0);//正常退出APP
            }
        });

        // Lets the user force a fresh package download at any time. showRepairDialog pauses the
        // engine until a choice is made.
        id_repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRepairDialog();
            }
        });
    }

    /**
     * Log tag shared by every log call in the class, declared here in the middle of the fields.
     */
    private final String TAG = "MainActivity";

    /**
     * Posts a form to mUrl on an OkHttp thread. The form holds the package, version, locale,
     * country codes and a device JSON. The reply chooses the path: without zipConfig the engine
     * starts from url directly; with a zipConfig that matches the stored zip url, the extracted
     * files are reused; otherwise startDownload fetches the package. A network failure, a non-2xx
     * status or malformed JSON each open the reload dialog.
     */
    private void reQuestFormalUrlApi() {

        OkHttpClient client = new OkHttpClient();
        // The session0 value is this UUID uppercased with its dashes removed: 32 hex characters,
        // new for every request.
        String randomUUID = UUID.randomUUID().toString();
        String deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        //equipmentInfo
        BwcjEquipmentInfo equipmentInfo = new BwcjEquipmentInfo();
        // 获取操作系统的版本号
        String osVersion = Build.VERSION.RELEASE;
        // 获取设备的型号
        String equipmentModel = Build.MODEL;
        // 获取设备的品牌
        String equipmentBrand = Build.BRAND;
        // 获取当前系统的硬件名称
        String cpuType = Build.HARDWARE;
        //获取当前系统ram
        String ram = BwcjUtil.getRam(this);
        //获取当前的屏幕高度
        int screenHeight = BwcjUtil.getHeightPixels(this);
        //获取当前的屏幕宽度
        int screenWidth = BwcjUtil.getWidthPixels(this);

        equipmentInfo.setOs("android");
        equipmentInfo.setOsVersion(osVersion);
        equipmentInfo.setEquipmentModel(equipmentModel);
        equipmentInfo.setEquipmentBrand(equipmentBrand);
        equipmentInfo.setCpuType(cpuType);
        equipmentInfo.setRam(ram);
        equipmentInfo.setNetWorkType("none");
        equipmentInfo.setScreenWidth(screenWidth);
        equipmentInfo.setScreenHeight(screenHeight);
        String equipmentInfoJson = JSON.toJSONString(equipmentInfo);

        // mode and language are sent empty. userLanguage is fixed to "zh" and timeZone to "+8",
        // whatever the device settings are.
        RequestBody formBody = new FormBody.Builder()
                .add("packageName", packageName)//包名
                .add("session0", randomUUID.toUpperCase().replace("-", ""))
                .add("version", formalVersion)//游戏版本号
                .add("mode", "")
                .add("language", "")
                .add("platform", "android")//平台
                .add("sysLanguage", BwcjUtil.getSystemLanguage())//设备系统语言
                .add("userLanguage", "zh")//用户选择语言固定中文
                .add("deviceId", deviceId)//设备id
                .add("equipmentInfo", equipmentInfoJson)//设备信息
                .add("egretNativeSupportVersion", nativeAndroid.getRuntimeVersion())//引擎版本
                .add("timeZone", "+8")//时区
                .add("simCountryCode", BwcjUtil.getSimCountryIso(this))//sim卡国家/地区代码
                .add("networkCountryCode", BwcjUtil.getNetworkCountryIso(this))//网络国家/地区代码
                .add("storeCountryCode", BwcjUtil.getGooglePlayStoreCountry(this))//商店国家/地区代码
                .build();
        Request request = new Request.Builder()
                .addHeader("content-Type", "application/json")
                .url(mUrl)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        // The first call after launch finds isBeginOneTime still false and logs nothing. Calls
        // made after initialize has run log loading_begin once; one example is the retry from
        // showDialog when url is null.
        if (isBeginOneTime) {
            HashMap<String, Object> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("af_key", "加載開始");
            IXBEVEL.gamedreamerEvent(this, "loading_begin_加載開始", stringStringHashMap);
            isBeginOneTime = false;
        }

        // Both callbacks run on an OkHttp background thread. For that reason every UI change
        // further down goes through runOnUiThread or a posted Runnable.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                BwcjUtil.eventErrorPush(MainActivity.this, 0, "彈出重載窗口原因：原廠init接口網絡請求失敗！");
                Log.d(TAG, "彈出重載窗口原因：原廠init接口網絡請求失敗！" + e);
                showDialog();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                Log.d(TAG, "onResponse() called with: call = [" + call + "], response = [" + response + "]");

                if (response.isSuccessful()) {
                    // string() consumes the response body, so it can be read only once.
                    String body = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // getJSONObject and getString throw JSONException when data, url or status
                        // is missing. That lands in the catch below and shows the reload dialog.
                        JSONObject data = jsonObject.getJSONObject("data");
                        url = jsonObject.getString("url");
                        status = jsonObject.getString("status");
                        //如果data没有zipConfig对象,直接初始化引擎
                        if (!data.has("zipConfig")) {
                            initialize();
                        } else {
                            //否则zipConfig下面只要cdnList和zipPackUrl,通过zipPackUrl和列表中的下载地址进行拼接,且拼接列表保存在newCdnList中
                            JSONObject zipConfig = data.getJSONObject("zipConfig");
                            JSONArray cdnList = zipConfig.getJSONArray("cdnList");
                            packZipUrl = zipConfig.getString("zipPackUrl");
                            // Example: cdnList ["A/", "B/"] with zipPackUrl "p.zip" yields
                            // newCdnList ["A/p.zip", "B/p.zip"], tried in that order.
                            for (int i = 0; i < cdnList.length(); i++) {
                                MainActivity.this.cdnList.add(cdnList.getString(i));
                            }
                            for (int i = 0; i < MainActivity.this.cdnList.size(); i++) {
                                newCdnList.add(MainActivity.this.cdnList.get(i) + packZipUrl);
                            }
                            SharedPreferences zipurl = getSharedPreferences(ZIPURL, MODE_PRIVATE);
                            // A stored value that is non-empty and equal to the current packZipUrl
                            // means an earlier start downloaded and fully extracted this exact
                            // package. Any other value, including the empty default, forces a
                            // download.
                            if (!zipurl.getString(ZIPURL, "").equals("") && packZipUrl.equals(zipurl.getString(ZIPURL, ""))) {
                                //该包已在之前的启动中下载解压：直接使用（修复时清除此目录后重新下载）
                                repairZipPath = zipPath + getFileDirByUrl(url);
                                nativeAndroid.config.preloadPath = zipPath;
                                // The cached path adds 10 only once. The download path adds 10
                                // here, 25 after the MD5 check passes and another 10 after unzip.
                                updateProgress(10);
                                initialize();
                                return;
                            }
                            Log.d(TAG, "onResponse() returned: " + url + "  " + status + "  " + newCdnList);
                            updateProgress(10);
                            startDownload();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog();
                    }
                } else {
                    showDialog();
                }
            }
        });

    }

    //更新进度显示，value为进度增量
    private void updateProgress(int value) {
        // Adds value to the bar's current progress on the UI thread and shows the new total as
        // text. Increments accumulate: from 0, steps of +10, +25 and +10 read 45%. ProgressBar
        // clamps to its max, so overshooting values stop there. Worker threads may call it because
        // the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                id_loading_progress.setProgress(id_loading_progress.getProgress() + value);
                id_loading_text.setText(id_loading_progress.getProgress() + "%");
            }
        });
    }

    // 读入流
    InputStream inputStream = null;
    // 输出流
    FileOutputStream outputStream = null;
    // 服务器链接
    HttpURLConnection connection = null;

    /**
     * On a new thread, downloads mDownLoadPath into zipPath/mp4/guide_tw.mp4. The outcome goes to
     * handler as what 10 for success or 11 for failure, which the jqLoadGameVideo handler turns
     * into status 1 or 0. A stored length equal to the server's Content-Length skips the download
     * and counts as success.
     */
    private void downloadMp4Url() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                boolean state = false;
                try {
                    URL url2 = new URL(mDownLoadPath);
                    connection = (HttpURLConnection) url2.openConnection();
                    // getContentLength returns -1 when the header is absent. The free-space check
                    // then passes, and -1 matches the stored value only if a previous run stored
                    // -1.
                    long contentLength = connection.getContentLength();
                    Log.d(TAG, "mp4contentLength==================" + contentLength);
                    // Returns before touching the video directory when free internal space is
                    // below the reported size. The finally block still closes the connection.
                    if (BwcjUtil.getAvailableInternalMemorySize() < contentLength) {
                        notifyWriteFailed();
                        return;
                    }
                    String videoPath = zipPath + "mp4" + "/";
                    String successFile = videoPath + "guide_tw.mp4";
                    File file2 = new File(successFile);
                    // filePath is set before the cached-length check, so playMp4 gets a path even
                    // when the download is skipped.
                    filePath = file2.getAbsolutePath();
                    SharedPreferences sharedPreferences = getSharedPreferences("file_content_length", MODE_PRIVATE);
                    long file_content_length = sharedPreferences.getLong("file_content_length", 0);
                    // Example: an earlier run stored 5242880 and the server again reports 5242880,
                    // so success is posted without downloading. A different size deletes the mp4
                    // directory and downloads again.
                    if (file_content_length == contentLength) {
                        notifyWriteSucceeded();
                        return;
                    }
                    Log.d(TAG, "startDownloadMp4() called========" + videoPath);
                    File file = new File(videoPath);
                    //如果视频目录存在先删除，然后重新创建
                    if (file.exists()) {
                        // The directory is deleted first because the file below is opened in
                        // append mode; otherwise a new download would be added after the old
                        // bytes.
                        deleteAll(file);
                    }
                    file.mkdirs();
                    // 如果连接成功
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 读入获得的流
                        inputStream = connection.getInputStream();
                        // 输出到指定文件
                        outputStream = new FileOutputStream(file2, true);
                        // 定义一个缓冲区
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int temp = inputStream.read(buffer);
                            if (temp == -1)
                                break;      //读取完毕
                            outputStream.write(buffer, 0, temp);
                        }
                        state = true;
                        //下载成功后才存储
                        sharedPreferences.edit().putLong("file_content_length", contentLength).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.toString());
                    notifyWriteFailed();
                    return;
                } finally {
                    try {
                        if (outputStream != null)
                            outputStream.close();
                        if (inputStream != null)
                            inputStream.close();
                        if (connection != null)
                            connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyWriteFailed();
                    }
                }

                // 根据是否成功获取文件通知结果
                if (state) {
                    notifyWriteSucceeded();
                    return;
                }
                notifyWriteFailed();
            }

            // 回调接口：成功写入文件
            private void notifyWriteSucceeded() {
                // Both notifiers set isSuccessWrite before posting, so playMp4 sees the outcome of
                // the most recent run.
                isSuccessWrite = 0;
                Message message = Message.obtain();
                message.what = 10;
                handler.sendMessage(message);
            }

            // 回调接口：写入文件失败
            private void notifyWriteFailed() {
                isSuccessWrite = 1;
                Message message = Message.obtain();
                message.what = 11;
                handler.sendMessage(message);
            }
        };
        new Thread(r).start();
    }

    /**
     * Starts the player activity for a result, always passing filePath. The second argument is 1
     * only when the video was downloaded and its last write succeeded; otherwise it is 0. If
     * isPlayAssets is neither 0 nor 1, nothing starts. onActivityResult maps request code 100 to
     * messages 1000 and 1001 for the handler that jqPlayGameVideo stored.
     */
    private void playMp4() {
        if (isPlayAssets == 0) {
            BwcjMediaPlayerActivity.startActivityMediaPlayerForResult(this, 0, filePath);
        } else if (isPlayAssets == 1) {
            if (isSuccessWrite == 0) {
                BwcjMediaPlayerActivity.startActivityMediaPlayerForResult(this, 1, filePath);
            } else if (isSuccessWrite == 1) {
                BwcjMediaPlayerActivity.startActivityMediaPlayerForResult(this, 0, filePath);
            }
        }
    }

    //下载部分的处理 <依次尝试newCdnList中的地址下载游戏包，存放在url对应的目录下>
    private void startDownload() {
        // Creates the url-derived package directory, then on a new thread tries each entry of
        // newCdnList in order. It stops at the first one that returns 200 with a file whose digest
        // matches the header read through BwcjUtil.getResponseHeader. A match leads to unzip;
        // running out of entries starts the engine without a package. Low storage stops at the
        // file dialog and starts nothing.
        repairZipPath = zipPath + getFileDirByUrl(url);
        Log.d(TAG, "startDownload() called========" + repairZipPath);
        File file = new File(repairZipPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // game.zip is reopened with append false on each attempt, so every URL starts from an
        // empty file.
        String successFile = repairZipPath + "game.zip";
        File file2 = new File(successFile);
        Runnable r = new Runnable() {
            //表示当前请求文件是否成功
            boolean state = false;

            @Override
            public void run() {
                for (int i = 0; i < newCdnList.size(); i++) {
                    // From the second attempt on, the repair button is shown through a post to its
                    // UI thread.
                    if (i > 0) {
                        //切换下载地址时对id_repair显示
                        id_repair.post(new Runnable() {
                            @Override
                            public void run() {
                                id_repair.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    String newCdn = newCdnList.get(i);
                    String realUrl = newCdn;
                    // 定义服务器链接
                    try {
                        URL url2 = new URL(realUrl);
                        // 服务器链接
                        connection = (HttpURLConnection) url2.openConnection();
                        long contentLength = connection.getContentLength();
                        Log.d(TAG, "contentLength==================" + contentLength);
                        // This returns from run, not only from the loop. Neither unzip nor
                        // initialize is called, and loading stops at the dialog.
                        if (BwcjUtil.getAvailableInternalMemorySize() < contentLength) {
                            showFileDialog(connection);
                            return;
                        }
                        // 如果连接成功
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // 读入获得的流
                            inputStream = connection.getInputStream();
                            // 输出到指定文件
                            outputStream = new FileOutputStream(file2, false);
                            // 定义一个缓冲区
                            byte[] bytes = new byte[4096];
                            //md5响应头为空时跳过当前地址
                            if (BwcjUtil.getResponseHeader(connection).equals("") && BwcjUtil.getResponseHeader(connection) == null) {
                                continue;
                            }
                            while (true) {
                                int temp = inputStream.read(bytes);
                                if (temp == -1)
                                    break;      //读取完毕
                                outputStream.write(bytes, 0, temp);
                            }
                            //下载完成后对md5判断
                            String responseHeader = BwcjUtil.getResponseHeader(connection);
                            String md5 = BwcjUtil.md5(file2);
                            if (!md5.equals(responseHeader)) {
                                //删除当前下载且md5不相等的文件(file2)
                                file2.delete();
                                continue;
                            }
                            state = true;
                            // Adds 25 and breaks, so later URLs are not tried.
                            updateProgress(25);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.toString());
                    } finally {
                        try {
                            if (outputStream != null)
                                outputStream.close();
                            if (inputStream != null)
                                inputStream.close();
                            if (connection != null)
                                connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }

                // 根据是否成功获取文件决定解压或直接初始化
                if (state) {
                    unzip(file2);
                } else {
                    initialize();
                }
            }
        };
        new Thread(r).start();
    }

    //删除文件，或删除目录及其中所有内容
    private static void deleteAll(File file) {
        // Deletes depth first: children go before their parent, since File.delete removes only
        // empty directories. listFiles returns null for plain files and for missing paths, so both
        // cases come down to a single delete call.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private static String getFileDirByUrl(String downloadUrl) {
        return downloadUrl.substring(0, downloadUrl.lastIndexOf('/') + 1)
                .replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Extracts every entry into the zip's own directory, deletes the archive, records packZipUrl
     * in preferences, adds 10 to progress, points preloadPath at zipPath and starts the engine.
     * Any exception, including the "../" check, skips the preferences write and still starts the
     * engine, so the next launch downloads the package again.
     */
    private void unzip(final File file) {
        String zipFile = file.getAbsolutePath();
        File file2 = file.getParentFile();
        String zipTo = file2.getAbsolutePath() + "/";
        ZipInputStream inZip = null;
        try {
            InputStream in = new FileInputStream(zipFile);
            inZip = new ZipInputStream(new BufferedInputStream(in));
            ZipEntry zipEntry = null;
            String strEntry = null;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                // A fresh buffer is allocated per entry. Its length also sizes the
                // BufferedOutputStream.
                byte[] buffer = new byte[4096];
                strEntry = zipEntry.getName();
                Log.d(TAG, "unzip() called with: strEntry = [" + strEntry + "]");
                // An entry name containing a parent step aborts the whole extraction. Files
                // already written stay on disk.
                if(strEntry.contains("../")){
                    throw new Exception("unsecurity zipfile!");
                }
                File file1 = new File(zipTo + strEntry);
                // In the zip format, names ending in "/" are directory entries and carry no data.
                if (strEntry.endsWith("/")) {
                    file1.mkdirs();
                } else {
                    // Parents are created for files whose directory entry is missing or listed
                    // later in the archive.
                    File pFile = new File(file1.getParent());
                    if (!pFile.exists()) {
                        pFile.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file1);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
                    int length = 0;
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive, so this loop copies exactly one file.
                    while ((length = inZip.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, length);
                    }
                    bos.flush();
                    bos.close();
                }
            }
            inZip.close();
            // The archive is removed only after a complete pass. On failure game.zip stays in
            // place.
            file.delete();
            //解压成功后才存储，下载失败时下次启动会重新下载
            getSharedPreferences(ZIPURL, MODE_PRIVATE).edit().putString(ZIPURL, packZipUrl).apply();
            updateProgress(10);
            Log.d(TAG, "解压完成");
            // preloadPath is the root zipPath, while the extracted files sit in the url-derived
            // subdirectory beneath it.
            nativeAndroid.config.preloadPath = zipPath;
            Log.d(TAG, "nativeAndroid.config.preloadPath = [" + nativeAndroid.config.preloadPath + "]");
            initialize();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the engine is still started, with preloadPath left as it was before.
            initialize();
        }
    }

    /**
     * Shows the low-storage dialog on the UI thread. Its listener only disconnects the connection;
     * nothing here resumes the download or starts the engine.
     */
    private void showFileDialog(HttpURLConnection url_connection) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BwcjFileDialogView dialog = new BwcjFileDialogView(MainActivity.this);
                dialog.setDialogListener(new BwcjFileDialogView.DialogListener() {
                    @Override
                    public void onSure() {
                        url_connection.disconnect();
                    }
                });
                dialog.show();
                // Outside touches do not dismiss the dialog, so the user has to use its own
                // button.
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Reload dialog used for every startup or runtime failure. OK restarts the engine with the
     * known url, resets progress to 5% and registers the bridge callbacks again. When url is null,
     * because init never succeeded or the engine rejected the url, OK repeats the init request
     * instead. Any thread may call it.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BwcjLoadingDialogView dialog = new BwcjLoadingDialogView(MainActivity.this);
                dialog.setDialogListener(new BwcjLoadingDialogView.DialogListener() {
                    @Override
                    public void onOk() {

                        if (url != null) {
                            nativeAndroid.exitGame();
                            id_loading_progress.setProgress(5);
                            id_loading_text.setText("5%");
                            initialize();
                            setExternalInterfaces();
                        } else {
                            reQuestFormalUrlApi();
                        }
                    }

                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Pauses the engine while the dialog is shown; cancel resumes it. OK closes the shared
     * download streams, deletes the package directory, exits the game, sets 15% and reruns
     * startDownload. startDownload does not consult the stored zip url, so the package is always
     * fetched again, and progress ends at 50% after the 25 and 10 added by download and unzip.
     */
    private void showRepairDialog() {
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BwcjRepairDialogView dialog = new BwcjRepairDialogView(MainActivity.this);
                dialog.setDialogListener(new BwcjRepairDialogView.DialogListener() {
                    @Override
                    public void onCancel() {
                        if (nativeAndroid != null) {
                            nativeAndroid.resume();
                        }
                    }

                    @Override
                    public void onOk() {
                        if (nativeAndroid != null) {
                            nativeAndroid.resume();
                        }

                        // Runs before the delete, so a download still writing into repairZipPath
                        // has its streams closed first.
                        try {
                            if (outputStream != null)
                                outputStream.close();
                            if (inputStream != null)
                                inputStream.close();
                            if (connection != null)
                                connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File file = new File(repairZipPath);
                        //如果下载缓存路径目录存在直接删除该目录
                        if (file.exists()) {
                            deleteAll(file);
                        }

                        if (nativeAndroid != null) {
                            nativeAndroid.exitGame();
                        }

                        id_loading_progress.setProgress(15);
                        id_loading_text.setText("15%");
                        startDownload();
                        setExternalInterfaces();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Builds a query-style string from the session, server and role fields and encodes it as
     * Base64 without line breaks. It is appended as pData only when the url already contains '?'.
     * Examples: "page?a=1" gains "&pData=…", "page?" gains "pData=…", and "page" is passed on
     * unchanged.
     */
    private void showWebView(String url) {
        String content = ("sessionid=" + sessionid + "&token=" + token + "&servercode=" + serverCode + "&servername=" + serverName + "&rolename="
                + roleName + "&roleid=" + roleId);
        // getBytes uses the platform default charset.
        String pData = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        String mUrl = url;
        if (url.contains("?")) {
            mUrl = mUrl + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + "pData=" + pData;
        }
        BwcjWebViewActivity.startActivityWebView(this, mUrl);
    }

    /**
     * Opens this app's system details page. It returns false only when starting the activity
     * throws, and showNotifyAuth reports that boolean as its status.
     */
    private boolean openPermission() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
            startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "openPermission: e", e);
            return false;
        }
    }

    /**
     * Posts its work to the UI thread, so worker threads can call it. It hands url to the engine;
     * on refusal it clears url, reports error id 1 and opens the reload dialog, then still
     * attaches the root layout. It also resets the two one-shot event flags and keeps the game
     * view invisible under the loading view until closeLoading.
     */
    private void initialize() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!nativeAndroid.initialize(url)) {
                    url = null;
                    BwcjUtil.eventErrorPush(MainActivity.this, 1, "彈出重載窗口原因：從原廠init接口拿到的url去調用引擎初始化方法時失敗！");
                    Log.d(TAG, "彈出重載窗口原因：從原廠init接口拿到的url去調用引擎初始化方法時失敗！");
                    showDialog();
                }
                isBeginOneTime = true;
                isOverHalfTime = true;
                rootLayout = nativeAndroid.getRootFrameLayout();
                rootLayout.setVisibility(View.INVISIBLE);
                id_loading_lin.setVisibility(View.VISIBLE);
                rl_content.addView(rootLayout);


            }
        });
    }

    /**
     * Only makes the engine's root view visible. It needs the rootLayout set by an earlier
     * initialize.
     */
    private void hideLoadingView() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    private TextView id_loading_text;
    private ProgressBar id_loading_progress;

    /**
     * The engine and the ad utility pause together with the activity. The hidden soft-input mode
     * is set again on each pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        IronSourceUtil.onPause(this);
    }

    /**
     * The engine and the ad utility resume together with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        IronSourceUtil.onResume(this);
    }

    /**
     * Does not call super, so the back key never closes the activity. Instead it is forwarded to
     * the game through N2J as an onEvent message whose data.event is "btnBack" and whose err is
     * empty.
     */
    @Override
    public void onBackPressed() {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "btnBack");

            JSONObject msg = new JSONObject();
            msg.put("event", "onEvent");
            msg.put("data", data);
            msg.put("err", "");
            String str = msg.toString();

            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("N2J", str);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TRTC 事件回调，转发给引擎
    private void modoOnRemoteUserEnterRoom(String name, trtc_bean result) {
        // The three voice-room forwarders share one shape: an onEvent message whose data.event is
        // "trtc." followed by the emitter's event name, sent through N2J. The enter event carries
        // userId only.
        try {
            JSONObject data = new JSONObject();
            data.put("event", "trtc." + name);
            data.put("userId", result.userId);
            JSONObject msg = new JSONObject();
            msg.put("event", "onEvent");
            msg.put("data", data);
            String str = msg.toString();
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("N2J", str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The leave event carries the reason field from the plugin result as well as userId.
     */
    private void modoOnRemoteUserLeaveRoom(String name, trtc_bean result) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "trtc." + name);
            data.put("userId", result.userId);
            data.put("reason", result.reason);
            JSONObject msg = new JSONObject();
            msg.put("event", "onEvent");
            msg.put("data", data);
            String str = msg.toString();
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("N2J", str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userVolumes is first serialised by fastjson into a string, so the game receives it as a JSON
     * string value, not a nested array. totalVolume is copied as it is.
     */
    private void modoOnUserVoiceVolume(String name, trtc_bean result) {
        try {
            JSONObject data = new JSONObject();
            String allVolumeJsonString = JSON.toJSONString(result.userVolumes);
            data.put("event", "trtc." + name);
            data.put("userVolumes", allVolumeJsonString);
            data.put("totalVolume", result.totalVolume);
            JSONObject msg = new JSONObject();
            msg.put("event", "onEvent");
            msg.put("data", data);
            String str = msg.toString();
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("N2J", str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setExternalInterfaces() {

        // 接收异常状态信息
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                String state;
                try {
                    // A message without an "error" key is logged as unparsable and not handled.
                    JSONObject params = new JSONObject(message);
                    state = params.getString(appError);
                    handleErrorEvent(state);
                } catch (JSONException e) {
                    Log.e(TAG, "onError message failed to analyze");
                    return;
                }
                Log.e(TAG, "Native get onError message: " + message);
            }
        });

        // 接收启动状态信息
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String error;
                try {
                    JSONObject params = new JSONObject(message);
                    error = params.getString(appState);
                    handleStateEvent(error);
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });

        // Game log lines are only copied to logcat.
        nativeAndroid.setExternalInterface("LOG", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d(TAG, "callback() called with: s = [" + s + "]");
            }
        });
        // Each request has the form {"event": name, "data": {...}}. A missing event or data key
        // throws, and the catch at the end drops the request without a reply. Replies reuse
        // jsonObject and data, so the game gets its own request fields back plus the added status
        // and results. Callbacks that fire later change these same captured objects.
        nativeAndroid.setExternalInterface("J2N", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String event = jsonObject.getString("event");
                    JSONObject data = jsonObject.getJSONObject("data");
                    switch (event) {
                        // Stores a handler that maps message 1000 to status 1 and 1001 to status 0
                        // and replies with the data under "dataObject", then starts the player.
                        // The handler is stored first so it exists when onActivityResult posts the
                        // outcome.
                        case "jqPlayGameVideo":
                            //视频播放结果回调
                            handler = new Handler(getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    try {
                                        if (msg.what == 1001) {
                                            data.put("status", 0);
                                        } else if (msg.what == 1000) {
                                            data.put("status", 1);
                                        }
                                        jsonObject.put("dataObject", data);
                                        jsonObject.put("event", "jqPlayGameVideo");
                                        String callPlayGameVideoMessage = jsonObject.toString();
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callPlayGameVideoMessage);
                                            Log.d(TAG, "callPlayGameVideoMessage==================== = [" + callPlayGameVideoMessage + "]");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            playMp4();
                            break;
                        // Shows an ad video for the given tag. onFail replies status 0 with
                        // errCode and originCode 1001, onVideoOpened replies status 1, and the
                        // other callbacks send nothing.
                        case "playVideo":
                            String tag = data.getString("tag");
                            IronSourceUtil.showAVideoAd(MainActivity.this, tag, new IronSourceUtil.IronSourceShowAVideoAdListener() {
                                @Override
                                public void onFail(String errorMsg) {
                                    String callPlayVideoMessage;
                                    try {
                                        data.put("originCode", 1001);
                                        data.put("status", 0);
                                        data.put("errCode", 1001);
                                        jsonObject.put("data", data);
                                        callPlayVideoMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callPlayVideoMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", callPlayVideoMessage);
                                    }
                                }

                                @Override
                                public void onVideoOpened() {
                                    String callPlayVideoMessage;
                                    try {
                                        data.put("status", 1);
                                        jsonObject.put("data", data);
                                        callPlayVideoMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callPlayVideoMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", callPlayVideoMessage);
                                    }
                                }

                                @Override
                                public Activity getActivity() {
                                    return MainActivity.this;
                                }

                                @Override
                                public void onCapped(String placementName) {
                                }

                                @Override
                                public void onReward() {
                                }

                                @Override
                                public void onVideoClosed() {
                                }
                            });
                            break;
                        // Synchronous availability check. It replies status 1, or status 0 with
                        // errCode and originCode 1001.
                        case "loadVideo":
                            if (!IronSourceUtil.isRewardedVideoAvailable()) {
                                data.put("status", 0);
                                data.put("errCode", 1001);
                                data.put("originCode", 1001);
                                jsonObject.put("data", data);
                            } else {
                                data.put("status", 1);
                                jsonObject.put("data", data);
                            }
                            String callLoadVideoMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callLoadVideoMessage);
                            }
                            break;
                        // Each voice-plugin case copies the request fields into an option object
                        // and calls the TRTCUtil singleton. When the plugin's callback fires, it
                        // replies with the plugin's status in data.status.
                        case "enableAudioVolumeEvaluation":
                            boolean enableVad = data.getBoolean("enableVad");
                            int interval = data.getInt("interval");
                            Plugin_trtc.Opt_enableAudioVolumeEvaluation opt_enableAudioVolumeEvaluation = new Plugin_trtc.Opt_enableAudioVolumeEvaluation();
                            opt_enableAudioVolumeEvaluation.enableVad = enableVad;
                            opt_enableAudioVolumeEvaluation.interval = interval;
                            TRTCUtil.getInstance().enableAudioVolumeEvaluation(opt_enableAudioVolumeEvaluation, new Callback<Plugin_trtc.Result_enableAudioVolumeEvaluation>() {
                                @Override
                                protected void onHandler(Msg msg, Plugin_trtc.Result_enableAudioVolumeEvaluation result_enableAudioVolumeEvaluation) {
                                    String result;
                                    try {
                                        data.put("status", result_enableAudioVolumeEvaluation.status);
                                        jsonObject.put("data", data);
                                        result = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        result = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", result);
                                    }
                                }
                            });
                            break;
                        case "muteAllRemoteAudio":
                            boolean mute1 = data.getBoolean("mute");
                            Plugin_trtc.Opt_muteAllRemoteAudio opt_muteAllRemoteAudio = new Plugin_trtc.Opt_muteAllRemoteAudio();
                            opt_muteAllRemoteAudio.mute = mute1;
                            TRTCUtil.getInstance().muteAllRemoteAudio(opt_muteAllRemoteAudio, new Callback<Plugin_trtc.Result_muteAllRemoteAudio>() {
                                @Override
                                protected void onHandler(Msg msg, Plugin_trtc.Result_muteAllRemoteAudio result_muteAllRemoteAudio) {
                                    String result;
                                    try {
                                        data.put("status", result_muteAllRemoteAudio.status);
                                        jsonObject.put("data", data);
                                        result = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        result = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", result);
                                    }
                                }
                            });
                            break;
                        case "muteLocalAudio":
                            boolean mute2 = data.getBoolean("mute");
                            Plugin_trtc.Opt_muteLocalAudio opt_muteLocalAudio = new Plugin_trtc.Opt_muteLocalAudio();
                            opt_muteLocalAudio.mute = mute2;
                            TRTCUtil.getInstance().muteLocalAudio(opt_muteLocalAudio, new Callback<Plugin_trtc.Result_muteLocalAudio>() {
                                @Override
                                protected void onHandler(Msg msg, Plugin_trtc.Result_muteLocalAudio result_muteLocalAudio) {
                                    String result;
                                    try {
                                        data.put("status", result_muteLocalAudio.status);
                                        jsonObject.put("data", data);
                                        result = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        result = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", result);
                                    }
                                }
                            });
                            break;
                        case "startLocalAudio":
                            TRTCUtil.getInstance().startLocalAudio(new Callback<Plugin_trtc.Result_startLocalAudio>() {
                                @Override
                                protected void onHandler(Msg msg, Plugin_trtc.Result_startLocalAudio result_startLocalAudio) {
                                    String result;
                                    try {
                                        data.put("status", result_startLocalAudio.status);
                                        jsonObject.put("data", data);
                                        result = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        result = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", result);
                                    }
                                }
                            });
                            break;
                        case "exitRoom":
                            TRTCUtil.getInstance().exitRoom(new Callback<Plugin_trtc.Result_exitRoom>() {
                                @Override
                                protected void onHandler(Msg msg, Plugin_trtc.Result_exitRoom result_exitRoom) {
                                    String result;
                                    try {
                                        data.put("status", result_exitRoom.status);
                                        jsonObject.put("data", data);
                                        result = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        result = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", result);
                                    }
                                }
                            });
                            break;
                        case "enterRoom":
                            // enterRoom needs sdkAppId, userId, userSig and strRoomId. A missing
                            // one throws before the plugin is called, and no reply is sent.
                            int sdkAppId = data.getInt("sdkAppId");
                            String userId = data.getString("userId");
                            String userSig = data.getString("userSig");
                            String strRoomId = data.getString("strRoomId");
                            Plugin_trtc.Opt_enterRoom opt_enterRoom = new Plugin_trtc.Opt_enterRoom();
                            opt_enterRoom.sdkAppId = sdkAppId;
                            opt_enterRoom.userId = userId;
                            opt_enterRoom.userSig = userSig;
                            opt_enterRoom.strRoomId = strRoomId;
                            TRTCUtil.getInstance().enterRoom(opt_enterRoom, new Callback<Plugin_trtc.Result_enterRoom>() {
                                @Override
                                protected void onHandler(Msg msg, Plugin_trtc.Result_enterRoom result_enterRoom) {
                                    String result;
                                    try {
                                        data.put("status", result_enterRoom.status);
                                        jsonObject.put("data", data);
                                        result = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        result = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", result);
                                    }
                                }
                            });
                            break;
                        // Requests the microphone permission, and a grant replies status 1. A
                        // denial shows an explanation dialog: cancel replies 0, while confirm
                        // stores a handler for codes 10 and 11 and opens the app settings with
                        // MIC_REQUEST_CODE, so the answer comes only after the user returns.
                        case "showRecordAudioAuth":
                            XXPermissions.with(MainActivity.this)
                                    .permission(Permission.RECORD_AUDIO)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            String callRecordAudioAuthMessage;
                                            try {
                                                data.put("status", 1);
                                                jsonObject.put("data", data);
                                                callRecordAudioAuthMessage = jsonObject.toString();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                callRecordAudioAuthMessage = null;
                                            }
                                            if (nativeAndroid != null) {
                                                nativeAndroid.callExternalInterface("N2J", callRecordAudioAuthMessage);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            BwcjAudioDialogView bwcjAudioDialogView = new BwcjAudioDialogView(MainActivity.this);
                                            bwcjAudioDialogView.setDialogListener(new BwcjAudioDialogView.DialogListener() {
                                                @Override
                                                public void onSure() {
                                                    //从设置页返回后回传录音权限结果
                                                    handler = new Handler(getMainLooper()) {
                                                        @Override
                                                        public void handleMessage(Message msg) {
                                                            super.handleMessage(msg);
                                                            try {
                                                                // Codes 10 and 11 come from onActivityResult's
                                                                // MIC_REQUEST_CODE branch. downloadMp4Url posts the
                                                                // same values to whatever handler is current.
                                                                if (msg.what == 10) {
                                                                    data.put("status", 1);
                                                                } else if (msg.what == 11) {
                                                                    data.put("status", 0);
                                                                }
                                                                jsonObject.put("dataObject", data);
                                                                String callRecordAudioAuthMessage = jsonObject.toString();
                                                                if (nativeAndroid != null) {
                                                                    nativeAndroid.callExternalInterface("N2J", callRecordAudioAuthMessage);
                                                                    Log.d(TAG, "callRecordAudioAuthMessage==================== = [" + callRecordAudioAuthMessage + "]");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    };
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                    startActivityForResult(intent, MIC_REQUEST_CODE);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    String callRecordAudioAuthMessage;
                                                    try {
                                                        data.put("status", 0);
                                                        jsonObject.put("data", data);
                                                        callRecordAudioAuthMessage = jsonObject.toString();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        callRecordAudioAuthMessage = null;
                                                    }
                                                    if (nativeAndroid != null) {
                                                        nativeAndroid.callExternalInterface("N2J", callRecordAudioAuthMessage);
                                                    }
                                                }
                                            });
                                            bwcjAudioDialogView.show();
                                            bwcjAudioDialogView.setCanceledOnTouchOutside(false);
                                        }
                                    });

                            break;
                        // Reports the current permission state without prompting the user.
                        case "queryRecordAudio":
                            if (TRTCUtil.getInstance().TRTCPermissionCheck(MainActivity.this)) {
                                data.put("status", 1);
                            } else {
                                data.put("status", 0);
                            }
                            jsonObject.put("data", data);
                            String queryRecordAudioMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", queryRecordAudioMessage);
                            }
                            break;
                        // Logs out of the SDK and replies status 1. It then restarts the engine at
                        // 5% when url is known and registers the callbacks again.
                        case "logout":
                            IXBEVEL.gamedreamerLogout(MainActivity.this);
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "logout");
                            String callLogoutMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callLogoutMessage);
                                nativeAndroid.exitGame();//引擎退出重新初始化
                                id_loading_progress.setProgress(5);
                                id_loading_text.setText("5%");
                            }
                            if (url != null) {
                                initialize();
                            }
                            setExternalInterfaces();
                            break;
                        // The same restart as logout, without the SDK logout and without a reply.
                        case "reloadGame":
                            if (nativeAndroid != null) {
                                nativeAndroid.exitGame();
                                id_loading_progress.setProgress(5);
                                id_loading_text.setText("5%");
                            }
                            if (url != null) {
                                initialize();
                            }
                            setExternalInterfaces();
                            break;
                        // Forwards the inner event name and the eventData JSON text to
                        // BwcjUtil.eventPush. No reply is sent.
                        case "pointReport":
                            BwcjUtil.eventPush(MainActivity.this, data.getString("event"), data.getJSONObject("eventData").toString());
                            break;
                        case "reportActivities":
                            // Replies status 1 or 0 according to the rewards result.
                            IXBEVEL.gamedreamerInvitationRewards(MainActivity.this, new GamedreamerInvitationRewardsListener() {
                                @Override
                                public void onRewardResult(boolean result) {
                                    try {
                                        if (result) {
                                            data.put("status", 1);
                                        } else {
                                            data.put("status", 0);
                                        }
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "reportActivities");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String reportActivitiesData = jsonObject.toString();
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", reportActivitiesData);
                                    }
                                }
                            });
                            break;
                        case "showPreNotifyAuth":
                            // SDK notification permission request: granted replies 1, declined
                            // replies 0.
                            IXBEVEL.gamedreamerNotificationPermissionRequest(MainActivity.this, new GDNotificationPermissionRequestListener() {
                                @Override
                                public void onGranted() {
                                    String showPreNotifyAuthData;
                                    try {
                                        data.put("status", 1);
                                        jsonObject.put("data", data);
                                        showPreNotifyAuthData = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showPreNotifyAuthData = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", showPreNotifyAuthData);
                                    }
                                }

                                @Override
                                public void onDeclined() {
                                    String showPreNotifyAuthData;
                                    try {
                                        data.put("status", 0);
                                        jsonObject.put("data", data);
                                        showPreNotifyAuthData = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showPreNotifyAuthData = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", showPreNotifyAuthData);
                                    }
                                }
                            });
                            break;

                        // Both events count as failures: error id 2 is reported and the reload
                        // dialog is shown, with no reply.
                        case "showLoadingMsg":
                        case "loginFail":
                            BwcjUtil.eventErrorPush(MainActivity.this, 2, "彈出重載窗口原因：showLoadingMsg和loginFail事件觸發！");
                            Log.d(TAG, "彈出重載窗口原因：showLoadingMsg和loginFail事件觸發！");
                            showDialog();
                            break;

                        // Registers the three voice-room event listeners, then replies with the
                        // url and status taken from the init response.
                        case "init":
                            TRTCUtil.getInstance().init(MainActivity.this, new Emitter.Listener() {
                                @Override
                                public void onEvent(String event, Object args, Emitter emitter) {
                                    trtc_bean result = (trtc_bean) args;
                                    modoOnRemoteUserEnterRoom(event, result);
                                }
                            }, new Emitter.Listener() {
                                @Override
                                public void onEvent(String event, Object args, Emitter emitter) {
                                    trtc_bean result = (trtc_bean) args;
                                    modoOnRemoteUserLeaveRoom(event, result);
                                }
                            }, new Emitter.Listener() {
                                @Override
                                public void onEvent(String event, Object args, Emitter emitter) {
                                    trtc_bean result = (trtc_bean) args;
                                    modoOnUserVoiceVolume(event, result);
                                }
                            });
                            data.put("url", url);
                            data.put("status", status);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "init");
                            String callInitMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callInitMessage);
                                Log.d(TAG, "callInitMessage = [" + callInitMessage + "]");
                            }
                            break;

                        // Marks loading as finished by hiding the repair button and logging
                        // loading_finish, then opens the SDK login. onLogin stores sessionid and
                        // token for showWebView and replies them together with loginType and
                        // status 1.
                        case "login":
                            id_repair.setVisibility(View.GONE);
                            HashMap<String, Object> loadingFinishMap = new HashMap<>();
                            loadingFinishMap.put("af_key", "加載完成");
                            IXBEVEL.gamedreamerEvent(MainActivity.this, "loading_finish_加載完成", loadingFinishMap);
                            IXBEVEL.gamedreamerLogin(MainActivity.this, new GamedreamerLoginListener() {
                                @Override
                                public void onLogin(User user, Server server) {
                                    Log.d(TAG, "onLogin() called with: user = [" + user + "], server = [" + server + "]");
                                    sessionid = user.getSessionId();
                                    token = user.getToken();
                                    String callLoginMessage;
                                    try {
                                        data.put("sessionid", sessionid);
                                        data.put("token", token);
                                        data.put("status", 1);
                                        data.put("loginType", user.getLoginType());
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "login");
                                        callLoginMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callLoginMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", callLoginMessage);
                                        Log.d(TAG, "callLoginMessage sent");
                                    }
                                }
                            });
                            break;

                        // Opens the link through BwcjUtil.intentAction and replies status 1 at
                        // once, without waiting for any share outcome.
                        case "share":
                            String link = data.getString("link");
                            BwcjUtil.intentAction(MainActivity.this, link);
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "share");
                            String callShareMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callShareMessage);
                            }
                            break;
                        // Requests an invite link on channel "channel_normal". On success it opens
                        // the link and replies 1; otherwise it replies 0.
                        case "invite":
                            JSONObject jsonObject1 = data.getJSONObject("inviteEventData");
                            String mIinviteEventData = jsonObject1.toString();
                            String inviteEventKey = data.getString("inviteEventKey");
                            IXBEVEL.gamedreamerInviteLink(MainActivity.this, inviteEventKey, mIinviteEventData, "channel_normal", new GamedreamerInviteLinkListener() {
                                @Override
                                public void onResult(boolean result, String shareLinkUrl, String message) {
                                    try {
                                        if (result) {
                                            data.put("status", 1);
                                            BwcjUtil.intentAction(MainActivity.this, shareLinkUrl);
                                        } else {
                                            data.put("status", 0);
                                        }
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "invite");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String inviteData = jsonObject.toString();
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", inviteData);
                                    }
                                }
                            });
                            break;
                        // Opens the SDK conversation view and replies status 1 right after show.
                        case "showConversation":
                            IXBEVEL.gamedreamerCs(MainActivity.this).show();
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "showConversation");
                            String callConversationMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callConversationMessage);
                                Log.d(TAG, "callConversationMessage = [" + callConversationMessage + "]");
                            }
                            break;
                        // Both events end the process at once, with no reply and no engine
                        // cleanup.
                        case "exitApp":
                        case "exitGame":
                            System.exit(0);//正常退出APP
                            break;

                        // Asks first with an AlertDialog. OK replies with openPermission's result
                        // and cancel replies 0. Dismissing the dialog by back press or an outside
                        // tap calls neither button, so no reply is sent.
                        case "showNotifyAuth":
                            new AlertDialog.Builder(MainActivity.this).setTitle("是否打開授權頁").setMessage("點擊確定跳轉到授權頁").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (openPermission()) {
                                            data.put("status", 1);
                                        } else {
                                            data.put("status", 0);
                                        }
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "showNotifyAuth");
                                        String callShowNotifyMessage = jsonObject.toString();
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callShowNotifyMessage);
                                            Log.d(TAG, "callShowNotifyMessage==================== = [" + callShowNotifyMessage + "]");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        data.put("status", 0);
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "showNotifyAuth");
                                        String callShowNotifyMessage = jsonObject.toString();
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callShowNotifyMessage);
                                            Log.d(TAG, "callShowNotifyMessage = [" + callShowNotifyMessage + "]");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();


                            break;
                        // Reports the result of BwcjUtil.isOpenPermission as status 1 or 0.
                        case "queryAuthStatus":
                            if (BwcjUtil.isOpenPermission(MainActivity.this)) {
                                data.put("status", 1);
                            } else {
                                data.put("status", 0);
                            }
                            jsonObject.put("data", data);
                            jsonObject.put("event", "queryAuthStatus");
                            String callQueryAuthMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callQueryAuthMessage);
                                Log.d(TAG, "callQueryAuthMessage==================== = [" + callQueryAuthMessage + "]");
                            }
                            break;
                        // The local url shadows the field, so the game url is untouched. external
                        // true opens the page through BwcjUtil.showUrl; otherwise it opens in the
                        // in-app web view with pData. external defaults to false when absent, and
                        // the reply is always status 1.
                        case "openUrl":
                            String url = data.getString("url");
                            boolean booleanExternal = false;
                            if (data.has("external")) {
                                booleanExternal = data.getBoolean("external");
                            }
                            if (booleanExternal) {
                                BwcjUtil.showUrl(MainActivity.this, url);
                            } else {
                                showWebView(url);
                            }
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "openUrl");
                            String callOpenUrlMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callOpenUrlMessage);
                            }
                            break;

                        // Replies with the package name, app version name and code, formalVersion,
                        // languages, engine runtime version, the feature list, device info and a
                        // release stamp. Unlike the init request, equipmentInfo here also carries
                        // the area and the device id.
                        case "doJsReady":
                            BwcjEquipmentInfo equipmentInfo = new BwcjEquipmentInfo();
                            // 获取操作系统的版本号
                            String osVersion = Build.VERSION.RELEASE;
                            // 获取设备的型号
                            String equipmentModel = Build.MODEL;
                            // 获取设备的品牌
                            String equipmentBrand = Build.BRAND;
                            //获取国家/地区代码
                            String equipmentArea = BwcjUtil.getEquipmentArea(MainActivity.this);
                            // 获取当前系统的硬件名称
                            String cpuType = Build.HARDWARE;
                            //获取当前系统ram
                            String ram = BwcjUtil.getRam(MainActivity.this);
                            //获取当前的屏幕高度
                            int screenHeight = BwcjUtil.getHeightPixels(MainActivity.this);
                            //获取当前的屏幕宽度
                            int screenWidth = BwcjUtil.getWidthPixels(MainActivity.this);

                            String string = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            equipmentInfo.setOs("android");
                            equipmentInfo.setOsVersion(osVersion);
                            equipmentInfo.setEquipmentModel(equipmentModel);
                            equipmentInfo.setEquipmentBrand(equipmentBrand);
                            equipmentInfo.setEquipmentArea(equipmentArea);
                            equipmentInfo.setDeviceId(string);
                            equipmentInfo.setCpuType(cpuType);
                            equipmentInfo.setRam(ram);
                            equipmentInfo.setNetWorkType("none");
                            equipmentInfo.setScreenWidth(screenWidth);
                            equipmentInfo.setScreenHeight(screenHeight);
                            // The pattern gives the local date followed by the hour: at 2 pm the
                            // stamp is eight date digits followed by ".14".
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HH");

                            String format = sdf.format(new Date());


                            // Feature names reported to the game, always in this fixed order.
                            JSONArray functionParameters = new JSONArray();
                            functionParameters.put("share");
                            functionParameters.put("invite");
                            functionParameters.put("evaluate");
                            functionParameters.put("custService");
                            functionParameters.put("playVideo");
                            functionParameters.put("loadVideo");
                            functionParameters.put("bindPhone");
                            functionParameters.put("androidBtnBack");
                            functionParameters.put("disposeAccount");
                            functionParameters.put("setLang");
                            functionParameters.put("bindAccount");
                            functionParameters.put("getLocalCurrency");
                            functionParameters.put("getFriends");
                            functionParameters.put("getUserInfo");
                            functionParameters.put("notifyAuth");
                            functionParameters.put("showPreNotifyAuth");
                            com.alibaba.fastjson.JSONObject jsonEquipmentInfo = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.toJSON(equipmentInfo);
                            String sysLanguage = BwcjUtil.getSystemLanguage();
                            String egretNativeSupportVersion = nativeAndroid.getRuntimeVersion();
                            String locVersionName = BwcjUtil.getVersionName(MainActivity.this);
                            int versionCode = BwcjUtil.getVersionCode(MainActivity.this);
                            data.put("packageName", packageName);
                            data.put("appVersion", locVersionName);
                            data.put("appVersionCode", versionCode);
                            data.put("appVersionNum", formalVersion);
                            data.put("sysLanguage", sysLanguage);
                            data.put("userLanguage", "zh");//用户选择语言固定中文
                            data.put("channelLanguage", "zh");//平台语言固定中文
                            data.put("egretNTVersion", egretNativeSupportVersion);
                            data.put("functionParameters", functionParameters);
                            data.put("equipmentInfo", jsonEquipmentInfo);
                            data.put("releaseDate", format);

                            jsonObject.put("data", data);
                            jsonObject.put("event", "doJsReady");
                            String callJsReadyMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callJsReadyMessage);
                                Log.d(TAG, "callJsReadyMessage==================== = [" + callJsReadyMessage + "]");
                            }
                            break;

                        // Same confirmation dialog as the repair button, but the engine is not
                        // paused. Cancel replies 0. OK replies 1 first, then deletes the package
                        // directory, exits the game and downloads again starting from 5%.
                        case "jqClearResCache":
                            BwcjRepairDialogView dialog = new BwcjRepairDialogView(MainActivity.this);
                            dialog.setDialogListener(new BwcjRepairDialogView.DialogListener() {
                                @Override
                                public void onCancel() {
                                    try {
                                        data.put("status", 0);
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "jqClearResCache");
                                        String callShowLoadingViewMessage = jsonObject.toString();
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callShowLoadingViewMessage);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onOk() {
                                    try {
                                        data.put("status", 1);
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "jqClearResCache");
                                        String callShowLoadingViewMessage = jsonObject.toString();
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callShowLoadingViewMessage);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    File file = new File(repairZipPath);
                                    //如果下载缓存路径目录存在直接删除该目录
                                    if (file.exists()) {
                                        deleteAll(file);
                                    }

                                    if (nativeAndroid != null) {
                                        nativeAndroid.exitGame();
                                    }

                                    id_loading_progress.setProgress(5);
                                    id_loading_text.setText("5%");
                                    startDownload();
                                    setExternalInterfaces();
                                }
                            });
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            break;

                        // Converts the SDK friend objects into userId, avatarUrl and nickName
                        // records, serialised by fastjson and parsed back into an org.json array.
                        // The array is nested at data.data with status 1, and an empty list gives
                        // an empty array. onFail replies 0.
                        case "getFriends":
                            IXBEVEL.gamedreamerFacebookInvitableFriendList(MainActivity.this, new GamedreamerFacebookGetInvitableFriListener() {
                                @Override
                                public void onResult(List<GDFBFriend> fbFriendList) {
                                    List<BwcjFBFriends> friendsList = new ArrayList<>();
                                    for (GDFBFriend friend : fbFriendList) {
                                        BwcjFBFriends fbFriends = new BwcjFBFriends();
                                        fbFriends.setUserId(friend.getUserId());
                                        fbFriends.setAvatarUrl(friend.getPictureUrl());
                                        fbFriends.setNickName(friend.getName());
                                        friendsList.add(fbFriends);
                                    }
                                    String jsonString = JSON.toJSONString(friendsList);
                                    JSONArray friendList = null;
                                    String callGetFriendsMessage = null;
                                    try {
                                        friendList = new JSONArray(jsonString);
                                        data.put("status", 1);
                                        data.put("data", friendList);
                                        jsonObject.put("data", data);
                                        callGetFriendsMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", callGetFriendsMessage);
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    String callGetFriendsMessage;
                                    try {
                                        data.put("status", 0);
                                        jsonObject.put("data", data);
                                        callGetFriendsMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callGetFriendsMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", callGetFriendsMessage);
                                    }
                                }
                            });
                            break;

                        // Replies status 1 with avatarUrl and nickName inside data.userInfo.
                        case "getUserInfo":
                            IXBEVEL.gamedreamerGetPicUrl(MainActivity.this, new GamedreamerGetPicUrlListener() {
                                @Override
                                public void onResult(String pictureUrl, String nickName) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("avatarUrl", pictureUrl);
                                    map.put("nickName", nickName);
                                    JSONObject userInfoData = new JSONObject(map);
                                    String getUserInfoData;
                                    try {
                                        data.put("status", 1);
                                        data.put("userInfo", userInfoData);
                                        jsonObject.put("data", data);
                                        getUserInfoData = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        getUserInfoData = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", getUserInfoData);
                                    }
                                }
                            });

                            break;
                        // For each map-valued entry, drops amount and then calls
                        // BwcjUtil.renameKey with price and amount before embedding the map.
                        // Values that are not maps are passed on unchanged.
                        case "getLocalCurrency":
                            IXBEVEL.gamedreamerLocalInfo(MainActivity.this, new GamedreamerLocalInfoListener() {
                                @Override
                                public void onLocalInfo(HashMap<String, Object> params) {
                                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                                        Object value = entry.getValue();
                                        // 判断是否是 Map 类型
                                        if (value instanceof Map) {
                                            Map<String, Object> childMap = (Map<String, Object>) value;
                                            childMap.remove("amount");
                                            BwcjUtil.renameKey(childMap, "price", "amount");
                                        }
                                    }
                                    JSONObject localInfoData = new JSONObject(params);
                                    String localInfoMessage = null;
                                    try {
                                        data.put("status", 1);
                                        data.put("data", localInfoData);
                                        jsonObject.put("data", data);
                                        localInfoMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", localInfoMessage);
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    String localInfoMessage;
                                    try {
                                        data.put("status", 0);
                                        jsonObject.put("data", data);
                                        localInfoMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        localInfoMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", localInfoMessage);
                                    }
                                }
                            });
                            break;
                        // The reply is built before the review starts and sent when it finishes.
                        // Its status is always 1.
                        case "score":
                            try {
                                data.put("status", 1);
                                jsonObject.put("data", data);
                                jsonObject.put("event", "score");
                                String callScoreMessage = jsonObject.toString();
                                IXBEVEL.gamedreamerAppReview(MainActivity.this, new GamedreamerCommentListener() {
                                    @Override
                                    public void onFinish() {
                                        Log.d(TAG, "jqScore onFinish() called");
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callScoreMessage);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Accepted but does nothing and sends no reply.
                        case "disposeAccount":
                            break;
                        // Paths under /resource/dy/video are treated as already present:
                        // isPlayAssets becomes 0 and status 1 is sent at once. Any other path
                        // stores a handler for codes 10 and 11, sets isPlayAssets to 1 and
                        // downloads from downloadUrl plus the path; for example "/v/a.mp4" is
                        // appended directly after downloadUrl.
                        case "jqLoadGameVideo":
                            String playMp4Filename = data.getString("path");
                            if (playMp4Filename.contains("/resource/dy/video")) {
                                isPlayAssets = 0;
                                sendLoadGameVideoResult(jsonObject, data);
                                // This return leaves the whole callback, not only the switch.
                                // sendLoadGameVideoResult has already sent the reply.
                                return;
                            }
                            handler = new Handler(getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    try {
                                        if (msg.what == 11) {
                                            data.put("status", 0);
                                        } else if (msg.what == 10) {
                                            data.put("status", 1);
                                        }
                                        jsonObject.put("dataObject", data);
                                        jsonObject.put("event", "jqLoadGameVideo");
                                        String callLoadGameVideoMessage = jsonObject.toString();
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callLoadGameVideoMessage);
                                            Log.d(TAG, "callLoadGameVideoMessage==================== = [" + callLoadGameVideoMessage + "]");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            isPlayAssets = 1;
                            mDownLoadPath = downloadUrl + playMp4Filename;
                            downloadMp4Url();
                            break;
                        // Maps the single requested type through BwcjUtil.switchStr. A completed
                        // bind replies 1 and a closed view replies 0; the result params are not
                        // used.
                        case "bind":
                            String type = data.getString("type");
                            String[] bindTypes = {BwcjUtil.switchStr(type)};
                            IXBEVEL.gamedreamerBind(MainActivity.this, bindTypes, new GamedreamerBindListener() {
                                @Override
                                public void onBindResult(HashMap<String, Object> params) {
                                    String getBindMessage;
                                    try {
                                        data.put("status", 1);
                                        jsonObject.put("data", data);
                                        getBindMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        getBindMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", getBindMessage);
                                    }
                                }

                                @Override
                                public void onClose() {
                                    String getBindMessage;
                                    try {
                                        data.put("status", 0);
                                        jsonObject.put("data", data);
                                        getBindMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        getBindMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", getBindMessage);
                                    }
                                }
                            });
                            break;
                        // Maps both lists through BwcjUtil.switchString and sends them as bindList
                        // and unbindList under data.data.
                        case "queryBound":
                            IXBEVEL.gamedreamerGetBindData(MainActivity.this, new GamedreamerGetBindDataListener() {
                                @Override
                                public void onResult(List<String> bindList, List<String> unbindList) {
                                    List<String> bindsList = new ArrayList<>();
                                    List<String> unBindsList = new ArrayList<>();
                                    for (String bindString : bindList) {
                                        String bindType = BwcjUtil.switchString(bindString);
                                        bindsList.add(bindType);
                                    }
                                    for (String unBindString : unbindList) {
                                        String unBindType = BwcjUtil.switchString(unBindString);
                                        unBindsList.add(unBindType);
                                    }
                                    Map<String, List<String>> map = new HashMap<>();
                                    map.put("bindList", bindsList);
                                    map.put("unbindList", unBindsList);
                                    JSONObject bindListData = new JSONObject(map);
                                    String queryBoundMessage;
                                    try {
                                        data.put("status", 1);
                                        data.put("data", bindListData);
                                        jsonObject.put("data", data);
                                        queryBoundMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        queryBoundMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", queryBoundMessage);
                                    }
                                }
                            });
                            break;
                        // Passes the request's proItemId as proItemid and ext as extend_data. The
                        // reply is status 1 or 0 according to stat; code is not used.
                        case "pay":
                            HashMap<String, String> params = new HashMap<>();
                            params.put("proItemid", data.getString("proItemId"));
                            params.put("extend_data", data.getString("ext"));
                            Log.i(TAG, "callback: proItemId: " + data.getString("proItemId") + "extend_data: " + data.getString("ext"));
                            IXBEVEL.gamedreamerSinglePay(MainActivity.this, params, new GamedreamerPayListener() {
                                @Override
                                public void onPayResult(boolean stat, int code) {
                                    if (stat) {
                                        if (nativeAndroid != null) {
                                            try {
                                                data.put("status", 1);
                                                jsonObject.put("data", data);
                                                jsonObject.put("event", "pay");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String callPayMessage = jsonObject.toString();
                                            nativeAndroid.callExternalInterface("N2J", callPayMessage);
                                            Log.d(TAG, "onPayResult() called with: callPayMessage = [" + callPayMessage + "]");
                                        }
                                    } else {
                                        if (nativeAndroid != null) {
                                            try {
                                                data.put("status", 0);
                                                jsonObject.put("data", data);
                                                jsonObject.put("event", "pay");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String callPayMessage = jsonObject.toString();
                                            nativeAndroid.callExternalInterface("N2J", callPayMessage);
                                            Log.d(TAG, "onPayResult() called with: callPayMessage = [" + callPayMessage + "]");
                                        }
                                    }
                                }
                            });
                            break;
                        // Stores roleId and roleName for showWebView, reports the new role to the
                        // SDK and replies 1.
                        case "roleCreate":
                            roleId = data.getString("roleId");
                            roleName = data.getString("roleName");

                            IXBEVEL.gamedreamerNewRoleName(MainActivity.this, roleId, roleName);
                            try {
                                data.put("status", 1);
                                jsonObject.put("data", data);
                                jsonObject.put("event", "roleCreate");
                                String callRoleCreateMessage = jsonObject.toString();
                                if (nativeAndroid != null) {
                                    nativeAndroid.callExternalInterface("N2J", callRoleCreateMessage);
                                    Log.d(TAG, "onRoleCreate() called with: callRoleCreateMessage = [" + callRoleCreateMessage + "]");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Same as roleCreate, but roleLevel also goes to the SDK.
                        case "roleSelection":
                            roleId = data.getString("roleId");
                            roleName = data.getString("roleName");
                            String roleLevel = data.getString("roleLevel");
                            IXBEVEL.gamedreamerSaveRoleName(MainActivity.this, roleId, roleName, roleLevel);
                            try {
                                data.put("status", 1);
                                jsonObject.put("data", data);
                                jsonObject.put("event", "roleSelection");
                                String callRoleSelectionMessage = jsonObject.toString();
                                if (nativeAndroid != null) {
                                    nativeAndroid.callExternalInterface("N2J", callRoleSelectionMessage);
                                    Log.d(TAG, "onRoleSelection() called with: callRoleSelectionMessage = [" + callRoleSelectionMessage + "]");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Both values are parsed from strings and added to the current progress
                        // together. Example: at 45 with total "3" and cur "4", progress becomes
                        // 52, which lies above 50 and below 100 and logs loading_overhalf once.
                        // Non-numeric text throws, and the request is dropped.
                        case "runProgress":
                            int total = Integer.parseInt(data.getString("total"));
                            int curInt = Integer.parseInt(data.getString("cur"));
                            id_loading_progress.setProgress(id_loading_progress.getProgress() + total + curInt);
                            id_loading_text.setText(id_loading_progress.getProgress() + "%");
                            if (id_loading_progress.getProgress() > 50 && id_loading_progress.getProgress() < 100 && isOverHalfTime) {
                                HashMap<String, Object> stringStringHashMap = new HashMap<>();
                                stringStringHashMap.put("af_key", "加載過半");
                                IXBEVEL.gamedreamerEvent(MainActivity.this, "loading_overhalf_加載過半", stringStringHashMap);
                                isOverHalfTime = false;
                            }
                            break;
                        // Stores the server code and name returned by the SDK and replies status
                        // 1.
                        case "checkServer":
                            HashMap<String, String> params1 = new HashMap<>();
                            params1.put("serverCode", data.getString("serverCode"));
                            IXBEVEL.gamedreamerCheckServer(MainActivity.this, params1, new GamedreamerCheckServerListener() {
                                @Override
                                public void onCheckServer(Server server) {
                                    serverCode = server.getServercode();
                                    serverName = server.getServername();
                                    String callCheckServerMessage;
                                    try {
                                        data.put("status", 1);
                                        jsonObject.put("data", data);
                                        jsonObject.put("event", "checkServer");
                                        callCheckServerMessage = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callCheckServerMessage = null;
                                    }
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", callCheckServerMessage);
                                        Log.d(TAG, "onCheckServer() called with: callCheckServerMessage = [" + callCheckServerMessage + "]");
                                    }
                                }
                            });
                            break;
                        // Reveals the game view and echoes the request back unchanged.
                        case "closeLoading":
                            hideLoadingView();
                            String callShowLoadingViewMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callShowLoadingViewMessage);
                            }
                            break;
                        // Replies status 1 before the member center opens. A logout there exits
                        // the game, resets progress to 5%, calls initialize and registers the
                        // callbacks again.
                        case "enterUserCenter":
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "enterUserCenter");
                            String callEnterUserCenterMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callEnterUserCenterMessage);
                            }
                            IXBEVEL.gamedreamerMemberCenter(MainActivity.this, new GamedreamerMemberListener() {
                                @Override
                                public void onLogout() {
                                    if (nativeAndroid != null) {
                                        nativeAndroid.exitGame();
                                        id_loading_progress.setProgress(5);
                                        id_loading_text.setText("5%");
                                    }
                                    initialize();
                                    setExternalInterfaces();
                                }
                            });
                            break;
                        // Updates the limits from whichever keys are present; getInt makes maxSize
                        // whole megabytes. The stored handler maps onActivityResult's codes: 10000
                        // sends the Base64 image with status 1, 10001, 10002 and 10003 send status
                        // 0 with code 1, 2 or 3, and 10004 sends status 0 alone. The reply goes
                        // under "dataObject".
                        case "chooseLocalImg":
                            if (data.has("maxWidth")) {
                                mMaxWidth = data.getInt("maxWidth");
                            }

                            if (data.has("maxHeight")) {
                                mMaxHeight = data.getInt("maxHeight");
                            }

                            if (data.has("maxSize")) {
                                mMaxSize = data.getInt("maxSize");
                            }

                            handler = new Handler(getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    try {
                                        if (msg.what == 10000) {
                                            try {
                                                Uri uri = (Uri) msg.obj;
                                                InputStream inputStream = getContentResolver().openInputStream(uri);
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                byte[] buffer = new byte[1024];
                                                int bytesRead;
                                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                                    baos.write(buffer, 0, bytesRead);
                                                }
                                                byte[] imageData = baos.toByteArray();
                                                // Base64.DEFAULT inserts line breaks into the
                                                // output, unlike the NO_WRAP flag used in
                                                // showWebView.
                                                String imageBase64 = Base64.encodeToString(imageData, Base64.DEFAULT);
                                                data.put("status", 1);
                                                data.put("base64", imageBase64);
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (msg.what == 10001) {
                                            data.put("status", 0);
                                            data.put("code", 1);
                                        } else if (msg.what == 10002) {
                                            data.put("status", 0);
                                            data.put("code", 2);
                                        } else if (msg.what == 10003) {
                                            data.put("status", 0);
                                            data.put("code", 3);
                                        } else if (msg.what == 10004) {
                                            data.put("status", 0);
                                        }
                                        jsonObject.put("dataObject", data);
                                        String callChooseLocalImgMessage = jsonObject.toString();
                                        if (nativeAndroid != null) {
                                            nativeAndroid.callExternalInterface("N2J", callChooseLocalImgMessage);
                                            Log.d(TAG, "callChooseLocalImgMessage==================== = [" + callChooseLocalImgMessage + "]");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "選擇圖片"), PICK_IMAGE_REQUEST);
                            break;
                        // Copies the text to the clipboard as a plain-text clip labelled "Label"
                        // and replies status 1.
                        case "setClipboardData":
                            // 获取剪贴板管理器
                            ClipboardManager clipboard =
                                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            String content = data.getString("content");
                            ClipData mClipData = ClipData.newPlainText("Label", content);
                            // 将ClipData内容放到系统剪贴板里。
                            clipboard.setPrimaryClip(mClipData);
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "setClipboardData");
                            String setClipboardDataMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", setClipboardDataMessage);
                            }
                            break;
                        // Records the game start with the SDK and replies status 1.
                        case "startGame":
                            IXBEVEL.gamedreamerStartGameForEventRecorded(MainActivity.this);
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            String callStartGameMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callStartGameMessage);
                            }
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Replies status 1 under "dataObject" with event jqLoadGameVideo. A JSONException
            // propagates to the J2N catch.
            private void sendLoadGameVideoResult(JSONObject jsonObject, JSONObject data) throws JSONException {
                data.put("status", 1);
                jsonObject.put("dataObject", data);
                jsonObject.put("event", "jqLoadGameVideo");
                String callLoadGameVideoMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callLoadGameVideoMessage);
                    Log.d(TAG, "callLoadGameVideoMessage========== [" + callLoadGameVideoMessage + "]");
                }
            }
        });
    }

    /**
     * 引擎错误，错误类型：
     * 1.error=load    ：index.html加载失败，请检查文件是否存在；
     * 2.error=start   ：JS加载失败，请检查文件是否存在；
     * 3.error=stopRunning：引擎运行时出现问题
     **/
    private void handleErrorEvent(String errorType) {
        // Each known error string reports its own id, 3, 4 or 5, before showing the reload dialog.
        // Any other string is ignored.
        switch (errorType) {
            case errorIndexLoadFailed:
                BwcjUtil.eventErrorPush(MainActivity.this, 3, "彈出重載窗口原因：引擎狀態返回errorIndexLoadFailed(load)，加载首页失败！");
                showDialog();
                Log.e(TAG, "errorIndexLoadFailed");
                break;

            case errorJSLoadFailed:
                BwcjUtil.eventErrorPush(MainActivity.this, 4, "彈出重載窗口原因：引擎狀態返回errorJSLoadFailed(start)，启动引擎失败！");
                showDialog();
                Log.e(TAG, "errorJSLoadFailed");
                break;

            case errorJSCorrupted:
                BwcjUtil.eventErrorPush(MainActivity.this, 5, "彈出重載窗口原因：引擎狀態返回errorJSCorrupted(stopRunning)，引擎停止运行！");
                showDialog();
                Log.e(TAG, "errorJSCorrupted");
                break;

        }
    }

    /**
     * 引擎状态，状态包括：
     * 1.stateEngineStarted      ： 引擎启动中
     * 2.stateEngineRunning      ： 引擎已经启动成功并正在运行
     **/
    private void handleStateEvent(String stateType) {
        // Only logs the state. Unknown values are ignored.
        switch (stateType) {
            case stateEngineStarted:
                Log.e(TAG, "stateEngineStarted");
                break;

            case stateEngineRunning:
                Log.e(TAG, "stateEngineRunning");
                break;
        }
    }

    /**
     * Exits the engine after super and resets the progress display. Exceptions from exitGame are
     * caught so destruction can finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (nativeAndroid != null) {
                nativeAndroid.exitGame();
                id_loading_progress.setProgress(5);
                id_loading_text.setText("5%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns results into Message codes for the shared handler, and the handler then builds the
     * reply. For request code 100, OK becomes 1000 and cancel becomes 1001; any other result code
     * sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Message message = Message.obtain();
                message.what = 1000;
                handler.sendMessage(message);
            } else if (resultCode == RESULT_CANCELED) {
                Message message = Message.obtain();
                message.what = 1001;
                handler.sendMessage(message);
            }
        } else if (requestCode == MIC_REQUEST_CODE) {
            // The settings screen returns no useful result code, so the permission is checked
            // again directly: 10 if granted, 11 if not.
            boolean b = TRTCUtil.getInstance().TRTCPermissionCheck(MainActivity.this);
            if (b) {
                Message message = Message.obtain();
                message.what = 10;
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 11;
                handler.sendMessage(message);
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                // 创建BitmapFactory.Options对象，用于获取图像信息
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true; // 仅解码边界，不加载图像数据
                BitmapFactory.decodeStream(inputStream, null, options);

                int width = options.outWidth;
                int height = options.outHeight;
                String format = options.outMimeType;

                if (inputStream != null) {
                    inputStream.close();
                }

                Log.d("ImageInfo", "Width: " + width);
                Log.d("ImageInfo", "Height: " + height);
                Log.d("ImageInfo", "Format: " + format);
                Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
                // If the cursor is null or empty, no message is sent and the game gets no reply.
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取图片大小
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    long imageSize = cursor.getLong(columnIndex);
                    // 将图片大小转换为兆字节
                    double sizeInMB = (double) imageSize / (1024 * 1024);
                    Message message = Message.obtain();
                    boolean isFormatValid;
                    // Only the png, jpeg and jpg MIME types count as valid.
                    isFormatValid = format.equals("image/png") || format.equals("image/jpeg") || format.equals("image/jpg");
                    // Example with limits 800x600 and maxSize 2: a 1000x500 image gives 10001
                    // whatever its size; 640x480 at 3 MB gives 10002; a 640x480 png of 1 MB gets
                    // 10000 from the first check, and the second check leaves it unchanged.
                    if (mMaxWidth != 0 && mMaxHeight != 0) {
                        //宽高限制都设置时,同时判断尺寸、大小和格式
                        if (width <= mMaxWidth && height <= mMaxHeight && sizeInMB <= mMaxSize && isFormatValid) {
                            message.what = 10000;
                            message.obj = imageUri;
                        }
                        // The second check replaces 10000 only on a failure. A dimension failure
                        // wins over size, and size wins over format.
                        if (width <= mMaxWidth && height <= mMaxHeight) {
                            if (sizeInMB > mMaxSize) {
                                message.what = 10002;
                            } else if (!isFormatValid) {
                                message.what = 10003;
                            }
                        } else {
                            message.what = 10001;
                        }
                    } else {
                        //未同时设置宽高限制时,只判断图片大小和格式
                        if (sizeInMB <= mMaxSize && isFormatValid) {
                            message.what = 10000;
                            message.obj = imageUri;
                        }
                        if (sizeInMB > mMaxSize) {
                            message.what = 10002;
                        } else if (!isFormatValid) {
                            message.what = 10003;
                        }
                    }
                    handler.sendMessage(message);
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_CANCELED) {
            // A cancelled picker sends 10004, which the handler answers with status 0.
            Message message = Message.obtain();
            message.what = 10004;
            handler.sendMessage(message);
        }
    }

}
