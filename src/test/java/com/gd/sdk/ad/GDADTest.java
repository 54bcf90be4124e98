package com.gd.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.gd.bwcjandroid.AppHost;
import com.gd.bwcjandroid.FacebookServer;
import com.gd.bwcjandroid.FirebaseEvents;
import com.gd.bwcjandroid.Uploads;
import com.gd.platform.activity.GuestPlayer;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.util.GDController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's records (S16): new and saved roles, custom events and their name rules, the
 * start-game record, logout, the lifecycle hooks, and the ad and analytics events that go with
 * them (GDAD: Facebook app events, Firebase Analytics) and the log uploads to the backend stand-in,
 * for a logged-in guest on server 1 (what Firebase is given: {@link FirebaseEvents}).
 */
@RunWith(RobolectricTestRunner.class)
public class GDADTest {

    private final AppHost host = new AppHost();
    private Activity game;

    @Before
    public void playerOnServerOne() {
        game = GuestPlayer.startGame(host, "1");
    }

    @Test
    public void newAndSavedRolesAreStoredAndReported() {
        String userId = GDLib.getInstance().getUserInfo(game).getUserid();
        IXBEVEL.gamedreamerNewRoleName(game, "r1", "阿凹");
        // Looks up the uploaded log entry by event type and one field's value; null if none
        // matches.
        JSONObject created = Uploads.logged(host, GDEventTypeNum.GD_EVENT_TYPE_CREATE_ROLE, "roleid", "r1");
        assertNotNull(created);
        assertEquals("1", created.getString("servercode"));
        // A new role is also logged as a selected role, at level 1.
        assertNotNull(Uploads.logged(host, GDEventTypeNum.GD_EVENT_TYPE_SELECT_ROLE, "roleLevel", "1"));
        GDRoleIdInfo role = GDAppInfo.getInstance().getRoleInfo(game, userId);
        assertEquals("阿凹", role.getRoleName());
        assertEquals("1", role.getLevel());
        assertTrue(FacebookServer.appEvents().contains("create_role"));
        assertTrue(FirebaseEvents.event("create_role").contains("roleid=r1"));

        IXBEVEL.gamedreamerSaveRoleName(game, "r1", "阿凹", "12");
        assertNotNull(Uploads.logged(host, GDEventTypeNum.GD_EVENT_TYPE_SELECT_ROLE, "roleLevel", "12"));
        assertEquals("12", GDAppInfo.getInstance().getRoleInfo(game, userId).getLevel());
        assertTrue(FacebookServer.appEvents().contains("save_role"));
        assertTrue(FirebaseEvents.event("save_role").contains("rolelevel=12"));

        // A role without a name is not saved; the tip says what is missing.
        IXBEVEL.gamedreamerSaveRoleName(game, "r2", "", "3");
        host.pump(300);
        assertEquals("roleName is null", ((TextView) host.view("gd_tip_message")).getText().toString());
        // The stored role is still r1: the nameless save changed nothing.
        assertEquals("r1", GDAppInfo.getInstance().getRoleInfo(game, userId).getRoleId());
    }

    @Test
    public void customEventsFollowTheNameRules() {
        Map<String, Object> params = new HashMap<>();
        params.put("af_key", "step 3");
        IXBEVEL.gamedreamerEvent(game, "tutorial_done", params);
        JSONObject logged = Uploads.logged(host, "tutorial_done", "af_key", "step 3");
        assertNotNull(logged);
        assertTrue(FacebookServer.appEvents().contains("tutorial_done"));
        assertTrue(FirebaseEvents.event("tutorial_done").contains("af_key=step 3"));
        // Chinese characters are allowed too (as the game's "loading_finish_加載完成").
        IXBEVEL.gamedreamerEvent(game, "loading_finish_加載完成", params);
        assertNotNull(Uploads.logged(host, "loading_finish_加載完成", "af_key", "step 3"));

        // Names with other characters, only underscores, or none are not sent anywhere.
        for (String wrong : new String[]{"level-up", "___", "", "café"}) {
            // Each call gets its own copy, so nothing one call does to the map reaches the next.
            IXBEVEL.gamedreamerEvent(game, wrong, new HashMap<>(params));
        }
        // Pumped so anything that was going to be sent has arrived before its absence is checked.
        host.pump(1000);
        // Only tutorial_done matches: an accented Latin letter is refused although Chinese
        // characters pass.
        assertEquals(Collections.singletonList("tutorial_done"),
                eventsNamed(FacebookServer.appEvents(), "tutorial_done", "level-up", "___", "", "café"));
        assertNull(FirebaseEvents.event("level-up"));
        assertNull(FirebaseEvents.event("___"));

        // Level, active days and VIP events need their af_key: without it a tip, and no log.
        IXBEVEL.gamedreamerEvent(game, "af_level_achieved", null);
        host.pump(300);
        assertEquals("af_level_achieved:no params", ((TextView) host.view("gd_tip_message")).getText().toString());
        // Closes the tip so the next event's screens are not stacked on it.
        host.click("gd_tip_positive");
        Map<String, Object> level = new HashMap<>();
        level.put("af_key", "20");
        IXBEVEL.gamedreamerEvent(game, "af_level_achieved", level);
        assertNotNull(Uploads.logged(host, "af_level_achieved", "af_key", "20"));
        // Exactly one: the call without params logged nothing.
        assertEquals(1, count(Uploads.last("/log/db"), "af_level_achieved"));
    }

