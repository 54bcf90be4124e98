package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDCheckUserServerAction;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.sp.GDAccountCancellationSharePreferences;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The post-login flow of GDBaseLoginActivity after a login the server accepted: the account
 * cancellation state (in front of the refund gate), and behind the gate, which a run never passes
 * (the backend stand-in does not hold the refund key): each test there begins behind it, doing
 * what the code after the gate does with the user and server the real login set, and checks the
 * hand-over to the game (GamedreamerLoginListener.onLogin), the server list when the reply has no
 * server, and the bound-accounts prompt offered to a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class GdLoginFlowTest {

    /**
     * JUnit makes a new instance for each test, so the host and the logins list start empty every
     * time.
     */
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();
    /** What the game's login listener got: "userId sessionId serverCode serverName". */
    private final List<String> logins = new ArrayList<>();

    /**
     * The player first enters server 1, so the free login's reply names that server; the test then
     * runs the post-gate callback itself.
     */
    @Test
    public void behindTheGateTheGameGetsTheUserAndTheServerOfTheReply() {
        GDInfoUser player = GuestPlayer.login(host);
        // The player entered server 1 (the game checks it), so the next login's reply names it.
        GDCheckUserServerAction check = new GDCheckUserServerAction(app);
        check.setContext(app);
        check.checkServer(app, "1", true);
        // The request being seen does not mean its reply was handled; the pump after it lets the
        // reply land.
        assertTrue(host.pumpUntil(() -> Backend.lastRequest("/server/checkEnc") != null, 5000));
        host.pump(500);

        login(host.launch(Activity.class, null));
        // A remembered account logs in through the router, so the screen found next is
        // IxbeVelLoginActivity.
        assertTrue(atRefundGate());
        IxbeVelLoginActivity router = host.find(IxbeVelLoginActivity.class);
        assertEquals("1", router.mServiceInfo.getServercode());

        // Calling the callback directly does what the code after the gate would do with the user
        // and server this login set.
        router.loginFlowResultCallBack();
        host.pump(300);
        // The expected session is the one stored after this second login, not the one
        // GuestPlayer.login returned.
        String session = GDLib.getInstance().getUserInfo(app).getSessionid();
        // Exactly one hand-over: the callback tells the game once.
        assertEquals(1, logins.size());
        assertEquals(player.getUserid() + " " + session + " 1 一服", logins.get(0));
        assertTrue(host.happened("finished IxbeVelLoginActivity"));
    }

    @Test
    public void behindTheGateWithoutAServerTheServerListPicksOne() {
        GuestPlayer.newDevice(host);
        login(host.launch(Activity.class, null));
        host.clickText(string("gd_guest"));
        host.click("gd_tip_positive");
        assertTrue(atRefundGate());
        GdLoginActivity screen = host.find(GdLoginActivity.class);
        // A new guest has no server yet, so the callback must open the server list instead of
        // telling the game.
        assertNull(screen.mServiceInfo);

        screen.loginFlowResultCallBack();
        assertTrue(host.pumpUntil(() -> host.happened("screen GdServerActivity {user="), 3000));
        // lastRequest holds the last request of the whole run, so matching the current session
        // ties it to this screen's list.
        assertTrue(host.pumpUntil(() -> Backend.lastRequest("/server/get/server/list") != null
                && session().equals(Backend.lastRequest("/server/get/server/list").get("sessionid")), 5000));
        // Lets the list reply be drawn before its server names are tapped.
        host.pump(500);
        // A server in maintenance says so; an open one is handed to the game with the user.
        host.clickText("二服");
        assertTrue(host.happened("dialog: 二服維護中"));
        // A server in maintenance never reaches the listener.
        assertTrue(logins.isEmpty());
        // The maintenance dialog is closed first; otherwise the next tap would land on it.
        host.click("gd_tip_positive");
        host.clickText("一服");
        assertEquals(1, logins.size());
        GDInfoUser user = GDLib.getInstance().getUserInfo(app);
        assertEquals(user.getUserid() + " " + user.getSessionid() + " 1 一服", logins.get(0));
        assertTrue(host.happened("finished GdServerActivity"));
    }

    @Test
    public void behindTheGateAGuestIsOfferedTheAccountsItIsBoundTo() {
        GDInfoUser guest = GuestPlayer.login(host);
        // A random address keeps the binding from meeting an account made in an earlier run.
        String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        GDLoginBindingAction binding = new GDLoginBindingAction(app);
        binding.setContext(app);
        binding.bindingEmail(email, "secret12");
        // The record is null until the bind reply is saved, so it is checked for null before its
        // email is read.
        assertTrue(host.pumpUntil(() -> record(guest) != null && email.equals(record(guest).getUserEmailName()), 5000));

        // The guest logs out and in again as a guest (no warning: it is bound).
        Activity game = host.launch(Activity.class, null);
        // After a logout the next login opens the switch screen instead of the free login.
        IXBEVEL.gamedreamerLogout(game);
        login(game);
        assertTrue(host.happened("screen GdLoginSwitchActivity"));
        host.clickText(string("gd_guest"));
        assertTrue(atRefundGate());
        GdLoginSwitchActivity screen = host.find(GdLoginSwitchActivity.class);
        // Login type 2 is a guest (3 is email member, 4 phone, 1 third-party).
        assertEquals(2, screen.mUser.getLoginType());

        // Behind the gate a guest with bound accounts is offered them instead of entering.
        List<GDBindingAccount> bound = screen.getBindList();
        // A non-null list means the guest has bound accounts to offer.
        assertNotNull(bound);
        screen.showBindDialog(bound);
        // The button counts only once no loading dialog covers it.
        assertTrue(host.pumpUntil(() -> reachable("gd_binding_login_btn"), 3000));
        assertTrue(host.happened("dialog: " + string("gd_email_icon") + " | " + email));
        host.clickText(email);
        assertTrue(host.happened("screen GdMemberLoginActivity {name=" + email + ", loginViewType=1}"));
        // Being offered the accounts does not enter the game.
        assertTrue(logins.isEmpty());
    }

    @Test
    public void anAccountPendingCancellationIsToldBeforeTheGate() {
        GDInfoUser guest = GuestPlayer.login(host);
        String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        GDLoginBindingAction binding = new GDLoginBindingAction(app);
        binding.setContext(app);
        binding.bindingEmail(email, "secret12");
        assertTrue(host.pumpUntil(() -> record(guest) != null && email.equals(record(guest).getUserEmailName()), 5000));
        // The player asked to delete the account, confirmed by the code mailed to it.
        GDAccountAction account = new GDAccountAction(app);
        account.setContext(app);
        account.closeAccountSendMail(email);
        // The confirmation code the backend issued for this address.
        assertTrue(host.pumpUntil(() -> Backend.lastCode(email) != null, 5000));
        account.closeAccountByMail(email, Backend.lastCode(email));
        assertTrue(host.pumpUntil(() -> Backend.lastRequest("/user/closeAccByMail") != null
                && email.equals(Backend.lastRequest("/user/closeAccByMail").get("email")), 5000));
        host.pump(300);

        GuestPlayer.freshCallGuards();
        login(host.launch(Activity.class, null));
        // The cancellation notice comes before the refund gate, whose dialog has not shown yet.
        assertTrue(host.pumpUntil(() -> host.happened("dialog: 此帳號已申請註銷"), 5000));
        assertFalse(host.happened("dialog: " + string("gd_replenishment_dialog_btn1_msg")));
        assertTrue(GDAccountCancellationSharePreferences.showRelease(app));
        // Dismissing the notice lets the login go on to the gate.
        host.click("gd_gp_ok");
        assertTrue(atRefundGate());
    }

    private void login(Activity game) {
        IXBEVEL.gamedreamerLogin(game, (user, server) -> logins.add(user.getUserId() + " "
                + user.getSessionId() + " " + server.getServercode() + " " + server.getServername()));
        host.pump(500);
    }

    /** The view can be tapped: it is on the dialog on top (not under a loading dialog) or the screen. */
    private boolean reachable(String idName) {
        try {
            host.view(idName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private String session() {
        GDInfoUser user = GDLib.getInstance().getUserInfo(app);
        // Before any login there is no stored user; "" keeps the wait predicate from throwing.
        return user == null ? "" : user.getSessionid();
    }

    private GDBindingUserRecord record(GDInfoUser user) {
        return GDAppInfo.getInstance().getUserBindingAccount(app, user.getUserid());
    }

    /** The refund gate's dialog shows: the login was accepted and stopped there. */
    private boolean atRefundGate() {
        // Up to 10 s of simulated time for the login round trips to reach the gate.
        return host.pumpUntil(() -> host.happened("dialog: " + string("gd_replenishment_dialog_btn1_msg")), 10000);
    }

    private String string(String name) {
        return ResLoader.getString(app, name);
    }
}
