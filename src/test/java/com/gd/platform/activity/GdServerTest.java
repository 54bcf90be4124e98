package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gd.bwcjandroid.AppHost;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.util.GDController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Job S8: the game server check (IXBEVEL.gamedreamerCheckServer, both listener kinds) and the
 * server list (IXBEVEL.gamedreamerServerList, and the list a login without a server opens), for a
 * logged-in player against the backend stand-in (server "1" 一服 open, "2" 二服 in maintenance).
 */
@RunWith(RobolectricTestRunner.class)
public class GdServerTest {

    private final AppHost host = new AppHost();
    private final List<String> got = new ArrayList<>();

    /**
     * The one parameter the server check reads in these tests.
     */
    private static HashMap<String, String> server(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serverCode", code);
        return params;
    }

    @Test
    public void checkServerHandsTheOpenServerToTheGameAndShowsTheMaintenanceNotice() {
        Activity game = GuestPlayer.startGame(host, null);

        IXBEVEL.gamedreamerCheckServer(game, server("2"), s -> got.add("server " + s.getServercode()));
        // Server "2" is in maintenance, so the answer is a notice dialog.
        host.pumpUntil(() -> host.topDialog() != null, 5000);
        assertEquals("二服維護中", ((TextView) host.view("gd_tip_message")).getText().toString());
        host.click("gd_tip_positive");
        // Closing the notice ends the check screen.
        assertTrue(host.happened("finished GdCheckUserServerActivity"));
        // A server in maintenance is never handed to the game.
        assertTrue(got.isEmpty());

        // The player picks another server: this check is answered.
        IXBEVEL.gamedreamerCheckServer(game, server("1"), s -> got.add("server " + s.getServercode()
                + " " + s.getServername()));
        host.pumpUntil(() -> !got.isEmpty(), 5000);
        assertEquals("[server 1 一服]", got.toString());
        // The checked server is saved and kept as the SDK's current server code.
        assertEquals("1", GDAppInfo.getInstance().getServer(game).getServercode());
        assertEquals("1", IXBEVEL.sServerCode);
    }

    @Test
    public void checkServerControlledByTheGameReportsTheMaintenanceOrTheServer() {
        Activity game = GuestPlayer.startGame(host, null);
        // With this listener the game gets the maintenance message itself instead of a notice
        // dialog.
        GamedreamerCheckServerControlByGameListener listener = new GamedreamerCheckServerControlByGameListener() {
            @Override
            public void onCheckServerSuccess(Server s) {
                got.add("success " + s.getServercode() + " " + s.getServername());
            }

            @Override
            public void onCheckServerFail(String failMsg) {
                got.add("fail " + failMsg);
            }
        };

        IXBEVEL.gamedreamerCheckServer(game, server("2"), listener);
        // Each check waits for its answer, so the answers come in the order asked.
        host.pumpUntil(() -> got.size() == 1, 5000);
        IXBEVEL.gamedreamerCheckServer(game, server("1"), listener);
        host.pumpUntil(() -> got.size() == 2, 5000);

        assertEquals("[fail 二服維護中, success 1 一服]", got.toString());
        // This listener never shows a dialog.
        assertNull(host.topDialog());
        assertEquals("1", GDAppInfo.getInstance().getServer(game).getServercode());
    }

    @Test
    public void serverListShowsScopesAndHistoryAndHandsBackThePickedServer() {
        // Server "1" is checked first, so it stands in the history.
        Activity game = GuestPlayer.startGame(host, "1");

        IXBEVEL.gamedreamerServerList(game, s -> got.add("server " + s.getServercode()));
        // Scopes: the recommended servers (newest first), then the servers by tens.
        assertTrue(host.pumpUntil(() -> host.top() instanceof GdServerActivity
                && ((android.widget.GridView) host.view("gd_gridview")).getCount() == 2, 8000));
        host.clickText("伺服器01-10");
        // A server in maintenance shows its notice and is not handed back.
        host.clickText("二服");
        assertEquals("二服維護中", ((TextView) host.view("gd_tip_message")).getText().toString());
        host.click("gd_tip_positive");
        // The server chosen before is the first of the history.
        assertEquals(View.VISIBLE, host.view("gd_history0").getVisibility());
        assertEquals("一服", ((TextView) host.view("gd_history0")).getText().toString());
        // Picking from the history hands that server to the game and closes the list.
        host.click("gd_history0");

        assertEquals("[server 1]", got.toString());
        assertTrue(host.happened("finished GdServerActivity"));
    }

    @Test
    public void aLoginWithoutServerOpensTheListAndHandsTheUserAndPickedServerToTheGame() {
        Activity game = GuestPlayer.startGame(host, null);
        GDInfoUser saved = GDAppInfo.getInstance().getUserInfo(game);
        // Set after startGame, as newDevice drops the listeners of the controller.
        GDController.getInstance().setGamedreamerLoginListener(new GamedreamerLoginListener() {
            @Override
            public void onLogin(User user, Server s) {
                got.add(user.getUserId() + " " + s.getServercode());
            }
        });
        // Behind the refund gate of a login whose reply named no server yet.
        GdMemberLoginActivity login = host.launch(GdMemberLoginActivity.class,
                new Intent(game, GdMemberLoginActivity.class));
        // A user as a login reply gives it, with no server named.
        login.mUser = new User();
        login.mUser.setUserId(saved.getUserid());
        login.mUser.setSessionId(saved.getSessionid());
        login.mUser.setToken(saved.getToken());
        login.mUser.setLoginType(saved.getLoginType());
        // Called directly, as the refund gate would when passed; without a server the list opens.
        login.loginFlowResultCallBack();

        assertTrue(host.pumpUntil(() -> host.top() instanceof GdServerActivity
                && ((android.widget.GridView) host.view("gd_gridview")).getCount() == 2, 8000));
        host.clickText("一服");
        // The listener gets the logged-in user with the picked server.
        assertEquals("[" + saved.getUserid() + " 1]", got.toString());
        assertTrue(host.happened("finished GdServerActivity"));
    }
}
