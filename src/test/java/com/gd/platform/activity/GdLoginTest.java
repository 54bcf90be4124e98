package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.activity.noemailactivity.GdPhoneMemberLoginActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDUtil;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.sp.GDAutoLoginSharePreferences;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Job S3, the login as the game starts it (IXBEVEL.gamedreamerLogin) through the router
 * IxbeVelLoginActivity and the login screens, against the backend stand-in: guest and automatic
 * guest login, member login by email and by phone, the remembered (free) login, switching saved
 * accounts, the third-party channels up to their provider's own sign-in. Every login the server
 * accepts ends at the refund gate (its dialog shows: the stand-in does not hold the refund key),
 * so the game is never told here; what lies behind the gate is GdLoginFlowTest.
 */
@RunWith(RobolectricTestRunner.class)
public class GdLoginTest {

    /**
     * JUnit makes a new instance for each test, so logins starts empty every time.
     */
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();
    /** What the game's login listener got. */
    private final List<String> logins = new ArrayList<>();

    @Test
    public void guestLoginFromTheLoginScreenStopsAtTheRefundGate() {
        login(gameOnNewDevice());
        assertTrue(host.happened("screen GdLoginActivity"));

        // The policy pages: privacy, terms, rules and the clause beside the checkbox.
        String[] links = {"gd_privacy_policy", "gd_terms_service", "gd_rules", "gd_check_clause_btn"};
        // The protocol screen is opened with loadUrl i + 1: privacy 1, terms 2, rules 3, clause 4.
        for (int i = 0; i < links.length; i++) {
            host.click(links[i]);
            assertTrue(host.happened("screen GdProtocolActivity {loadUrl=" + (i + 1) + "}"));
            // Back to the login screen before the next link.
            host.back();
        }

        // Without the terms ticked a channel only says so.
        host.click("gd_check_clause");
        host.clickText(string("gd_guest"));
        assertTrue(host.happened("toast: " + string("gd_login_agree_clause_msg")));
        // Only a request carrying this device's machine id counts, since lastRequest spans the
        // whole run.
        assertFalse(sentFromThisDevice("/user/tourLoginNew"));

        host.click("gd_check_clause");
        host.clickText(string("gd_guest"));
        assertTrue(host.happened("dialog: " + string("gd_login_tour_dialog_title")));
        host.click("gd_tip_positive");
        assertTrue(atRefundGate());
        assertEquals(GDAppInfo.getInstance().getMachineID(app),
                Backend.lastRequest("/user/tourLoginNew").get("machineid"));
        // Login type 2 is a guest.
        assertEquals(2, GDLib.getInstance().getUserInfo(app).getLoginType());
        // The gate stops the flow before the game is told.
        assertTrue(logins.isEmpty());
    }

    @Test
    public void autoGuestLoginNeedsNoScreen() {
        Activity game = gameOnNewDevice();
        // The server's config (mhbr 0) asks for the automatic guest login.
        GDAutoLoginSharePreferences.saveAutoLogin(app, true);
        login(game);
        assertTrue(host.happened("screen GdAutoLoginActivity"));
        assertTrue(atRefundGate());
        assertEquals(GDAppInfo.getInstance().getMachineID(app),
                Backend.lastRequest("/user/tourLoginNew").get("machineid"));
        // The automatic login clears the flag, so it happens once.
        assertFalse(GDAutoLoginSharePreferences.getAutoLogin(app));
        assertFalse(host.happened("screen GdLoginActivity"));
    }

