package com.gd.bwcjandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.activity.BwcjWebViewActivity;
import com.gd.bwcjandroid.util.TRTCUtil;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The app's own jobs through MainActivity as the start joins it (A1-A3, A11-A15 of shared/jobs.md):
 * the start with its package download, engine errors and repair, the bridge basics, voice chat,
 * permissions, rewarded and guide videos, links, clipboard and image picking; then the download
 * rules (next CDN, md5 mismatch, low storage, a failed download, a later start).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String GAME_URL = "https://cdn.example/game/index.html";

    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // TRTCUtil keeps the first init of the process; each test is a new process here.
        Field instance = TRTCUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Backend.setCdnList();
    }

    private MainActivity start() {
        MainActivity main = host.launch(MainActivity.class, null);
        assertTrue(host.pumpUntil(() -> EgretNativeAndroid.current().getInitializedUrl() != null, 10000));
        return main;
    }

    private EgretNativeAndroid engine() {
        return EgretNativeAndroid.current();
    }

    /** The game folder the package is unzipped into (preload path + URL folder). */
    private File gameDir() {
        return new File(app.getFilesDir(), "https/cdn.example/game");
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Sends a J2N message; the first N2J message that came after it. */
    private JSONObject send(String message) throws Exception {
        int before = host.n2j().size();
        host.j2n(message);
        return since(before);
    }

    /** The first N2J message after the first {@code before} ones, once it came. */
    private JSONObject since(int before) throws Exception {
        assertTrue("no N2J after " + host.n2j(), host.pumpUntil(() -> host.n2j().size() > before, 5000));
        return new JSONObject(host.n2j().get(before));
    }

    /** data.status of the reply to this J2N message. */
    private int status(String message) throws Exception {
        return send(message).getJSONObject("data").getInt("status");
    }

    private String text(MainActivity main, String idName) {
        return ((TextView) main.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())))
                .getText().toString();
    }

    private View view(MainActivity main, String idName) {
        return main.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    // ---- A1 start ----

    @Test
    public void a1_startAsksPackInitDownloadsChecksUnzipsAndStartsTheEngine() throws Exception {
        MainActivity main = start();

        assertEquals("com.touchboxs.twbwcj", Backend.lastRequest("/pack/init/").get("packageName"));
        assertEquals("a1b2c3d4e5f60718", Backend.lastRequest("/pack/init/").get("deviceId"));
        assertEquals(GAME_URL, engine().getInitializedUrl());
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", engine().getInitializedPreloadPath());
        assertTrue(read(new File(gameDir(), "index.html")).contains("<title>BWCJ</title>"));
        assertFalse(new File(gameDir(), "game.zip").exists());
        assertEquals("45%", text(main, "id_loading_text"));
        FrameLayout root = engine().getRootFrameLayout();
        assertSame(view(main, "content"), root.getParent());
        assertEquals(View.INVISIBLE, root.getVisibility());
    }

    // ---- A2 engine errors, reload, repair ----

    @Test
    public void a2_engineErrorShowsReloadDialogWhoseOkStartsTheGameAgain() throws Exception {
        MainActivity main = start();
        FrameLayout firstRoot = engine().getRootFrameLayout();

        engine().callInterface("@onError", "{\"error\":\"load\"}");
        host.pump(300);
        assertTrue(host.happened("dialog: 載入失敗"));
        host.click("id_button");

        FrameLayout root = engine().getRootFrameLayout();
        assertNotSame(firstRoot, root);
        assertSame(view(main, "content"), root.getParent());
        assertEquals(GAME_URL, engine().getInitializedUrl());
        assertEquals("5%", text(main, "id_loading_text"));
        // the reloaded game's messages still arrive
        send("{\"event\":\"closeLoading\",\"data\":{}}");
        assertEquals(View.VISIBLE, root.getVisibility());

        // left alone, the dialog reloads by itself after 7 s
        engine().callInterface("@onError", "{\"error\":\"stopRunning\"}");
        host.pump(8000);
        assertNotSame(root, engine().getRootFrameLayout());
        assertEquals(GAME_URL, engine().getInitializedUrl());
    }

    @Test
    public void a2_repairByButtonOrByTheGameClearsTheGameFolderAndDownloadsAgain() throws Exception {
        Backend.setCdnList("https://cdn.example/down-a", "https://cdn.example");
        MainActivity main = start();
        // from the second CDN on, the player may ask for a repair
        assertEquals(View.VISIBLE, view(main, "id_repair").getVisibility());
        File index = new File(gameDir(), "index.html");
        File stray = new File(gameDir(), "stray.js");
        Files.write(index.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        Files.write(stray.toPath(), "x".getBytes(StandardCharsets.UTF_8));

        host.click("id_repair");
        assertTrue(host.happened("dialog: 修復遊戲"));
        host.click("id_button1");
        assertEquals("broken", read(index));
        host.click("id_repair");
        host.click("id_button2");
        assertTrue(host.pumpUntil(() -> engine().getInitializedUrl() != null, 10000));
        assertTrue(read(index).contains("<title>BWCJ</title>"));
        assertFalse(stray.exists());

        Files.write(index.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        host.j2n("{\"event\":\"jqClearResCache\",\"data\":{}}");
        int before = host.n2j().size();
        host.click("id_button1");
        assertEquals(0, since(before).getJSONObject("data").getInt("status"));
        // the back key cancels too: the countdown does not repair after the dialog is gone
        host.j2n("{\"event\":\"jqClearResCache\",\"data\":{}}");
        before = host.n2j().size();
        host.back();
        host.pump(8000);
        assertEquals(0, since(before).getJSONObject("data").getInt("status"));
        assertEquals(before + 1, host.n2j().size());
        assertEquals("broken", read(index));
        host.j2n("{\"event\":\"jqClearResCache\",\"data\":{}}");
        before = host.n2j().size();
        host.click("id_button2");
        assertEquals(1, since(before).getJSONObject("data").getInt("status"));
        assertTrue(host.pumpUntil(() -> engine().getInitializedUrl() != null, 10000));
        assertTrue(read(index).contains("<title>BWCJ</title>"));
    }

    // ---- A3 bridge basics ----

    @Test
    public void a3_handshakeInitLogCloseLoadingAndBackKey() throws Exception {
        MainActivity main = start();

        JSONObject ready = send("{\"event\":\"doJsReady\",\"data\":{}}").getJSONObject("data");
        assertEquals("com.touchboxs.twbwcj", ready.getString("packageName"));
        assertEquals("1.0.6", ready.getString("appVersion"));
        assertEquals(6, ready.getInt("appVersionCode"));
        assertEquals("1000000", ready.getString("appVersionNum"));
        assertEquals("zh", ready.getString("userLanguage"));
        assertTrue(ready.getJSONArray("functionParameters").toString().contains("\"playVideo\""));
        assertTrue(ready.getString("equipmentInfo").contains("\"deviceId\":\"a1b2c3d4e5f60718\""));

        JSONObject init = send("{\"event\":\"init\",\"data\":{}}").getJSONObject("data");
        assertEquals(GAME_URL, init.getString("url"));
        assertEquals("1", init.getString("status"));

        int before = host.n2j().size();
        assertTrue(engine().callInterface("LOG", "game log line"));
        host.pump(100);
        assertEquals(before, host.n2j().size());

        JSONObject closed = send("{\"event\":\"closeLoading\",\"data\":{}}");
        assertEquals("{\"event\":\"closeLoading\",\"data\":{}}", closed.toString());
        assertEquals(View.VISIBLE, engine().getRootFrameLayout().getVisibility());

        before = host.n2j().size();
        host.back();
        assertEquals("{\"event\":\"onEvent\",\"data\":{\"event\":\"btnBack\"},\"err\":\"\"}", since(before).toString());
        assertFalse(main.isFinishing());
    }

    // ---- A11 voice chat ----

    @Test
    public void a11_voiceChatCallsAnswerAndRoomEventsArePushed() throws Exception {
        start();
        send("{\"event\":\"init\",\"data\":{}}");
        assertEquals(1, status("{\"event\":\"enterRoom\",\"data\":{\"sdkAppId\":1400000001,\"userId\":\"u1\","
                + "\"userSig\":\"sig\",\"strRoomId\":\"r1\"}}"));
        assertEquals(1, status("{\"event\":\"startLocalAudio\",\"data\":{}}"));
        assertEquals(1, status("{\"event\":\"muteLocalAudio\",\"data\":{\"mute\":true}}"));
        assertEquals(1, status("{\"event\":\"muteAllRemoteAudio\",\"data\":{\"mute\":false}}"));
        assertEquals(1, status("{\"event\":\"enableAudioVolumeEvaluation\",\"data\":{\"enableVad\":true,\"interval\":300}}"));

        // the TRTC service's side: another player enters, speaks and leaves
        Field listener = TRTCCloud.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        TRTCCloudListener room = (TRTCCloudListener) listener.get(TRTCCloud.sharedInstance(app));
        int before = host.n2j().size();
        room.onRemoteUserEnterRoom("u2");
        assertEquals("{\"event\":\"onEvent\",\"data\":{\"event\":\"trtc.onRemoteUserEnterRoom\",\"userId\":\"u2\"}}",
                since(before).toString());
        TRTCCloudDef.TRTCVolumeInfo volume = new TRTCCloudDef.TRTCVolumeInfo();
        volume.userId = "u2";
        volume.volume = 40;
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
        volumes.add(volume);
        before = host.n2j().size();
        room.onUserVoiceVolume(volumes, 40);
        JSONObject spoke = since(before).getJSONObject("data");
        assertEquals("trtc.onUserVoiceVolume", spoke.getString("event"));
        assertEquals(40, spoke.getInt("totalVolume"));
        assertEquals("u2", new JSONArray(spoke.getString("userVolumes")).getJSONObject(0).getString("userId"));
        before = host.n2j().size();
        room.onRemoteUserLeaveRoom("u2", 1);
        JSONObject left = since(before).getJSONObject("data");
        assertEquals("trtc.onRemoteUserLeaveRoom", left.getString("event"));
        assertEquals("u2", left.getString("userId"));
        assertEquals(1, left.getInt("reason"));

        assertEquals(1, status("{\"event\":\"exitRoom\",\"data\":{}}"));
    }

    // ---- A12 permissions ----

    @Test
    public void a12_microphoneAndNotificationPermissions() throws Exception {
        start();
        assertEquals(0, status("{\"event\":\"queryRecordAudio\",\"data\":{}}"));

        // the player refuses: the app explains, cancel answers 0
        host.j2n("{\"event\":\"showRecordAudioAuth\",\"data\":{}}");
        assertTrue(host.happened("dialog: 麥克風權限"));
        int before = host.n2j().size();
        host.click("id_audio_cancel");
        assertEquals(0, since(before).getJSONObject("data").getInt("status"));

        // refuses again, goes to the app's settings and allows it there
        host.j2n("{\"event\":\"showRecordAudioAuth\",\"data\":{}}");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        before = host.n2j().size();
        host.click("id_audio_sure");
        assertTrue(host.happened("outside app android.settings.APPLICATION_DETAILS_SETTINGS package:com.touchboxs.twbwcj"));
        assertEquals(1, since(before).getJSONObject("dataObject").getInt("status"));
        assertEquals(1, status("{\"event\":\"queryRecordAudio\",\"data\":{}}"));
        assertEquals(1, status("{\"event\":\"showRecordAudioAuth\",\"data\":{}}"));

        // notifications
        assertEquals(1, status("{\"event\":\"queryAuthStatus\",\"data\":{}}"));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(0, status("{\"event\":\"queryAuthStatus\",\"data\":{}}"));

        host.j2n("{\"event\":\"showNotifyAuth\",\"data\":{}}");
        before = host.n2j().size();
        ((AlertDialog) host.topDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, since(before).getJSONObject("data").getInt("status"));
        host.j2n("{\"event\":\"showNotifyAuth\",\"data\":{}}");
        before = host.n2j().size();
        ((AlertDialog) host.topDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, since(before).getJSONObject("data").getInt("status"));
        assertTrue(host.happened("outside app android.settings.APPLICATION_DETAILS_SETTINGS"));

        assertEquals(0, status("{\"event\":\"showPreNotifyAuth\",\"data\":{}}"));
        assertTrue(host.happened("screen GdNotificationPermissionRequestActivity"));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(1, status("{\"event\":\"showPreNotifyAuth\",\"data\":{}}"));
    }

    // ---- A13 rewarded video ----

    @Test
    public void a13_rewardedVideoWithoutAnAdAnswersNotAvailable() throws Exception {
        start();
        JSONObject load = send("{\"event\":\"loadVideo\",\"data\":{}}").getJSONObject("data");
        assertEquals(0, load.getInt("status"));
        assertEquals(1001, load.getInt("errCode"));

        JSONObject play = send("{\"event\":\"playVideo\",\"data\":{\"tag\":\"daily_reward\"}}").getJSONObject("data");
        assertEquals("daily_reward", play.getString("tag"));
        assertEquals(0, play.getInt("status"));
        assertEquals(1001, play.getInt("errCode"));
    }

    // ---- A14 guide video ----

    /** jqLoadGameVideo: the status of its reply. */
    private int loadVideo(String path) throws Exception {
        return send("{\"event\":\"jqLoadGameVideo\",\"data\":{\"path\":\"" + path + "\"}}")
                .getJSONObject("dataObject").getInt("status");
    }

    @Test
    public void a14_guideVideoFromTheAppOrTheCdnPlaysInThePlayerScreen() throws Exception {
        start();
        assertEquals(1, loadVideo("/resource/dy/video/guide_tw.mp4"));
        host.j2n("{\"event\":\"jqPlayGameVideo\",\"data\":{}}");
        assertTrue(host.happened("screen BwcjMediaPlayerActivity {filePath=, flag=0}"));
        int before = host.n2j().size();
        host.click("bwcj_stop_video");
        assertTrue(host.happened("finished BwcjMediaPlayerActivity result -1"));
        assertEquals(1, since(before).getJSONObject("dataObject").getInt("status"));

        assertEquals(1, loadVideo("/game/video/guide_tw.mp4"));
        File video = new File(app.getFilesDir(), "mp4/guide_tw.mp4");
        assertEquals("ftyp", new String(Files.readAllBytes(video.toPath()), 4, 4, StandardCharsets.ISO_8859_1));
        host.j2n("{\"event\":\"jqPlayGameVideo\",\"data\":{}}");
        assertTrue(host.happened("screen BwcjMediaPlayerActivity {filePath=" + video.getAbsolutePath() + ", flag=1}"));
    }

    @Test
    public void guideVideoFailedDownloadNewVideoAndLaterStart() throws Exception {
        start();
        // nothing at that path: failed, and still failed when asked again
        assertEquals(0, loadVideo("/game/video/missing.mp4"));
        assertEquals(0, loadVideo("/game/video/missing.mp4"));

        File video = new File(app.getFilesDir(), "mp4/guide_tw.mp4");
        assertEquals(1, loadVideo("/game/video/guide_tw.mp4"));
        assertEquals(12, video.length());
        // a new video replaces the old one
        assertEquals(1, loadVideo("/game/video/guide_tw_2.mp4"));
        assertEquals(16, video.length());

        // a later start finds it downloaded and plays it
        start();
        assertEquals(1, loadVideo("/game/video/guide_tw_2.mp4"));
        host.j2n("{\"event\":\"jqPlayGameVideo\",\"data\":{}}");
        assertEquals("screen BwcjMediaPlayerActivity {filePath=" + video.getAbsolutePath() + ", flag=1}",
                host.events.get(host.events.size() - 1));
    }

    // ---- A15 links, clipboard, images ----

    @Test
    public void a15_openUrlClipboardAndChooseImage() throws Exception {
        start();
        assertEquals(1, status("{\"event\":\"openUrl\",\"data\":{\"url\":\"https://www.platform-p.example/notice.html\","
                + "\"external\":true}}"));
        assertTrue(host.happened("outside app android.intent.action.VIEW https://www.platform-p.example/notice.html"));

        assertEquals(1, status("{\"event\":\"openUrl\",\"data\":{\"url\":\"https://www.platform-p.example/notice.html?\"}}"));
        BwcjWebViewActivity page = host.find(BwcjWebViewActivity.class);
        String opened = page.getIntent().getStringExtra("url");
        assertTrue(opened, opened.startsWith("https://www.platform-p.example/notice.html?pData="));
        String pData = new String(Base64.decode(opened.substring(opened.indexOf("pData=") + 6), Base64.DEFAULT),
                StandardCharsets.UTF_8);
        assertTrue(pData, pData.startsWith("sessionid=") && pData.contains("&servercode="));
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(opened, shadowOf(web).getLastLoadedUrl());
        host.back();
        assertTrue(host.happened("finished BwcjWebViewActivity"));
        // a page with a query of its own gets the session after an "&"
        assertEquals(1, status("{\"event\":\"openUrl\",\"data\":{\"url\":\"https://www.platform-p.example/notice.html?id=3\"}}"));
        opened = host.find(BwcjWebViewActivity.class).getIntent().getStringExtra("url");
        assertTrue(opened, opened.startsWith("https://www.platform-p.example/notice.html?id=3&pData="));
        host.back();

        assertEquals(1, status("{\"event\":\"setClipboardData\",\"data\":{\"content\":\"INVITE-42\"}}"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the player picks a 40x30 PNG from the gallery, then the same one under a smaller width limit, then none
        Gallery.picture = png(40, 30);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(Gallery.picture));
        host.outsideAnswers.put(Intent.ACTION_CHOOSER, new Intent().setData(picked));
        JSONObject image = send("{\"event\":\"chooseLocalImg\",\"data\":{\"maxWidth\":100,\"maxHeight\":100,"
                + "\"maxSize\":2}}").getJSONObject("dataObject");
        assertTrue(host.happened("outside app android.intent.action.CHOOSER"));
        assertEquals(1, image.getInt("status"));
        assertArrayEquals(Gallery.picture, Base64.decode(image.getString("base64"), Base64.DEFAULT));

        host.outsideAnswers.put(Intent.ACTION_CHOOSER, new Intent().setData(picked));
        image = send("{\"event\":\"chooseLocalImg\",\"data\":{\"maxWidth\":20,\"maxHeight\":100,\"maxSize\":2}}")
                .getJSONObject("dataObject");
        assertEquals(0, image.getInt("status"));
        assertEquals(1, image.getInt("code"));

        image = send("{\"event\":\"chooseLocalImg\",\"data\":{\"maxSize\":2}}").getJSONObject("dataObject");
        assertEquals(0, image.getInt("status"));
        assertFalse(image.has("code"));
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The device's photo gallery (MediaStore's provider): the SIZE of its one picture. */
    public static class Gallery extends ContentProvider {
        static byte[] picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.SIZE});
            cursor.addRow(new Object[]{(long) picture.length});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- download rules ----

    @Test
    public void downloadTriesTheNextCdnWhenOneFailsOrItsMd5DoesNotMatch() throws Exception {
        Backend.setCdnList("https://cdn.example/down-b", "https://cdn.example/bad-md5", "https://cdn.example");
        start();
        assertNotNull(Backend.lastRequest("/down-b/game/game_1.zip"));
        assertNotNull(Backend.lastRequest("/bad-md5/game/game_1.zip"));
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", engine().getInitializedPreloadPath());
        assertTrue(read(new File(gameDir(), "index.html")).contains("<title>BWCJ</title>"));
    }

    @Test
    public void lowStorageShowsTheNoticeAndDownloadsNothing() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 0, 0);
        host.launch(MainActivity.class, null);
        assertTrue(host.pumpUntil(() -> host.happened("dialog: 儲存空間不足"), 10000));
        host.click("id_file_button");
        assertNull(host.topDialog());
        assertFalse(new File(gameDir(), "game.zip").exists());
        assertFalse(new File(gameDir(), "index.html").exists());
    }

    @Test
    public void aPartialPackageLeftByAnEarlierStartIsOverwritten() throws Exception {
        gameDir().mkdirs();
        Files.write(new File(gameDir(), "game.zip").toPath(), "partial".getBytes(StandardCharsets.UTF_8));
        start();
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", engine().getInitializedPreloadPath());
    }

    @Test
    public void aFailedDownloadIsTriedAgainOnTheNextStart() throws Exception {
        Backend.setCdnList("https://cdn.example/down-c");
        start();
        assertNull(engine().getInitializedPreloadPath());
        assertFalse(new File(gameDir(), "index.html").exists());

        Backend.setCdnList();
        start();
        assertTrue(new File(gameDir(), "index.html").exists());
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", engine().getInitializedPreloadPath());
    }

    @Test
    public void aLaterStartUsesTheDownloadedPackageAndCanRepairIt() throws Exception {
        start();
        start();
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", engine().getInitializedPreloadPath());

        File index = new File(gameDir(), "index.html");
        File stray = new File(gameDir(), "stray.js");
        Files.write(index.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        Files.write(stray.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        host.j2n("{\"event\":\"jqClearResCache\",\"data\":{}}");
        host.click("id_button2");
        assertTrue(host.pumpUntil(() -> engine().getInitializedUrl() != null, 10000));
        assertTrue(read(index).contains("<title>BWCJ</title>"));
        assertFalse(stray.exists());
    }
}
