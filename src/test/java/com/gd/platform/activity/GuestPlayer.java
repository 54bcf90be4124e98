package com.gd.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.gd.bwcjandroid.AppHost;
import com.gd.gdinfo.GDInfo;
import com.gd.gdinfo.utils.GDInfoCoreUtil;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.action.GDLoginMemberAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDController;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.UUID;

/**
 * A logged-in player, for the tests of what comes after the login. The device is a new one (its
 * own ANDROID_ID, so that the backend stand-in makes a new guest account for it), and the player
 * is logged in by the SDK's own guest login request (GDLoginAction.loginTrial, which saves the user
 * as a finished login does; the refund gate that follows a login screen is not passed here).
 */
public final class GuestPlayer {

    private GuestPlayer() {
    }

    /**
     * A game's screen that started the SDK as a game does (gamedreamerADInit, gamedreamerStart),
     * with a new guest logged in and the game server checked (gamedreamerCheckServer; null: none).
     */
    public static Activity startGame(AppHost host, String serverCode) {
        // Each start is a new device, with fresh guards, so a new guest account is made.
        newDevice(host);
        Activity game = host.launch(Activity.class, null);
        IXBEVEL.gamedreamerADInit(game);
        // An array, as the listener can only set a final local's contents.
        boolean[] started = new boolean[1];
        IXBEVEL.gamedreamerStart(game, new GamedreamerStartListener() {
            @Override
            public void onSuccess() {
                started[0] = true;
            }

            @Override
            public void onExit() {
            }
        });
        // An AssertionError, so a start that fails is reported as a failed test.
        if (!host.pumpUntil(() -> started[0], 10000)) {
            throw new AssertionError("the SDK start did not succeed");
        }
        guestLogin(host);
        // Null leaves the game server unchecked.
        if (serverCode != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("serverCode", serverCode);
            IXBEVEL.gamedreamerCheckServer(game, params, server -> { });
            // The check is done when its server has been saved.
            if (!host.pumpUntil(() -> GDAppInfo.getInstance().getServer(game) != null, 10000)) {
                throw new AssertionError("the server check did not finish");
            }
        }
        return game;
    }

    /** Logs a new guest in on a new device (the SDK's hosts set first) and returns the saved user. */
    public static GDInfoUser login(AppHost host) {
        newDevice(host);
        return guestLogin(host);
    }

    private static GDInfoUser guestLogin(AppHost host) {
        Context app = RuntimeEnvironment.getApplication();
        IXBEVEL.gamedreamerADInit(app);
        GDLoginAction login = new GDLoginAction(app);
        login.setContext(app);
        // A second guest on this phone: its login is done when the saved user is the new one.
        GDInfoUser before = GDLib.getInstance().getUserInfo(app);
        // With no user saved, any saved user ends the wait, as equals(null) is false.
        String beforeSession = before == null ? null : before.getSessionid();
        login.loginTrial();
        // A new session id, not just a saved user, marks the new guest's login.
        if (!host.pumpUntil(() -> GDLib.getInstance().getUserInfo(app) != null
                && !GDLib.getInstance().getUserInfo(app).getSessionid().equals(beforeSession), 10000)) {
            throw new AssertionError("guest login did not finish");
        }
        return GDLib.getInstance().getUserInfo(app);
    }

    /**
     * Logs the member with this email or phone number in, as the member login screen does
     * (GDLoginMemberAction), and returns the saved user, or null when the login was refused.
     */
    public static GDInfoUser memberLogin(AppHost host, String name, String password) {
        Context app = RuntimeEnvironment.getApplication();
        GDInfoUser before = GDLib.getInstance().getUserInfo(app);
        String beforeSession = before == null ? null : before.getSessionid();
        GDLoginMemberAction login = new GDLoginMemberAction(app);
        login.setContext(app);
        login.loginMember(name, password);
        // A refused login is known only when 3 seconds pass with the session unchanged.
        boolean in = host.pumpUntil(() -> GDLib.getInstance().getUserInfo(app) != null
                && !GDLib.getInstance().getUserInfo(app).getSessionid().equals(beforeSession), 3000);
        // Null means no new session came in time.
        return in ? GDLib.getInstance().getUserInfo(app) : null;
    }

    /**
     * A new device: its own ANDROID_ID and a machine id made from it (the earlier device's machine
     * id file is gone), new SDK re-entry guards and no game listeners of an earlier test (the
     * SDK's GDController is one object for the process, as the guards are).
     */
    public static void newDevice(AppHost host) {
        // Guards first, as in a new start of the app.
        freshCallGuards();
        try {
            Field controller = GDController.class.getDeclaredField("instance");
            controller.setAccessible(true);
            // Null, so the next getInstance makes a new controller without the listeners of
            // earlier tests.
            controller.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Context app = RuntimeEnvironment.getApplication();
        // 16 hex characters from a random UUID, the length of an ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        // Without the old file the machine id is made again from the new ANDROID_ID; a missing
        // file is no error.
        new File(app.getFilesDir(), GDInfoCoreUtil.GD_MACHINE_CODE_FILE).delete();
        GDInfo.saveMachineID(app);
        // The machine id is saved later, so this waits until it can be read.
        if (!host.pumpUntil(() -> !GDAppInfo.getInstance().getMachineID(app).isEmpty(), 5000)) {
            throw new AssertionError("no machine id");
        }
    }

    /**
     * New SDK re-entry guards (and its one-login-at-a-time flag): they are one object for the
     * process, and each test is a new start of the app (so is a second start within a test).
     */
    public static void freshCallGuards() {
        try {
            Field instance = GDApiCallUtil.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // Null, so the next use makes new guards.
            instance.set(null, null);
            // Else a login of an earlier test would still count as open and a new one would not
            // start.
            GDConfig.isLoginView = false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
