package com.lorriria.nt.ability.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.google.gson.internal.LinkedTreeMap;
import com.lorriria.PluginHostActivity;
import com.lorriria.Reply;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.basic.PluginAdapter_basic;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * L7: the config store and pack init, as a host app uses them through the basic plugin: the local
 * config (raw modo_config), pack init against the backend stand-in, the configs it stores, saved
 * values and refreshes, and the error report when pack init fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigMgrTest {

    private AppHost host;
    private Activity activity;
    private PluginAdapter_basic basic;

    @Before
    public void hostInitialisesTheConfigStore() {
        host = new AppHost();
        activity = host.launch(PluginHostActivity.class, null);
        // Pack init sends this device id, checked below.
        PluginMgr.getInstance().onDeviceCallback = () -> "device-7";
        ConfigMgr.getInstance().init(activity, R.raw.modo_config);
        // the store is one per process: what an earlier test merged is dropped
        for (String type : new String[]{"init", "env", "reportError", "egret"}) {
            ConfigMgr.getInstance().refreshCfg(type);
        }
        basic = new PluginAdapter_basic();
        basic.plugin = new Plugin_basic();
    }

    @Test
    public void packInitStoresTheServersConfigsWhichAReadAfterARefresh() {
        // Defaults from the local config, before any pack init.
        assertEquals("pack/init", getCfg("init").get("path"));
        assertEquals("", getCfg("env").get("mode"));

        Reply<Result_packInit> packInit = new Reply<>();
        basic.packInit(activity, new Opt_packInit(), packInit);
        assertTrue(host.pumpUntil(() -> packInit.count > 0, 10000));
        assertEquals("success", JSON.parseObject(packInit.result.res).getString("status"));
        Map<String, String> sent = Backend.lastRequest("/pack/init");
        assertEquals(activity.getPackageName(), sent.get("packageName"));
        assertEquals("device-7", sent.get("deviceId"));
        assertEquals("1000006", sent.get("version"));
        // equipmentInfo is a JSON string that also holds the device id.
        assertEquals("device-7", JSON.parseObject(sent.get("equipmentInfo")).getString("deviceId"));

        Reply<Result_getAllCfgTypes> types = new Reply<>();
        basic.getAllCfgTypes(activity, new Opt_getAllCfgTypes(), types);
        assertTrue(Arrays.asList(types.result.types).containsAll(Arrays.asList("init", "env", "egret", "reportError")));
        // merged configs stay as read until refreshed
        assertEquals("", getCfg("env").get("mode"));
        refresh("env");
        // release comes from the server's answer, visible only now.
        assertEquals("release", getCfg("env").get("mode"));

        // a saved member overrides the stored one; the next pack init sends it
        Opt_saveCfg save = new Opt_saveCfg();
        save.type = "env";
        save.key = "mode";
        save.data = "test";
        Reply<Result_saveCfg> saved = new Reply<>();
        basic.saveCfg(activity, save, saved);
        assertEquals(1, saved.result.status);
        // env was read before, so the saved value shows only after a refresh.
        refresh("env");
        assertEquals("test", getCfg("env").get("mode"));
        save.type = "player";
        save.key = "volume";
        save.data = "5";
        basic.saveCfg(activity, save, new Reply<>());
        // A type never read before gives the saved value without a refresh.
        assertEquals("5", getCfg("player").get("volume"));
        Reply<Result_packInit> again = new Reply<>();
        basic.packInit(activity, new Opt_packInit(), again);
        assertTrue(host.pumpUntil(() -> again.count > 0, 10000));
        // Saved env members go along with the next pack init.
        assertEquals("test", Backend.lastRequest("/pack/init").get("mode"));
    }

    @Test
    public void aFailedPackInitIsReportedToTheErrorServer() {
        Map<String, Object> init = new HashMap<>();
        init.put("cdnList", Arrays.asList("https://api.game-sdk.example/"));
        init.put("path", "pack/missing");
        // One try against a path the backend does not serve, so the failure comes without retries.
        init.put("tryCount", 1);
        Opt_saveCfg save = new Opt_saveCfg();
        save.type = "init";
        // No key is set; the map's members are saved for init.
        save.data = init;
        basic.saveCfg(activity, save, new Reply<>());
        refresh("init");

        Reply<Result_packInit> packInit = new Reply<>();
        basic.packInit(activity, new Opt_packInit(), packInit);
        assertTrue(host.pumpUntil(() -> packInit.count > 0, 10000));
        assertEquals("packInit_err", packInit.msg.code);
        assertTrue(packInit.msg.msg, packInit.msg.msg.contains("pack/missing"));
        // The error report is sent after the callback answers, so it is waited for separately.
        assertTrue(host.pumpUntil(() -> Backend.lastRequest("/pack/reportError") != null
                && Backend.lastRequest("/pack/reportError").get("msg").contains("pack/missing"), 10000));
    }

    /**
     * Reads a config through the basic plugin; the answer comes during the call.
     */
    private LinkedTreeMap<String, Object> getCfg(String type) {
        Opt_getCfg opt = new Opt_getCfg();
        opt.type = type;
        Reply<Result_getCfg> cfg = new Reply<>();
        basic.getCfg(activity, opt, cfg);
        return cfg.result.cfg;
    }

    private void refresh(String type) {
        Opt_refreshCfg opt = new Opt_refreshCfg();
        opt.type = type;
        basic.refreshCfg(activity, opt, new Reply<>());
    }
}
