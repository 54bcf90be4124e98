package com.gd.platform.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.core.GData;
import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.util.GDController;
import com.gd.utils.ResLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The request pipeline's rules (GDBaseActionV2 + GDAction) through actions of the SDK against the
 * backend stand-in: refused answers are reported to the error log, an invalid session logs out,
 * a network failure is retried once and then reported.
 */
@RunWith(RobolectricTestRunner.class)
public class GDActionTest {

    private final AppHost host = new AppHost();
    private Activity game;
    /** Codes of the results the observed actions handed on; -1 for a failed request. */
    private final List<Integer> results = new ArrayList<>();

    /** The game started the SDK, and a user is saved whose session the server no longer knows. */
    @Before
    public void gameWithAnExpiredLogin() {
        // A plain Activity stands in for the game screen.
        game = host.launch(Activity.class, null);
        IXBEVEL.gamedreamerADInit(game);
        GDController.getInstance().setCurrentContext(game);
        GDInfoUser user = new GDInfoUser();
        user.setUserid("9001");
        user.setShowname("player");
        user.setSessionid("expired-session");
        user.setToken("expired-token");
        GDLib.getInstance().saveUserInfo(game, user);
    }

    @Test
    public void aRefusedAnswerIsReportedToTheErrorLog() {
        GDCsOnlineAction action = observed(new GDCsOnlineAction(game));
        // The error log may already hold a report from the start, so the test waits for a change
        // rather than for any report.
        Map<String, String> before = Backend.lastRequest("/errorlog/sdk");
        action.getQuestionList();
        assertTrue(host.pumpUntil(() -> !results.isEmpty(), 5000));
        assertEquals(Integer.valueOf(1001), results.get(0));
        assertTrue(host.pumpUntil(() -> !equal(before, Backend.lastRequest("/errorlog/sdk")), 5000));
        JSONObject report = lastReport();
        assertEquals("3", report.getString("type"));
        assertEquals("302", report.getString("urlid"));
        // The errorid is the url id followed by the code: "302" + "1001" = "3021001".
        assertEquals("3021001", report.getString("errorid"));
        assertEquals("9001", report.getString("userid"));
        assertEquals(GDConfig.GET_QUESTION_LIST, report.getString("url"));

        // an answer with code 1000 is not reported
        Map<String, String> reported = Backend.lastRequest("/errorlog/sdk");
        action.getQuestionTypeList();
        assertTrue(host.pumpUntil(() -> results.size() == 2, 5000));
        assertEquals(Integer.valueOf(1000), results.get(1));
        // The pause gives a report, if any were sent, time to arrive before the check.
        host.pump(500);
        assertEquals(reported, Backend.lastRequest("/errorlog/sdk"));
    }

    @Test
    public void anInvalidSessionLogsOutTellsTheGameAndClosesTheSdkScreens() {
        List<Intent> told = new ArrayList<>();
        // This receiver counts how often the game is told its session ended.
        game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(IXBEVEL.SESSION_ID_ACTION));
        IXBEVEL.gamedreamerCs(game).show();
        host.pump(300);
        assertNotNull(host.find(GdCsCenterActivity.class));

        // 2011 on the appointed server (402) keeps the login
        observed(new GDAppoitServerAction(game)).appoitServer();
        assertTrue(host.pumpUntil(() -> !results.isEmpty(), 5000));
        assertEquals(Integer.valueOf(2011), results.get(0));
        host.pump(300);
        // The CS screen must still be open, the login kept, and the game not told.
        assertNotNull(host.find(GdCsCenterActivity.class));
        assertTrue(GDLib.getInstance().getConfigSP(game).isLoginFree());
        assertTrue(told.isEmpty());

        // 2011 on the gift list logs out, tells the game and closes the SDK's screens
        observed(new GDGameGiftAction(game)).getGameGift();
        assertTrue(host.pumpUntil(() -> results.size() == 2, 5000));
        assertEquals(Integer.valueOf(2011), results.get(1));
        host.pump(300);
        // A 2011 answer here closes the CS screen.
        assertTrue(host.happened("finished GdCsCenterActivity"));
        assertFalse(GDLib.getInstance().getConfigSP(game).isLoginFree());
        assertEquals(1, told.size());
        // "6012011" is 601 followed by 2011, the same errorid pattern as "3021001".
        assertTrue(host.pumpUntil(() -> "6012011".equals(lastReport().getString("errorid")), 5000));
    }

    @Test
    public void aNetworkFailureIsRetriedOnceThenReportedWithARetryDialog() {
        String url = GDConfig.GD_GAME_GIFT_LIST;
        // nothing listens on port 1 of this machine
        GDConfig.GD_GAME_GIFT_LIST = "https://127.0.0.1:1/active/getGamePackage";
        try {
            observed(new GDGameGiftAction(game)).getGameGift();
            // The longer wait covers the failed request, its one retry, and then the dialog.
            assertTrue(host.pumpUntil(() -> host.topDialog() != null, 10000));
        } finally {
            GDConfig.GD_GAME_GIFT_LIST = url;
        }
        assertTrue(((TextView) host.view("gd_retry_text")).getText().toString()
                .startsWith(ResLoader.getString(game, "gd_network_response_error") + " (code:601)"));
        host.pump(300);
        // Across the retry, the observer hears only once, and as a failure.
        assertEquals(1, results.size());
        assertEquals(Integer.valueOf(-1), results.get(0));
        assertTrue(host.pumpUntil(() -> "6011001".equals(lastReport().getString("errorid")), 5000));
    }

    /** The action with this game screen as its context, its results noted in {@link #results}. */
    private <T extends GDAction> T observed(T action) {
        action.setContext(game);
        action.addObserver((observable, data) -> {
            GData result = (GData) data;
            // A failed request is noted as -1; otherwise the server's code is noted.
            results.add(result.isSuccess() ? (Integer) result.getData().get("code") : -1);
        });
        return action;
    }

    /** The last error report the stand-in received (the first entry of its content). */
    private static JSONObject lastReport() {
        Map<String, String> request = Backend.lastRequest("/errorlog/sdk");
        // With no report yet, an empty object makes getString return null, so the pumpUntil checks
        // keep waiting instead of throwing.
        if (request == null) {
            return new JSONObject();
        }
        String content = new String(Base64.decode(request.get("content"), Base64.DEFAULT));
        // Only the first entry of the upload is looked at.
        return JSON.parseArray(content).getJSONObject(0);
    }

    private static boolean equal(Object a, Object b) {
        // Two nulls count as equal, which is the case when no report has come either before or
        // after.
        return a == null ? b == null : a.equals(b);
    }
}