    @Test
    public void memberLoginByEmailAndByPhone() {
        String email = unique() + "@example.com";
        // The remainder lies strictly between -100000000 and 100000000, so its absolute value has
        // at most 8 digits and cannot overflow; e.g. -1234 gives "91234".
        String phone = "9" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
        Members.create(host, email, phone, "secret12");

        login(gameOnNewDevice());
        host.clickText(string("gd_member_login"));
        assertTrue(host.happened("screen GdMemberLoginActivity {loginViewType=1}"));
        host.click("gd_login");
        // An empty account is reported before the password is checked.
        assertTrue(host.happened("toast: " + string("gd_login_member_username")));
        host.type("gd_account", email);
        host.click("gd_login");
        assertTrue(host.happened("toast: " + string("gd_login_member_password")));
        host.type("gd_password", "wrong1");
        // Fields filled but terms unticked: the clause check still blocks the request.
        host.click("gd_check_clause");
        host.click("gd_login");
        assertTrue(host.happened("toast: " + string("gd_login_agree_clause_msg")));
        assertFalse(sentFromThisDevice("/user/phEmailLoginNew"));
        host.click("gd_check_clause");
        host.click("gd_login");
        assertTrue(host.pumpUntil(() -> host.happened("toast: 密碼錯誤"), 5000));
        // The password is sent Base64 encoded, never as typed.
        assertEquals(base64("wrong1"), Backend.lastRequest("/user/phEmailLoginNew").get("password"));

        host.type("gd_password", "secret12");
        host.click("gd_login");
        assertTrue(atRefundGate());
        assertEquals(email, GDLib.getInstance().getUserInfo(app).getShowname());
        // Login type 3 is an email member; the show name is the email.
        assertEquals(3, GDLib.getInstance().getUserInfo(app).getLoginType());

        // By phone (the "phone" channel's screen), with the number as the account name.
        host.launch(GdPhoneMemberLoginActivity.class, null);
        host.type("gd_account_phone", phone);
        host.type("gd_pssword", "secret12");
        host.click("gd_login");
        assertTrue(host.pumpUntil(() -> GDLib.getInstance().getUserInfo(app).getLoginType() == 4, 5000));
        assertEquals(phone, Backend.lastRequest("/user/phEmailLoginNew").get("username"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void aRememberedAccountLogsInFreeWithItsTipsUntilItsSessionExpires() {
        GDInfoUser saved = GuestPlayer.login(host);
        Activity game = host.launch(Activity.class, null);
        login(game);
        assertTrue(host.happened("screen IxbeVelLoginActivity"));
        // The router shows the remembered account's name while it logs in free.
        assertTrue(host.happened("dialog: " + saved.getShowname()));
        assertTrue(atRefundGate());
        Map<String, String> sent = Backend.lastRequest("/user/freeLoginNew");
        assertEquals(saved.getSessionid(), sent.get("sessionid"));
        // "2" is the saved account's guest login type.
        assertEquals("2", sent.get("type"));
        assertFalse(host.happened("screen GdLoginActivity"));

        // The server no longer knows the remembered session: it is forgotten, the login screen opens.
        GuestPlayer.freshCallGuards();
        // Overwrites the stored session with one the server does not know.
        GDInfoUser expired = GDLib.getInstance().getUserInfo(app);
        expired.setSessionid("expired");
        GDAppInfo.getInstance().saveUserInfo(app, expired);
        login(game);
        assertTrue(host.pumpUntil(() -> host.happened("screen GdLoginActivity"), 5000));
        // The failed free login removes both the current user and the saved record list.
        assertNull(GDLib.getInstance().getUserInfo(app));
        assertTrue(GDAppInfo.getInstance().getUserRecord(app).isEmpty());
    }

    @Test
    public void switchingAccountsLogsInTheChosenSavedOne() {
        GDInfoUser first = GuestPlayer.login(host);
        GDInfoUser second = GuestPlayer.login(host);
        Activity game = host.launch(Activity.class, null);
        IXBEVEL.gamedreamerLogout(game);
        login(game);
        assertTrue(host.happened("screen GdLoginSwitchActivity"));
        // The switch screen preselects the account saved last.
        assertEquals(second.getShowname(), ((TextView) host.view("gd_switch_text")).getText().toString());

        host.click("gd_switch_text_btn");
        host.clickText(first.getShowname());
        assertEquals(first.getShowname(), ((TextView) host.view("gd_switch_text")).getText().toString());
        host.click("gd_check_clause");
        host.click("gd_play");
        assertTrue(host.happened("toast: " + string("gd_login_agree_clause_msg")));
        host.click("gd_check_clause");
        host.click("gd_play");
        assertTrue(atRefundGate());
        // The free login sends the chosen account's session, not the last one's.
        assertEquals(first.getSessionid(), Backend.lastRequest("/user/freeLoginNew").get("sessionid"));
        assertEquals(first.getUserid(), GDLib.getInstance().getUserInfo(app).getUserid());
    }

    @Test
    public void thirdPartyChannelsGoThroughTheirProvidersSignIn() {
        login(gameOnNewDevice());
        GdLoginActivity screen = host.find(GdLoginActivity.class);

        // Google's sign-in answers "no Play services" here: no login, the channels still answer.
        channel(3, "Google");
        // Result 0 is RESULT_CANCELED.
        assertTrue(host.happened("finished SignInHubActivity result 0"));
        assertFalse(GDConfig.isLoginView);

        // LINE opens its authorization page; the token its sign-in hands back logs in.
        channel(4, "LINE");
        assertTrue(host.happened("outside app android.intent.action.VIEW https://access.line.me/oauth2/v2.1/authorize"));
        String token = "line-" + unique();
        // Request code 100 with a "token" extra is what the screen reads back from LINE's sign-in.
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("token", token));
        assertTrue(atRefundGate());
        Map<String, String> sent = Backend.lastRequest("/user/tpLoginNew");
        assertEquals("line", sent.get("sitecode"));
        assertEquals(token, sent.get("thirdid"));
        GDInfoUser user = GDLib.getInstance().getUserInfo(app);
        // Login type 1 is a third-party login; the third type comes from the site code.
        assertEquals(1, user.getLoginType());
        assertEquals(GDUtil.getThirdType("line"), user.getThirdType());

        // Apple's page answers with an id the server refuses: its message, and no crash.
        channel(6, "Apple");
        GdAppleWebActivity apple = host.find(GdAppleWebActivity.class);
        WebView page = (WebView) host.view("gd_apple_web_view");
        shadowOf(page).getWebViewClient().onPageStarted(page, GDConfig.GD_LOGIN_APPLE, null);
        // An empty id is sent and refused by the server.
        apple.setAppleID("", "0", "");
        assertTrue(host.pumpUntil(() -> host.happened("toast: 第三方登入資料錯誤"), 5000));
        assertEquals("apple", Backend.lastRequest("/user/tpLoginNew").get("sitecode"));
        // A refused third-party login leaves isLoginView false.
        assertFalse(GDConfig.isLoginView);
        assertTrue(logins.isEmpty());
    }

    /** A tap on the channel at this place of the configured list, scrolled into view first. */
    private void channel(int position, String label) {
        RecyclerView channels = (RecyclerView) host.view("gd_login_grid_view");
        // Only bound items can be clicked, so the list is scrolled and pumped before the label is
        // looked up.
        channels.scrollToPosition(position);
        host.pump(100);
        host.clickText(label);
        host.pump(500);
    }

    private Activity gameOnNewDevice() {
        GuestPlayer.newDevice(host);
        return host.launch(Activity.class, null);
    }

    private void login(Activity game) {
        IXBEVEL.gamedreamerLogin(game, (user, server) -> logins.add(user.getUserId()));
        host.pump(500);
    }

    /** The last request to this path came from this device (the backend stand-in serves the whole run). */
    private boolean sentFromThisDevice(String path) {
        Map<String, String> sent = Backend.lastRequest(path);
        // False when no request to this path has been made yet.
        return sent != null && GDAppInfo.getInstance().getMachineID(app).equals(sent.get("machineid"));
    }

    /** The refund gate's dialog shows: the login was accepted and stopped there. */
    private boolean atRefundGate() {
        return host.pumpUntil(() -> host.happened("dialog: " + string("gd_replenishment_dialog_btn1_msg")), 10000);
    }

    private String string(String name) {
        return ResLoader.getString(app, name);
    }

    private static String base64(String text) {
        // NO_WRAP leaves out the trailing newline, so the result equals the sent field exactly.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    private static String unique() {
        // Eight hex characters of a random UUID.
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
