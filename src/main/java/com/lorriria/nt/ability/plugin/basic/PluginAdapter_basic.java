/*
 * Gives a calling layer a fixed set of device and app operations: exit, vibration, store review,
 * web views, configuration, photo picking, image upload, downloads, location, notification
 * permission, battery, clipboard and orientation. Every operation takes the current Activity, an
 * options object and a callback, and reports back through that callback. onInit subscribes to the
 * core emitter's back-button and activity-result events. The activity-result path completes
 * openPhotos, which parks its callback in a field and starts the system picker, so openPhotos must
 * run before the matching result arrives. Uploads run on a thread pool made in onInit, downloads
 * go through RxDownload, and configuration calls pass straight to the ConfigMgr singleton.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent.Data_onActivityResult;
import com.lorriria.event.activity.ActivityEvent.Data_onBackButton;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic.*;
import com.lorriria.nt.ability.plugin.config.ConfigMgr;
import com.lorriria.nt.ability.plugin.config.FileBean;
import com.lorriria.util.NoticeUtil;
import com.lorriria.util.PhoneUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Most operations report their status inside a success result, with 1 for done and 0 for not done,
 * and use fail only for hard errors.
 */
public class PluginAdapter_basic extends PluginAdapter<Plugin_basic> {
    /**
     * Each of the 23 names added here matches a public method of this class that has the same name
     * and the (Activity, options, callback) shape.
     */
    public PluginAdapter_basic() {
        name = "default";
        version = "1.0.2";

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
        apiList.add("packInit");
        apiList.add("openPhotos");
        apiList.add("queryAppInstalled");
        apiList.add("queryFont");
        apiList.add("uploadImage");
        apiList.add("jumpToApp");
        apiList.add("loadingPage");
        apiList.add("queryLocation");
        apiList.add("jumpLocation");
        apiList.add("queryNotice");
        apiList.add("getBatteryInfo");
        apiList.add("setClipboardData");
        apiList.add("setRequestedOrientation");
    }

    /**
     * Stays null until onInit runs; while it is null, uploadImage does nothing and its callback
     * never fires.
     */
    private ExecutorService mExecutorService;

    @Override
    protected void onInit(final Context context) {
        // The base class is initialised before the listeners and the pool are set up.
        super.onInit(context);
        // The listeners sit on the global Core.emitter, so back-button and activity-result events
        // raised anywhere in the app reach this adapter.
        Core.emitter.on(Data_onBackButton.EVENT, new Emitter.Listener<Data_onBackButton>() {
            @Override
            public void onEvent(String event, Data_onBackButton data, Emitter self) {
                onBackButton(data.activity, data.keyCode, data.event);
            }
        });
        Core.emitter.on(Data_onActivityResult.EVENT, new Emitter.Listener<Data_onActivityResult>() {
            @Override
            public void onEvent(String event, Data_onActivityResult data, Emitter self) {
                onActivityResult(data.activity, data.requestCode, data.resultCode, data.intent);
            }
        });
        // With a fixed pool of five threads, at most five uploads run at once and any further ones
        // wait in its queue.
        mExecutorService = Executors.newFixedThreadPool(5);  // 一共5个线程

    }

