package com.gd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.sp.GDAccountCancellationSharePreferences;
import com.gd.sdk.sp.GDFacebookPermissionSharedPreferences;
import com.gd.sdk.util.GDConfigSharedPreferences;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job S1, the SDK start, as the game calls it (IXBEVEL.gamedreamerADInit, gamedreamerStart)
 * against the backend stand-in: its config check, the config it stores and what it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class IXBEVELStartTest {

    private final AppHost host = new AppHost();
    /** The game's screen that starts the SDK. */
    private final Activity game = host.launch(Activity.class, null);

    /** What the start hands back to the game. */
    private static final class Result implements GamedreamerStartListener {
        int success;
        int exit;

        @Override
        public void onSuccess() {
            success++;
        }

        @Override
        public void onExit() {
            exit++;
        }
    }

    @Test
    public void startChecksTheConfigStoresItAndSucceeds() {
        Result result = new Result();
        // The ad init runs before the start, as the game calls them.
        IXBEVEL.gamedreamerADInit(game);
        IXBEVEL.gamedreamerStart(game, result);

        // Waits for either callback; the lines after check which one it was.
        assertTrue(host.pumpUntil(() -> result.success + result.exit > 0, 5000));
        assertEquals(1, result.success);
        assertEquals(0, result.exit);
        assertTrue(host.happened("finished GdCheckVersionActivity"));
        // With version 6 no update is offered, so 6 is the newest; 5 then offers an update and 4
        // forces one.
        assertEquals("6", Backend.lastRequest("/mobile/get/config").get("version"));
        GDConfigSharedPreferences config = GDLib.getInstance().getConfigSP(game);
        assertEquals("https://www.platform-p.example/notice.html", config.getNoticeUrl());
        assertEquals(1, config.getChildRegOn());
        assertEquals("public_profile", new GDFacebookPermissionSharedPreferences(game).getFacebookPermission());
        assertTrue(GDAccountCancellationSharePreferences.showCancel(game));

        // A version below the newest: the update is offered; declined, the start goes on.
        IXBEVELConfig.getInstance(game).setVersionCode("5");
        // The same listener again, so one more success makes the total 2.
        IXBEVEL.gamedreamerStart(game, result);
        assertTrue(host.pumpUntil(() -> host.topDialog() != null, 5000));
        assertEquals(ResLoader.getString(game, "gd_text_newversion"), text("gd_tip_title"));
        // The negative button declines the update; the start still goes on to success.
        host.click("gd_tip_negative");
        assertTrue(host.pumpUntil(() -> result.success == 2, 5000));
        assertEquals(0, result.exit);
    }

    @Test
    public void aRefusedOrTooOldVersionEndsTheStartWithExitAfterItsDialog() {
        Result result = new Result();
        // A version the server cannot read: its error dialog, then "exit".
        IXBEVELConfig.getInstance(game).setVersionCode("unknown");
        // The error dialog must appear before exit is reported.
        IXBEVEL.gamedreamerStart(game, result);
        assertTrue(host.pumpUntil(() -> host.topDialog() != null, 5000));
        assertEquals(ResLoader.getString(game, "gd_update_error_content"), text("gd_tip_message"));
        host.click("gd_tip_negative");
        // Exit is counted on the click itself, with no pump.
        assertEquals(1, result.exit);
        assertTrue(host.happened("finished GdCheckVersionActivity"));

        // A version below the oldest the server lets in: the forced update; "update" opens the store.
        IXBEVELConfig.getInstance(game).setVersionCode("4");
        IXBEVEL.gamedreamerStart(game, result);
        assertTrue(host.pumpUntil(() -> host.topDialog() != null, 5000));
        assertEquals(ResLoader.getString(game, "gd_text_newversion"), text("gd_tip_title"));
        assertEquals(ResLoader.getString(game, "gd_prompt_content"), text("gd_tip_message"));
        assertEquals(ResLoader.getString(game, "gd_exist"), text("gd_tip_negative"));
        // Choosing update opens the store and still ends the start with exit.
        host.click("gd_tip_positive");
        assertTrue(host.happened("outside app android.intent.action.VIEW "
                + "https://play.google.com/store/apps/details?id=com.touchboxs.twbwcj"));
        assertEquals(2, result.exit);
        // Neither refused start ever reports success.
        assertEquals(0, result.success);
    }

    /**
     * Reads a view's text by its id name from the top screen.
     */
    private String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }
}