    @Test
    public void startGameRecordReportsTheRoleOnItsServer() {
        IXBEVEL.gamedreamerNewRoleName(game, "r1", "阿凹");
        host.pump(500);
        IXBEVEL.gamedreamerStartGameForEventRecorded(game);
        JSONObject started = Uploads.logged(host, GDEventTypeNum.GD_EVENT_TYPE_START_GAME_FOR_RECORD, "roleid", "r1");
        assertNotNull(started);
        assertEquals("1", started.getString("servercode"));
        assertTrue(FacebookServer.appEvents().contains("start_game"));
        assertTrue(FirebaseEvents.event("start_game").contains("servercode=1"));
    }

    @Test
    public void logoutEndsTheRememberedLoginAndTheFacebookSession() {
        AccessToken.setCurrentAccessToken(new AccessToken("token-fb-2001", "YOUR_FACEBOOK_APP_ID", "fb-2001",
                Collections.singletonList("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null));
        // The guest login is remembered before logout.
        assertTrue(GDLib.getInstance().getConfigSP(game).isLoginFree());
        IXBEVEL.gamedreamerLogout(game);
        host.pump(300);
        assertFalse(GDLib.getInstance().getConfigSP(game).isLoginFree());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void registrationEventsGoUnderTheirOwnNameAndHooksSendNothing() {
        IXBEVEL.gamedreamerNewRoleName(game, "r1", "阿凹");
        host.pump(500);
        // The two values give the phone and the email registration events checked below.
        GDController.getInstance().handlerResult(18, "0");
        GDController.getInstance().handlerResult(18, "1");
        host.pump(300);
        assertTrue(FacebookServer.appEvents().contains("gd_child_reg_phone"));
        assertTrue(FacebookServer.appEvents().contains("gd_child_reg_email"));
        assertNotNull(FirebaseEvents.event("gd_child_reg_phone"));
        assertNotNull(FirebaseEvents.event("gd_child_reg_email"));
        assertNull(FirebaseEvents.event("share"));

        // The lifecycle hooks pass through the SDK's handler and report nothing.
        int events = FirebaseEvents.EVENTS.size();
        IXBEVEL.onStart(game);
        IXBEVEL.onResume(game);
        IXBEVEL.onPause(game);
        IXBEVEL.onStop(game);
        IXBEVEL.onDestroy(game);
        host.pump(300);
        // No Firebase event was added by any of the hooks.
        assertEquals(events, FirebaseEvents.EVENTS.size());
        // The SDK reports the back press as handled here.
        assertTrue(IXBEVEL.onBackPressed());
    }

    @Test
    public void aRefusedRequestIsReportedToTheErrorLog() {
        HashMap<String, String> server = new HashMap<>();
        // Server 9 is refused, which sends an error entry to the error log.
        server.put("serverCode", "9");
        IXBEVEL.gamedreamerCheckServer(game, server, s -> { });
        // The upload is asynchronous and the newest entry must be this refusal, so both are polled
        // together.
        assertTrue(host.pumpUntil(() -> Uploads.last("/errorlog/sdk").size() > 0
                && "4041001".equals(Uploads.last("/errorlog/sdk").getJSONObject(0).getString("errorid")), 5000));
        JSONObject error = Uploads.last("/errorlog/sdk").getJSONObject(0);
        assertEquals("3", error.getString("type"));
        assertEquals(GDLib.getInstance().getUserInfo(game).getUserid(), error.getString("userid"));
    }

    /**
     * Keeps events matching any given name, in order and with repeats, so a second send would show
     * twice.
     */
    private static List<String> eventsNamed(List<String> events, String... names) {
        List<String> found = new ArrayList<>();
        for (String event : events) {
            for (String name : names) {
                if (event.equals(name)) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    /**
     * Counts entries of one event type in an uploaded log array.
     */
    private static int count(JSONArray entries, String eventType) {
        int n = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (eventType.equals(entries.getJSONObject(i).getString("eventType"))) {
                n++;
            }
        }
        return n;
    }
}
