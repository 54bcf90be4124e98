package com.gd.bwcjandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.activity.GdNewBindActivity;
import com.gd.platform.activity.GuestPlayer;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.utils.ResLoader;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's account messages (A4 enterUserCenter and logout from it, A5 checkServer, roleCreate,
 * roleSelection, pointReport, runProgress, startGame, A7 bind and queryBound, A10
 * showConversation) sent through the bridge to MainActivity, for a player logged in before the
 * game starts, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest {

    /**
     * Field order matters. The host exists first, then the player logs in, then MainActivity
     * launches, so the game starts with a player already logged in.
     */
    private final AppHost host = new AppHost();
    private final GDInfoUser player = GuestPlayer.login(host);
    private final MainActivity main = host.launch(MainActivity.class, null);

    {
        // This initializer runs after the fields above, so MainActivity's startup has been pumped
        // before every test.
        host.pump(3000);
    }

    /** Lets time pass until this holds (a reply of the backend stand-in has come). */
    private void waitFor(BooleanSupplier what) {
        // The test fails if the condition does not hold within 8000.
        assertTrue(host.pumpUntil(what, 8000));
    }

    /** The last reply to the game. */
    private String reply() {
        List<String> replies = host.n2j();
        // An empty string when nothing was replied, so startsWith and equals checks fail cleanly
        // instead of throwing.
        return replies.isEmpty() ? "" : replies.get(replies.size() - 1);
    }

    private String debugRecord(String method) {
        Object record = new GDDebugSharedPreferences(main).getDebugList().get(method);
        // An empty string when there is no record, so contains and isEmpty checks work without
        // null checks.
        return record == null ? "" : record.toString();
    }

    @Test
    public void checkServerAnswersForAnOpenServerAfterAMaintenanceNotice() {
        host.j2n("{\"event\":\"checkServer\",\"data\":{\"serverCode\":\"2\"}}");
        // Server "2" answers with a maintenance notice dialog rather than a reply to the game.
        waitFor(() -> host.topDialog() != null && host.happened("dialog: 二服維護中"));
        assertEquals("二服維護中", ((TextView) host.view("gd_tip_message")).getText().toString());
        host.click("gd_tip_positive");
        // Dismissing the notice sends the game no checkServer reply.
        assertFalse(host.happened("N2J {\"event\":\"checkServer\""));

        host.j2n("{\"event\":\"checkServer\",\"data\":{\"serverCode\":\"1\"}}");
        waitFor(() -> reply().startsWith("{\"event\":\"checkServer\""));
        assertEquals("{\"event\":\"checkServer\",\"data\":{\"serverCode\":\"1\",\"status\":1}}", reply());
        // Only the open server's code is stored.
        assertEquals("1", GDAppInfo.getInstance().getServer(main).getServercode());
    }

    @Test
    public void rolesEventsProgressAndTheStartOfTheGameAreRecorded() {
        host.j2n("{\"event\":\"checkServer\",\"data\":{\"serverCode\":\"1\"}}");
        waitFor(() -> reply().startsWith("{\"event\":\"checkServer\""));

        host.j2n("{\"event\":\"roleCreate\",\"data\":{\"roleId\":\"r1\",\"roleName\":\"阿凹\"}}");
        // roleCreate is answered at once, with no waiting.
        assertEquals("{\"event\":\"roleCreate\",\"data\":{\"roleId\":\"r1\",\"roleName\":\"阿凹\",\"status\":1}}", reply());
        host.j2n("{\"event\":\"roleSelection\",\"data\":{\"roleId\":\"r1\",\"roleName\":\"阿凹\",\"roleLevel\":\"3\"}}");
        assertTrue(reply().contains("\"status\":1"));
        GDRoleIdInfo role = GDAppInfo.getInstance().getRoleInfo(main, player.getUserid());
        assertEquals("r1 阿凹 3", role.getRoleId() + " " + role.getRoleName() + " " + role.getLevel());

        host.j2n("{\"event\":\"pointReport\",\"data\":{\"event\":\"tutorial_done\",\"eventData\":{\"step\":1}}}");
        // The point is written asynchronously to the debug list under GD_APPSFLYER.
        waitFor(() -> debugRecord(GDDebugSharedPreferences.GD_APPSFLYER).contains("{event:tutorial_done}"));

        ProgressBar progress = main.findViewById(ResLoader.getId(main, "id_loading_progress"));
        int before = progress.getProgress();
        host.j2n("{\"event\":\"runProgress\",\"data\":{\"total\":\"10\",\"cur\":\"5\"}}");
        // total 10, cur 5 moves the bar by 15 from wherever it was. For example, 5 becomes 20 and
        // the text reads "20%".
        assertEquals(before + 15, progress.getProgress());
        assertEquals((before + 15) + "%",
                ((TextView) main.findViewById(ResLoader.getId(main, "id_loading_text"))).getText().toString());

        host.j2n("{\"event\":\"startGame\",\"data\":{}}");
        assertEquals("{\"event\":\"startGame\",\"data\":{\"status\":1}}", reply());
        waitFor(() -> !debugRecord(GDDebugSharedPreferences.GD_EVENT_START_GAME).isEmpty());
    }

    @Test
    public void boundAccountsAreQueriedAndBoundFromTheBindingCentre() {
        host.j2n("{\"event\":\"queryBound\",\"data\":{}}");
        // Nothing is bound yet, but "EMAIL" still appears in the reply.
        assertTrue(reply().contains("\"bindList\":[]"));
        assertTrue(reply().contains("\"EMAIL\""));

        host.j2n("{\"event\":\"bind\",\"data\":{\"type\":\"all\"}}");
        assertTrue(host.top() instanceof GdNewBindActivity);
        host.clickText("信箱");
        host.type("gd_enter_email", "game@example.com");
        host.type("gd_enter_new_password", "abc12345");
        host.type("gd_confirm_new_password", "abc12345");
        host.click("gd_email_confirm");
        host.click("gd_tip_positive");
        // The bind succeeds with status 1 while the binding centre stays open.
        waitFor(() -> reply().equals("{\"event\":\"bind\",\"data\":{\"type\":\"all\",\"status\":1}}"));
        // The centre still offers its other channels.
        host.clickText("Facebook");
        assertEquals(ResLoader.getString(main, "gd_binding_facebook_warmming1"),
                ((TextView) host.view("gd_title")).getText().toString());
        // This declines the Facebook warning, so nothing more is bound.
        host.click("gd_no");
        host.click("gd_header_close");
        // Closing the centre sends a second bind reply, status 0, for the same request.
        assertEquals("{\"event\":\"bind\",\"data\":{\"type\":\"all\",\"status\":0}}", reply());

        host.j2n("{\"event\":\"queryBound\",\"data\":{}}");
        // The email bound above now shows in bindList.
        assertTrue(reply().contains("\"bindList\":[\"EMAIL\"]"));
    }

    @Test
    public void showConversationOpensCustomerService() {
        host.j2n("{\"event\":\"checkServer\",\"data\":{\"serverCode\":\"1\"}}");
        waitFor(() -> reply().startsWith("{\"event\":\"checkServer\""));

        host.j2n("{\"event\":\"showConversation\",\"data\":{}}");

        // The reply comes at once.
        assertEquals("{\"event\":\"showConversation\",\"data\":{\"status\":1}}", reply());
        assertTrue(host.top() instanceof GdCsCenterActivity);
        assertEquals(View.VISIBLE, host.view("gd_online").getVisibility());
    }

    @Test
    public void theMemberCentreOpensAndItsLogoutRestartsTheGame() {
        host.j2n("{\"event\":\"checkServer\",\"data\":{\"serverCode\":\"1\"}}");
        waitFor(() -> reply().startsWith("{\"event\":\"checkServer\""));
        // The game's root layout is kept to show later that logout rebuilt it.
        View gameRoot = EgretNativeAndroid.current().getRootFrameLayout();

        host.j2n("{\"event\":\"enterUserCenter\",\"data\":{}}");
        // The member centre opens asynchronously.
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);
        assertEquals("{\"event\":\"enterUserCenter\",\"data\":{\"status\":1}}", reply());
        assertTrue(host.top() instanceof GdMemberCenterActivity);
        assertEquals(player.getShowname(), ((TextView) host.view("gd_member_user_name")).getText().toString());

        host.click("gd_member_btn_loginout");

        // Logout returns to MainActivity with a new game root and a loaded URL, and the loading
        // text reads "5%" again.
        assertTrue(host.top() == main);
        assertNotSame(gameRoot, EgretNativeAndroid.current().getRootFrameLayout());
        assertTrue(EgretNativeAndroid.current().getInitializedUrl() != null);
        assertEquals("5%", ((TextView) main.findViewById(ResLoader.getId(main, "id_loading_text"))).getText().toString());
    }
}
