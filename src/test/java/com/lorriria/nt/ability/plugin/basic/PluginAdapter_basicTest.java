package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.lorriria.PluginHostActivity;
import com.lorriria.Reply;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * L2: a host app calls the basic plugin's device and app APIs, sends it its back key and activity
 * results, and has it show web pages, download a page and upload an image (backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginAdapter_basicTest {

    @Test
    public void deviceAndAppApisAnswerWhatTheDeviceSays() {
        Activity activity = new AppHost().launch(PluginHostActivity.class, null);
        // these calls need no init; only one test inits a basic adapter (its activity-result
        // listener stays on Core.emitter for the rest of the run)
        PluginAdapter_basic basic = new PluginAdapter_basic();
        basic.plugin = new Plugin_basic();

        Opt_vibrate vibrate = new Opt_vibrate();
        vibrate.ms = 50;
        Reply<Result_vibrate> vibrated = new Reply<>();
        basic.vibrate(activity, vibrate, vibrated);
        assertEquals(1, vibrated.result.status);
        // The requested length reaches the system vibrator unchanged.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Opt_setClipboardData clip = new Opt_setClipboardData();
        clip.content = "邀請碼 ABC123";
        basic.setClipboardData(activity, clip, new Reply<>());
        assertEquals("邀請碼 ABC123",
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        Opt_setRequestedOrientation orientation = new Opt_setRequestedOrientation();
        // Orientation 0 maps to landscape.
        orientation.orientation = 0;
        basic.setRequestedOrientation(activity, orientation, new Reply<>());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Opt_queryAppInstalled installed = new Opt_queryAppInstalled();
        // The app's own package is always installed; the absent one never is.
        installed.packageName = activity.getPackageName();
        Reply<Result_queryAppInstalled> own = new Reply<>();
        basic.queryAppInstalled(activity, installed, own);
        installed.packageName = "com.example.absent";
        Reply<Result_queryAppInstalled> absent = new Reply<>();
        basic.queryAppInstalled(activity, installed, absent);
        assertEquals(1, own.result.status);
        assertEquals(0, absent.result.status);

        Opt_jumpToApp jump = new Opt_jumpToApp();
        jump.packageName = "com.example.absent";
        Reply<Result_jumpToApp> jumped = new Reply<>();
        basic.jumpToApp(activity, jump, jumped);
        // Jumping to an absent app answers status 0, not an error.
        assertEquals(0, jumped.result.status);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
        // Level 40 of scale 50 is reported as 80, a percentage.
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // Sent sticky, before the query, so the query can read the last battery state.
        activity.sendStickyBroadcast(battery);
        Reply<Result_getBatteryInfo> batteryInfo = new Reply<>();
        basic.getBatteryInfo(activity, new Opt_getBatteryInfo(), batteryInfo);
        assertEquals(80, batteryInfo.result.level);
        assertTrue(batteryInfo.result.isCharging);

        Reply<Result_queryNotice> notice = new Reply<>();
        basic.queryNotice(activity, new Opt_queryNotice(), notice);
        assertEquals(1, notice.result.status);
    }

    @Test
    public void backKeyPhotosWebPagesDownloadsAndUploads() throws Exception {
        AppHost host = new AppHost();
        PluginHostActivity activity = host.launch(PluginHostActivity.class, null);
        PluginAdapter_basic basic = new PluginAdapter_basic();
        basic.plugin = new Plugin_basic();
        // init hooks the back key and activity results; the other test skips it for that reason.
        basic.init(activity);
        final List<String> events = new ArrayList<>();
        basic.plugin.emitter.on("onBackButton", (String event, Object data, Emitter self) -> events.add(event));
        basic.plugin.emitter.on("onWebviewBackButton", (String event, Object data, Emitter self) -> events.add(event + " " + data));

        // the host's back key reaches the plugin's listeners
        host.back();
        assertEquals(Collections.singletonList("onBackButton"), events);

        // photos: the gallery opens; leaving it reports a failure; a picked image's path comes back
        Reply<Result_openPhotos> photos = new Reply<>();
        basic.openPhotos(activity, new Opt_openPhotos(), photos);
        host.pump(100);
        // The gallery gives no result here, so the call fails with openPhotos_err.
        assertTrue(host.happened("outside app android.intent.action.PICK"));
        assertEquals("openPhotos_err", photos.msg.code);
        File photo = new File(activity.getFilesDir(), "photo.png");
        Files.write(photo.toPath(), "PNG image".getBytes(StandardCharsets.UTF_8));
        // This result reaches the plugin through init's activity-result listener; Reply keeps the
        // last answer, so the earlier error is replaced.
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_PICK)
                        .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, photos.result.status);
        assertEquals(photo.getPath(), photos.result.file.getPath());

        // an in-app web page with headers; its back key is reported while it intercepts it; closed by id
        Opt_openWebview page = new Opt_openWebview();
        page.id = "notice";
        page.url = "https://www.platform-p.example/notice.html";
        page.headers = Collections.singletonMap("X-Token", "t-1");
        // Intercepting keeps the page open on back and emits onWebviewBackButton with the page's
        // id.
        page.toInterceptBackButton = true;
        Reply<Result_openWebview> opened = new Reply<>();
        basic.openWebview(activity, page, opened);
        host.pump(100);
        assertEquals(1, opened.result.status);
        assertTrue(host.topDialog() instanceof PluginWebView);
        // The web view sits somewhere inside the dialog's view tree.
        WebView webView = findWebView(host.topDialog().getWindow().getDecorView());
        assertEquals(page.url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("t-1", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-Token"));
        host.back();
        assertTrue(events.contains("onWebviewBackButton notice"));
        assertTrue(host.topDialog() instanceof PluginWebView);
        Opt_closeWebview close = new Opt_closeWebview();
        close.id = "notice";
        // The dialog is found by the id it was opened with.
        basic.closeWebview(activity, close, new Reply<>());
        assertNull(host.topDialog());
        // An empty url fails at once, without pumping.
        page.url = "";
        Reply<Result_openWebview> noUrl = new Reply<>();
        basic.openWebview(activity, page, noUrl);
        assertEquals("openWebview_error", noUrl.msg.code);

        // an image upload (multipart, backend stand-in), then the uploaded file downloaded as a page
        Opt_uploadImage upload = new Opt_uploadImage();
        upload.file = photo.getPath();
        upload.url = "https://api.game-sdk.example/upload/image";
        upload.headers = Collections.singletonMap("X-Token", "t-1");
        upload.body = Collections.singletonMap("userId", "u-1");
        Reply<Result_uploadImage> uploaded = new Reply<>();
        basic.uploadImage(activity, upload, uploaded);
        // The upload answers off this thread; pump until it does, for at most 10 seconds.
        assertTrue(host.pumpUntil(() -> uploaded.count > 0, 10000));
        Map<String, String> sent = Backend.lastRequest("/upload/image");
        assertEquals("u-1", sent.get("userId"));
        // The multipart file part is recorded by its file name.
        assertEquals("photo.png", sent.get("file"));
        String url = JSON.parseObject(uploaded.result.res).getJSONObject("data").getString("url");
        assertTrue(url, url.endsWith("/photo.png"));
        // A missing file still gets an answer, with uploadImage_err.
        upload.file = new File(activity.getFilesDir(), "gone.png").getPath();
        Reply<Result_uploadImage> noFile = new Reply<>();
        basic.uploadImage(activity, upload, noFile);
        assertTrue(host.pumpUntil(() -> noFile.count > 0, 10000));
        assertEquals("uploadImage_err", noFile.msg.code);

        Opt_loadingPage download = new Opt_loadingPage();
        // Downloads the file just uploaded, so the saved bytes must equal what was written.
        download.url = url;
        download.saveName = "copy.png";
        download.saveDir = new File(activity.getFilesDir(), "pages").getPath();
        Reply<Result_loadingPage> downloaded = new Reply<>();
        basic.loadingPage(activity, download, downloaded);
        assertTrue(host.pumpUntil(() -> downloaded.count > 0, 10000));
        assertEquals(1, downloaded.result.status);
        assertEquals("PNG image", new String(Files.readAllBytes(new File(download.saveDir, "copy.png").toPath()),
                StandardCharsets.UTF_8));
        download.url = "https://cdn.example/page/missing.html";
        Reply<Result_loadingPage> missing = new Reply<>();
        basic.loadingPage(activity, download, missing);
        assertTrue(host.pumpUntil(() -> missing.count > 0, 10000));
        // A missing page answers status 0 rather than an error message.
        assertEquals(0, missing.result.status);
    }

    /**
     * Depth-first search of the view tree; returns the first WebView, or null if none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