    /*
     * 退出应用
     * * */
    public void exitApp(final Activity activity, Opt_exitApp opts, final Callback<Result_exitApp> callback) {
        // The delayed task is posted before the callback but runs 500 ms later, so the success
        // result is delivered first; finish() and then System.exit(0) end the process. The
        // no-argument Handler needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
                System.exit(0);
            }
        }, 500);
        callback.success(new Result_exitApp(1));
    }

    /**
     * Provides access to the vibration mechanism on the device.
     */
    public void vibrate(Activity activity, Opt_vibrate opts, Callback<Result_vibrate> callback) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A null ms falls back to 100, so an options object without ms vibrates for 100
        // milliseconds.
        vibrator.vibrate(opts.ms == null ? 100 : opts.ms);
        callback.success(new Result_vibrate(1));
    }

    /* 按返回按键 */
    protected void onBackButton(Activity activity, int keyCode, KeyEvent event) {
        // Every back press becomes a bare onBackButton emit; keyCode and the KeyEvent are not
        // passed on.
        emit("onBackButton");
    }

    public void storeReview(Activity activity, Opt_storeReview opts, Callback<Result_storeReview> callback) {
        try {
            // Success(1) is reported as soon as the request is started, before the review flow
            // finishes and whether or not it is ever shown. The flow is launched only when
            // requestReviewFlow succeeds. Error is caught along with Exception, so even a linkage
            // error here yields status 0 instead of a crash.
            final ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> mReviewInfoTask = manager.requestReviewFlow();
            mReviewInfoTask.addOnCompleteListener((task) -> {
                if (task.isSuccessful()) {
                    manager.launchReviewFlow(activity, task.getResult());
                }
            });
            callback.success(new Result_storeReview(1));
        } catch (Exception | Error err) {
            callback.success(new Result_storeReview(0));
        }
    }

    public void jumpToAppStore(Activity activity, Opt_jumpToAppStore optionsd, Callback<Result_jumpToAppStore> callback) {
        try {
            // The url becomes an ACTION_VIEW intent, and a non-empty packageName limits which app
            // may handle it. When nothing resolves, status 0 is returned and no activity is
            // started.
            Uri uri = Uri.parse(optionsd.url);
            final Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(uri);
            if (!TextUtils.isEmpty(optionsd.packageName)) {
                storeIntent.setPackage(optionsd.packageName);
            }
            if (storeIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(storeIntent);
                callback.success(new Result_jumpToAppStore(1));
            } else {
                callback.success(new Result_jumpToAppStore(0));
            }
        } catch (Exception err) {
            callback.success(new Result_jumpToAppStore(0));
        }
    }

    public void openWebview(Activity activity, Opt_openWebview opts, Callback<Result_openWebview> callback) {
        try {
            // There are three outcomes. An empty url fails. An empty browser opens the in-app
            // PluginWebView keyed by id. Any other browser value sends the url to an external app
            // through ACTION_VIEW.
            if (TextUtils.isEmpty(opts.url)) {
                callback.fail(new Msg_basic("openWebview_error", "url_is_empty"));
                return;
            } else if (TextUtils.isEmpty(opts.browser)) {
                PluginWebView.open(activity, this, opts.id, opts.url, opts.toInterceptBackButton, opts.dlg,
                        opts.headers);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(opts.url);
                intent.setData(uri);

                // Headers go into a Bundle under the extra key that the stock Android browser
                // reads for request headers; other browsers may ignore it.
                if (opts.headers != null && !opts.headers.isEmpty()) {
                    Bundle headers = new Bundle();
                    for (Map.Entry<String, String> entry : opts.headers.entrySet()) {
                        headers.putString(entry.getKey(), entry.getValue());
                    }
                    intent.putExtra("com.android.browser.headers", headers);
                }

                // 指定浏览器组件，格式为 包名/类名
                if (!"default".equals(opts.browser)) {
                    String browser[] = opts.browser.split("/");
                    intent.setClassName(browser[0], browser[1]);

                }
                activity.startActivity(intent);
            }
            callback.success(new Result_openWebview(1));
        } catch (Exception err) {
            // Failures in either branch, such as no activity found, come back as fail with the
            // exception message.
            callback.fail(new Msg_basic("openWebview_error", err.getMessage()));
        }

    }

    public void closeWebview(Activity activity, Opt_closeWebview opts, Callback<Result_closeWebview> callback) {
        // Closes the web view registered under opts.id and always reports success(1).
        PluginWebView.close(activity, this, opts.id);
        callback.success(new Result_closeWebview(1));
    }

    /*
     * 获取所有配置类型
     * * */
    public void getAllCfgTypes(Activity activity, Opt_getAllCfgTypes opts, Callback<Result_getAllCfgTypes> callback) {
        callback.success(new Result_getAllCfgTypes(ConfigMgr.getInstance().getAllCfgTypes()));
    }

    /**
     * 获取配置信息
     */
    public void getCfg(Activity activity, Opt_getCfg opts, Callback<Result_getCfg> callback) {
        callback.success(new Result_getCfg(ConfigMgr.getInstance().getCfg(opts.type)));
    }

    /**
     * 保存配置信息
     */
    public void saveCfg(Activity activity, Opt_saveCfg opts, Callback<Result_saveCfg> callback) {
        // ConfigMgr returns an error string, and a null or empty string means the save worked.
        String err = ConfigMgr.getInstance().saveCfg(opts.type, opts.key, opts.data);
        if (TextUtils.isEmpty(err)) {
            callback.success(new Result_saveCfg(1));
        } else {
            callback.fail(new Msg_basic("saveCfg_err", err));
        }
    }

    /**
     * 手动刷新配置数据
     */
    public void refreshCfg(Activity activity, Opt_refreshCfg opts, Callback<Result_refreshCfg> callback) {
        // Success is reported as soon as refreshCfg returns, with no check of its outcome.
        ConfigMgr.getInstance().refreshCfg(opts.type);
        callback.success(new Result_refreshCfg(1));
    }

    /**
     * 查看设备是否安装APP
     */
    public void queryAppInstalled(Activity activity, Opt_queryAppInstalled opt,
            Callback<Result_queryAppInstalled> callback) {
        int installed = PhoneUtil.checkApkExist(activity, opt.packageName) ? 1 : 0;
        callback.success(new Result_queryAppInstalled(installed));
    }


    /*
     * 查询定位开启状态
     * * */
    public void queryLocation(Activity activity, Opt_queryLocation opt, Callback<Result_queryLocation> callback) {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean canUseLocation = false;
            // The type "net" checks the network provider and "passive" checks the passive
            // provider; anything else, including null, checks GPS. Errors are still delivered
            // through success, with code 9001 and the message.
            if ("net".equals(opt.type)) {
                canUseLocation = locationManager.isProviderEnabled("network");
            } else if ("passive".equals(opt.type)) {
                canUseLocation = locationManager.isProviderEnabled("passive");
            } else {
                canUseLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            int locationCode = canUseLocation ? 1 : 0;
            callback.success(new Result_queryLocation(locationCode));
        } catch (Exception | Error e) {
            callback.success(new Result_queryLocation(9001, e.getMessage()));
        }

    }

    /*
     * 手机跳转定位设置。
     * * */
    public void jumpLocation(Activity activity, Opt_jumpLocation opt, Callback<Result_jumpLocation> callback) {
        try {
            // If no settings screen can be opened, status 0 is returned along with the exception
            // message.
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            callback.success(new Result_jumpLocation(1));
        } catch (Exception | Error e) {
            callback.success(new Result_jumpLocation(0, e.getMessage()));
        }

    }

    public void packInit(Activity activity, Opt_packInit opt, final Callback<Result_packInit> callback) {
        // Both the result string and the failure message pass through from ConfigMgr. A null
        // callback is tolerated, so the call can run without a reply.
        ConfigMgr.getInstance().packInit(activity, new ConfigMgr.OnPackInitCallBack() {
            @Override
            public void onResult(String res) {
                if (callback != null) {
                    callback.success(new Result_packInit(res));
                }
            }

            @Override
            public void failed(String msg) {
                if (callback != null) {
                    callback.fail(new Msg_basic("packInit_err", msg));
                }
            }
        });
    }

    /**
     * Holds only the callback of the most recent openPhotos call. A second call before the picker
     * returns replaces the first callback, which then receives nothing.
     */
    private Callback<Result_openPhotos> mCallback;
    /**
     * The request code that onActivityResult uses to recognise the picker's reply.
     */
    public static final int ALBUM_RESULT_CODE = 0x999;

    public void openPhotos(Activity activity, Opt_openPhotos opt, Callback<Result_openPhotos> callback) {
        mCallback = callback;
        Intent intentPhotos = new Intent(Intent.ACTION_PICK);
        //打开系统相册
        intentPhotos.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The reply reaches onActivityResult through the emitter event registered in onInit, not
        // through this method.
        activity.startActivityForResult(intentPhotos, ALBUM_RESULT_CODE);
    }

    public void queryFont(Activity activity, Opt_queryFont opt, Callback<Result_queryFont> callback) {
        int ret = 0;
        try {
            // Looks for the font as the class-loader resource "assets/fonts/<fontFamily>". If it
            // is found, the result is 1 and the stream is closed at once; if it is not found or
            // the lookup throws, the result is 0.
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/fonts/" + opt.fontFamily);
            if (is != null) {
                ret = 1;
                is.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        callback.success(new Result_queryFont(ret));
    }

    public void uploadImage(Activity activity, Opt_uploadImage opt, Callback<Result_uploadImage> callback) {
        if (mExecutorService != null) {
            // All the networking runs on a pool thread, so the callback is invoked from that
            // worker thread rather than the main thread.
            mExecutorService.execute(() -> {
                try {
                    File file = new File(opt.file);
                    if (file.exists()) {
                        // A random UUID is used as the multipart boundary so that it will not
                        // clash with the part contents.
                        String BOUNDARY = UUID.randomUUID().toString();
                        String PREFIX = "--";
                        String LINE_END = "\r\n";
                        String CONTENT_TYPE = "multipart/form-data";   // 内容类型
                        URL url = new URL(opt.url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000);   //设置从主机读取数据超时
                        conn.setConnectTimeout(10000);  // 设置连接主机超时
                        conn.setUseCaches(false);
                        conn.setRequestMethod("POST");// 请求方式
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Connection", "keep-alive");
                        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);
                        //添加头
                        if (opt.headers != null && opt.headers.size() > 0) {
                            for (Map.Entry entry : opt.headers.entrySet()) {
                                conn.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
                            }
                        }
                        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
                        // 写参数
                        if (opt.body != null && opt.body.size() > 0) {
                            for (Map.Entry entry : opt.body.entrySet()) {
                                ds.write(
                                        (new StringBuffer().append(PREFIX).append(BOUNDARY).append(LINE_END)
                                                .append("Content-Disposition: form-data; name=\""
                                                        + entry.getKey().toString() + "\" ").append(LINE_END)
                                                .toString()).getBytes());
                                ds.write(LINE_END.getBytes());
                                ds.write(entry.getValue().toString().getBytes());
                                ds.write(LINE_END.getBytes());
                            }
                        }
                        // 写文件
                        ds.write((new StringBuffer().append(PREFIX).append(BOUNDARY).append(LINE_END)
                                .append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\""
                                        + file.getName() + "\";" + LINE_END)
                                .append("Content-Type: image/png " + LINE_END).toString()).getBytes());
                        ds.write(LINE_END.getBytes());
                        // 读取文件
                        InputStream fis = new FileInputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = fis.read(buffer)) != -1) {
                            ds.write(buffer, 0, len);
                        }
                        fis.close();
                        ds.write(LINE_END.getBytes());
                        // The closing delimiter is "--" + boundary + "--", which ends the
                        // multipart body.
                        ds.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
                        ds.flush();
                        // getResponseCode sends the request. For an error status, getInputStream
                        // throws an IOException, which the catch turns into fail carrying the
                        // message.
                        conn.getResponseCode();
                        InputStream is = conn.getInputStream();
                        int ch = 0;
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        // The response is copied one byte at a time and then decoded as UTF-8 into
                        // the result string.
                        while ((ch = is.read()) != -1) {
                            b.write(ch);
                        }
                        String responseString = b.toString("UTF-8");
                        callback.success(new Result_uploadImage(responseString));
                    } else {
                        callback.fail(new Msg_basic("uploadImage_err", "file_not_exist"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.fail(new Msg_basic("uploadImage_err", e.getMessage()));
                }
            });
        }
    }

    public void jumpToApp(Activity activity, Opt_jumpToApp opt, Callback<Result_jumpToApp> callback) {
        // The launch intent is null when the package is missing or has no launcher activity, and
        // in that case status 0 is reported.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(opt.packageName);
        if (intent != null) {
            // NEW_TASK starts the other app in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            callback.success(new Result_jumpToApp(1));
        } else {
            callback.success(new Result_jumpToApp(0));
        }
    }

    public void loadingPage(Activity activity, Opt_loadingPage opt, Callback<Result_loadingPage> callback) {
        // The options are logged at error level before the download begins.
        Log.e("PluginAdapter", "opt.url ：" + opt.url);
        Log.e("PluginAdapter", "opt.saveName ：" + opt.saveName);
        Log.e("PluginAdapter", "opt.saveDir ：" + opt.saveDir);
        downLoadUtils(activity, opt.url, opt.saveName, opt.saveDir, callback);
    }

    public void queryNotice(Activity activity, Opt_queryNotice opt, Callback<Result_queryNotice> callback) {
        callback.success(new Result_queryNotice(NoticeUtil.isPermissionOpen(activity) ? 1 : 0));
    }

    public void getBatteryInfo(Activity activity, Opt_getBatteryInfo opt, Callback<Result_getBatteryInfo> callback) {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without keeping any receiver registered.
        Intent batteryStatus = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so this flag is true for both the CHARGING and FULL
        // states.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level is scaled to a whole percentage and truncated. For example, level 150 with scale
        // 200 gives 15000 / 200 = 75.
        int p = (int)((float)(level*100)/scale);
        callback.success(new Result_getBatteryInfo(p,isCharging));
    }

    public void setClipboardData(Activity activity, Opt_setClipboardData opt, Callback<Result_setClipboardData> callback) {
        ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard text with opts.content.
        clipboard.setText(opt.content);
        callback.success(new Result_setClipboardData(1));
    }

    public void setRequestedOrientation(Activity activity, Opt_setRequestedOrientation opt, Callback<Result_setRequestedOrientation> callback) {
        // Orientation 0 sets landscape and 1 sets portrait; any other value leaves the orientation
        // as it was but still reports success(1).
        if(opt.orientation == 0){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  // 横屏
        }
        if(opt.orientation == 1){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 竖屏
        }
        callback.success(new Result_setRequestedOrientation(1));
    }

    @SuppressLint("NewApi")
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 选择照片
        if(requestCode == ALBUM_RESULT_CODE ){
            if(data == null){
                mCallback.fail(new Msg_basic("openPhotos_err", "cancelled"));
                return;
            }
            Uri uri = data.getData();
            String imagePath = null;
            // For document URIs the path is found through the provider. A media document id such
            // as "image:42" gives "42", which becomes the selection "_id=42" against external
            // images. A downloads document id is parsed as a long and appended to the public
            // downloads URI.
            if (DocumentsContract.isDocumentUri(activity,uri)) {
                //如果是document类型的Uri，则通过document id处理
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String id = docId.split(":")[1];   //解析出数字格式的id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(activity,contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                imagePath = getImagePath(activity, uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                imagePath = uri.getPath();
            }
            // 传递图片路径给h5
            FileBean f = new FileBean();
            f.setPath(imagePath);
            mCallback.success(new Result_openPhotos(1, f));
        }
    }

    /**
     * Reads the DATA column of the first matching row. It returns null when the query gives no
     * cursor or the cursor is empty, and it closes the cursor in both cases.
     */
    private String getImagePath(Activity activity,Uri uri, String selection) {
        String path = null;
        //通过Uri和selection来获取真实的图片路径
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // 下载工具类
    private void downLoadUtils(Activity activity, String url, String saveName, String saveDir, Callback<Result_loadingPage> callback) {
        // The download uses up to three threads and two retries. Sampling every 500 ms limits
        // progress logging to about twice a second. Results are observed on the main thread, so
        // the callback runs there; an error reports success(0) and completion reports success(1).
        RxDownload.getInstance(activity)
                .maxThread(3)
                .maxRetryCount(2)
                .download(url, saveName, saveDir)
                .subscribeOn(Schedulers.io())
                .sample(500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {

                    // The Disposable is not kept, so nothing in this class can cancel a running
                    // download.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        Log.e("PluginAdapter", "下载进度：" +  downloadStatus.getPercent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("PluginAdapter", "下载失败：" + e.getMessage());
                        callback.success(new Result_loadingPage(0));
                    }

                    @Override
                    public void onComplete() {
                        Log.e("PluginAdapter", "下载完成");
                        callback.success(new Result_loadingPage(1));
                    }
                });
    }

}
