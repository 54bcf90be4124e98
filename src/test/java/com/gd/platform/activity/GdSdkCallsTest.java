package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.MD5;
import com.gd.platform.util.GDToast;
import com.gd.sdk.GDGetAdsSettingSP;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Jobs S2 (machine id, language switch, debug mode and its screen) and S18 (bound channels, ads
 * consent, notification permission): the IXBEVEL calls as a game makes them, for a logged-in
 * player against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GdSdkCallsTest {

    private final AppHost host = new AppHost();
    private final List<String> got = new ArrayList<>();

    /** Debug mode is kept by the SDK (and its toasts for the process): each test starts without. */
    @After
    public void debugOff() throws ReflectiveOperationException {
        // Debug mode is switched off both in the SDK and in GDToast's own static flag.
        GDDebug.closeDebug(RuntimeEnvironment.getApplication());
        Field debugToasts = GDToast.class.getDeclaredField("sDebug");
        debugToasts.setAccessible(true);
        // Null target, as the field is static.
        debugToasts.setBoolean(null, false);
    }

    /** Lets time pass until this holds (a reply of the backend stand-in has come). */
    private void waitFor(BooleanSupplier what) {
        // Fails the test when the condition does not hold within 8 seconds.
        assertTrue(host.pumpUntil(what, 8000));
    }

    private String string(String name) {
        return ResLoader.getString(RuntimeEnvironment.getApplication(), name);
    }

    @Test
    public void theMachineIdIsTheDevicesOwnAndTheOneTheLoginSent() {
        Activity game = GuestPlayer.startGame(host, null);
        // This is the ANDROID_ID newDevice gave this device.
        String androidId = Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID);

        String machineId = IXBEVEL.gamedreamerGetMachineID(game);

        // No advertising id on this device: the machine id is made from ANDROID_ID alone.
        assertEquals(MD5.getMD5(androidId), machineId);
        // The guest login sent this same machine id.
        assertEquals(machineId, Backend.lastRequest("/user/tourLoginNew").get("machineid"));
        // Asked again, the SDK gives the same id.
        assertEquals(machineId, IXBEVEL.gamedreamerGetMachineID(game));
    }

    @Test
    public void theSwitchedLanguageIsShownAndSentToTheServer() {
        Activity game = GuestPlayer.startGame(host, null);

        IXBEVEL.gamedreamerSwitchLanguage(game, "zh_TW");
        assertEquals(Locale.TRADITIONAL_CHINESE.getLanguage(),
                game.getResources().getConfiguration().locale.getLanguage());
        assertEquals("TW", game.getResources().getConfiguration().locale.getCountry());
        // A server check is made only to see the language its request carries.
        HashMap<String, String> server = new HashMap<>();
        server.put("serverCode", "1");
        IXBEVEL.gamedreamerCheckServer(game, server, s -> got.add(s.getServercode()));
        // Its answer is not checked; only its request is.
        host.pumpUntil(() -> !got.isEmpty(), 5000);
        assertEquals("zh_TW", Backend.lastRequest("/server/checkEnc").get("language"));

        // Pages come in the player's language: the account cancellation policy.
        IXBEVEL.gamedreamerSwitchLanguage(game, "en_US");
        // The channel extra is given as the member centre would; the page shown depends on the
        // language alone.
        host.launch(GdAccountCancellationPolicyActivity.class,
                new android.content.Intent(game, GdAccountCancellationPolicyActivity.class).putExtra("channel", "email"));
        android.webkit.WebView policy = (android.webkit.WebView) host.view("gd_account_cancellation_policy_webview");
        assertEquals(GDConfig.ACCOUNT_CANCELLATION_POLICY_EN, shadowOf(policy).getLastLoadedUrl());
        assertEquals("en", game.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void debugModeOpensTheDebugScreenWithTheConfigAndTheRecordedCalls() {
        // Server "1" is checked at start so that its check is among the recorded calls.
        Activity game = GuestPlayer.startGame(host, "1");
        IXBEVEL.gamedreamerDebug(game);
        // In debug mode the member centre's info button opens the debug screen.
        IXBEVEL.gamedreamerMemberCenter(game, () -> { });
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);

        host.click("gd_member_btn_info");
        assertTrue(host.top() instanceof GdDebugActivity);
        ExpandableListView list = (ExpandableListView) host.view("gd_listview");
        // Group 0 holds the SDK configuration, among it the package name.
        list.expandGroup(0);
        // Lets the expanded rows be laid out before their text is read.
        host.pump(300);
        assertTrue(AppHost.shown(list).contains("包名:" + game.getPackageName()));
        // The server check of this player is among the recorded calls (row 5).
        View checkServer = list.getExpandableListAdapter().getChildView(5, 0, true, null, list);
        boolean recorded = false;
        for (String text : AppHost.shown(checkServer)) {
            // Any text of the row may hold the server code.
            recorded |= text.contains("serverCode:1");
        }
        assertTrue(recorded);
    }

    @Test
    public void theBoundChannelsAreTheAccountsBindings() {
        Activity game = GuestPlayer.startGame(host, "1");
        // Answered at once: got.get(0) is read without letting time pass.
        IXBEVEL.gamedreamerGetBindData(game, (bound, unbound) -> got.add(bound + " " + unbound));
        // A new guest has nothing bound, so all eight channels are unbound.
        assertEquals("[] [fb, google, line, twitter, apple, whatsapp, phone, email]", got.get(0));

        // An email bound from the member centre.
        IXBEVEL.gamedreamerMemberCenter(game, () -> { });
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);
        host.click("gd_member_center_Safety_email_btn");
        host.type("gd_enter_email", "channels@example.com");
        host.type("gd_enter_new_password", "abc12345");
        host.type("gd_confirm_new_password", "abc12345");
        host.click("gd_email_confirm");
        // Closes the tip shown after the binding, which returns to the member centre.
        host.click("gd_tip_positive");
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);

        IXBEVEL.gamedreamerGetBindData(game, (bound, unbound) -> got.add(bound + " " + unbound));
        // Once an email is bound, whatsapp is no longer listed among the unbound either.
        assertEquals("[email] [fb, google, line, twitter, apple, phone]", got.get(1));
    }

    @Test
    public void theAdsConsentIsAskedOnceWhenTheServerWantsItAndIsReadBack() {
        Activity game = GuestPlayer.startGame(host, "1");
        IXBEVEL.gamedreamerGetAdsSetting(game, (isChild, isShare) -> got.add("settings " + isChild + " " + isShare));
        // Before any answer of the server: no tip, the defaults.
        IXBEVEL.gamedreamerAdsTipWithCompletion(game, () -> got.add("done"));
        // Both calls answered at once, with the defaults: not a child, sharing allowed.
        assertEquals("[settings false true, done]", got.toString());
        assertNull(host.topDialog());

        // A login asks the server whether its players must be asked (this one's must): here the
        // remembered player's login, which goes on behind its refund check.
        IXBEVEL.gamedreamerLogin(game, (user, server) -> got.add("login " + server.getServercode()));
        waitFor(() -> new GDGetAdsSettingSP(game).getIsShowTip() && host.top() instanceof IxbeVelLoginActivity
                && ((IxbeVelLoginActivity) host.top()).mUser != null);
        ((IxbeVelLoginActivity) host.top()).loginFlowResultCallBack();
        host.pump(300);
        // The login screen has closed and the game is on top again.
        assertTrue(host.top() == game);

        // The player is under 13 (the age switch stays off): nothing may be shared.
        IXBEVEL.gamedreamerAdsTipWithCompletion(game, () -> got.add("done"));
        host.pump(300);
        // Sharing cannot be switched on for a player under 13.
        assertFalse(host.view("switch_share").isEnabled());
        host.click("gd_yes");
        IXBEVEL.gamedreamerGetAdsSetting(game, (isChild, isShare) -> got.add("settings " + isChild + " " + isShare));
        // Asked once, the tip is not shown again: its completion runs at once.
        IXBEVEL.gamedreamerAdsTipWithCompletion(game, () -> got.add("done"));

        // The second "done" came only when the tip was answered, after the login.
        assertEquals("[settings false true, done, login 1, done, settings true false, done]", got.toString());
    }

    @Test
    public void notificationPermissionIsAskedAndTheAnswerReported() {
        Activity game = GuestPlayer.startGame(host, null);
        GDNotificationPermissionRequestListener listener = new GDNotificationPermissionRequestListener() {
            @Override
            public void onGranted() {
                got.add("granted");
            }

            @Override
            public void onDeclined() {
                got.add("declined");
            }
        };

        // The system asks the player, who closes its question without allowing.
        IXBEVEL.gamedreamerNotificationPermissionRequest(game, listener);
        host.pump(300);
        // The question is the system's own, outside the app; closing it reports declined.
        assertTrue(host.happened("outside app android.content.pm.action.REQUEST_PERMISSIONS"));
        assertTrue(host.happened("finished GdNotificationPermissionRequestActivity"));

        // Once granted, it is not asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        IXBEVEL.gamedreamerNotificationPermissionRequest(game, listener);
        host.pump(300);
        assertEquals("[declined, granted]", got.toString());
        // When already granted, the answer comes without the request screen.
        assertFalse(host.top() instanceof GdNotificationPermissionRequestActivity);
    }
}
