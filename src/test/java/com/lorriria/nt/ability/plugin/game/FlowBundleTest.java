package com.lorriria.nt.ability.plugin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.lorriria.PluginHostActivity;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.other.ProgressInfo;
import com.lorriria.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * L8: a host app asks for its package config (backend stand-in) and gets the React Native bundle
 * updated before it goes on; the addresses the answer names are used next time, the default one
 * when they fail.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowBundleTest {

    /** What FlowBundle handed back: finish's env and response, and the progress reports. */
    private static class Finish implements FlowBundle.OnInitCallback {
        String env;
        String res;
        final List<ProgressInfo> progress = new ArrayList<>();

        @Override
        public void finish(String env, String res) {
            this.env = env;
            this.res = res;
        }

        @Override
        public void onHandler(ProgressInfo info) {
            progress.add(info);
        }
    }

    @Test
    public void packageConfigUpdatesTheBundleThenFinishes() throws Exception {
        AppHost host = new AppHost();
        Activity activity = host.launch(PluginHostActivity.class, null);
        PluginMgr.getInstance().onDeviceCallback = () -> "device-8";
        Finish finish = new Finish();
        FlowBundle.queryPackageConfig(activity, "game-3", "zh_TW", finish);
        // Finish comes only after the bundle download, so everything below can be checked at once.
        assertTrue(host.pumpUntil(() -> finish.env != null, 10000));

        assertEquals("release", finish.env);
        assertTrue(finish.res.contains("zipConfig"));
        Map<String, String> sent = Backend.lastRequest("/pack/queryPackageConfig");
        assertEquals(activity.getPackageName(), sent.get("packageName"));
        assertEquals("game-3", sent.get("lastTimeGameId"));
        assertEquals("zh_TW", sent.get("userLanguage"));
        assertEquals("device-8", sent.get("deviceId"));
        assertEquals("1000006", sent.get("version"));
        // the bundle was there before finish, with its progress reported
        File bundle = new File(activity.getFilesDir(), "rn_bundle/index.android.bundle");
        // A React Native bundle holds module definitions, marked by __d(.
        assertTrue(new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8).contains("__d("));
        ProgressInfo last = finish.progress.get(finish.progress.size() - 1);
        // The last progress report is complete: current and total both equal the file's size.
        assertEquals(bundle.length(), last.current);
        assertEquals(bundle.length(), last.total);
        // The addresses from the answer are saved for the next query.
        assertTrue(SPUtil.getInstance(activity).getString("Flow_init_cdn").contains("api.game-sdk.example"));
    }

    @Test
    public void anUnreachableSavedAddressFallsBackToTheDefaultOne() {
        AppHost host = new AppHost();
        Activity activity = host.launch(PluginHostActivity.class, null);
        PluginMgr.getInstance().onDeviceCallback = () -> "device-8";
        // A saved address that cannot be reached; the query must fall back to the default one and
        // still finish.
        SPUtil.getInstance(activity).putString("Flow_init_cdn",
                "{\"cdnList\":[\"https://unreachable.game-sdk.example/\"],\"path\":\"pack/queryPackageConfig\"}");
        Finish finish = new Finish();
        FlowBundle.queryPackageConfig(activity, "game-4", "en", finish);
        assertTrue(host.pumpUntil(() -> finish.env != null, 10000));

        assertEquals("release", finish.env);
        // The request that reached the backend is this query's, sent to the default address.
        assertEquals("game-4", Backend.lastRequest("/pack/queryPackageConfig").get("lastTimeGameId"));
    }
}
