package com.gd.bwcjandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gd.platform.activity.GDBaseLoginActivity;
import com.gd.platform.activity.GdLoginActivity;
import com.gd.platform.activity.GuestPlayer;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * Job A4 through MainActivity as the start joins it: the game's "login" (the SDK's login screens;
 * the refund gate after the login stays in force, so the hand-over to the game is checked from
 * behind it), "logout" and "reloadGame" (the engine restarts the game).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {

    private AppHost host;
    private Application app;
    private MainActivity main;

    /**
     * Each test starts on a new device and waits up to 10 s for the engine to get its URL, so the
     * J2N messages below reach a running bridge.
     */
    @Before
    public void setUp() {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
        GuestPlayer.newDevice(host);
        main = host.launch(MainActivity.class, null);
        assertTrue(host.pumpUntil(() -> EgretNativeAndroid.current().getInitializedUrl() != null, 10000));
    }

    @Test
    public void loginHandsTheSessionToTheGameFromBehindTheRefundGate() throws Exception {
        host.j2n("{\"event\":\"login\",\"data\":{}}");
        assertTrue(host.happened("screen IxbeVelLoginActivity"));
        assertTrue(host.happened("screen GdLoginActivity"));
        host.clickText(ResLoader.getString(app, "gd_guest"));
        host.click("gd_tip_positive");
        assertTrue(host.pumpUntil(() -> host.happened("dialog: "
                + ResLoader.getString(app, "gd_replenishment_dialog_btn1_msg")), 10000));
        // The refund gate holds the game's login reply back, so no N2J login may have gone out
        // yet.
        assertFalse(host.happened("N2J {\"event\":\"login\""));

        // Behind the gate: what the code after it does; a new player picks a server first.
        Method afterGate = GDBaseLoginActivity.class.getDeclaredMethod("loginFlowResultCallBack");
        // The method is declared on GDBaseLoginActivity and invoked on the GdLoginActivity
        // instance; setAccessible lets the reflective call past its access modifier.
        afterGate.setAccessible(true);
        afterGate.invoke(host.find(GdLoginActivity.class));
        assertTrue(host.pumpUntil(() -> host.happened("screen GdServerActivity"), 3000));
        // Gives the server screen time to show its list; clickText needs the server name on
        // screen.
        host.pump(1000);
        host.clickText("一服");
        assertTrue(host.events.toString(), host.pumpUntil(() -> host.happened("N2J {\"event\":\"login\""), 3000));

        GDInfoUser user = GDLib.getInstance().getUserInfo(app);
        // The last N2J is the login reply, and its session and token must match the SDK's current
        // user.
        JSONObject data = new JSONObject(host.n2j().get(host.n2j().size() - 1)).getJSONObject("data");
        assertEquals(user.getSessionid(), data.getString("sessionid"));
        assertEquals(user.getToken(), data.getString("token"));
        assertEquals(1, data.getInt("status"));
        assertEquals(2, data.getInt("loginType"));
        // Identity check: the same MainActivity is on top again, not a new one.
        assertTrue(host.top() == main);
    }

    @Test
    public void logoutEndsTheRememberedLoginAndRestartsTheGame() throws Exception {
        GuestPlayer.login(host);
        assertTrue(GDLib.getInstance().getConfigSP(app).isLoginFree());
        FrameLayout root = EgretNativeAndroid.current().getRootFrameLayout();

        host.j2n("{\"event\":\"logout\",\"data\":{}}");
        JSONObject reply = new JSONObject(host.n2j().get(host.n2j().size() - 1));
        assertEquals("logout", reply.getString("event"));
        assertEquals(1, reply.getJSONObject("data").getInt("status"));
        assertFalse(GDLib.getInstance().getConfigSP(app).isLoginFree());
        // A new root layout means the engine was restarted, and 5% means the loading screen
        // started over.
        assertNotSame(root, EgretNativeAndroid.current().getRootFrameLayout());
        assertEquals("5%", loadingText());

        // The restarted game logs in again: the saved account is offered, not logged in by itself.
        host.j2n("{\"event\":\"login\",\"data\":{}}");
        // isLoginFree was cleared by logout, so the saved account is offered on the switch screen.
        assertTrue(host.happened("screen GdLoginSwitchActivity"));
    }

    @Test
    public void reloadGameRestartsTheEngineOnly() {
        // reloadGame sends no reply, so the N2J count must not change.
        int replies = host.n2j().size();
        FrameLayout root = EgretNativeAndroid.current().getRootFrameLayout();
        host.j2n("{\"event\":\"reloadGame\",\"data\":{}}");
        assertNotSame(root, EgretNativeAndroid.current().getRootFrameLayout());
        assertEquals(replies, host.n2j().size());
        assertEquals("5%", loadingText());
        // The restarted game's messages still arrive.
        host.j2n("{\"event\":\"closeLoading\",\"data\":{}}");
        // The restarted engine's bridge must have its J2N handler registered again.
        assertFalse(host.happened("J2N not registered"));
    }

    private String loadingText() {
        return ((TextView) main.findViewById(ResLoader.getId(app, "id_loading_text"))).getText().toString();
    }
}
