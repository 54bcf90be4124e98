package com.lorriria.nt.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gd.bwcjandroid.AppHost;
import com.lorriria.PluginHostActivity;
import com.lorriria.Reply;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.core.MsgException;
import com.lorriria.nt.ability.plugin.basic.PluginAdapter_basic;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic;
import com.lorriria.nt.ability.plugin.one_sentence.PluginAdapter_tencent;
import com.lorriria.nt.ability.plugin.one_sentence.Plugin_tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** L1: a host app gates a plugin (isEnabled), initialises it and boots it (PluginAdapter's rules). */
@RunWith(RobolectricTestRunner.class)
public class PluginAdapterTest {

    @Test
    public void aPresentPluginIsEnabledInitialisedAndBootedWithAllItsApis() {
        Activity activity = new AppHost().launch(PluginHostActivity.class, null);
        PluginAdapter_tencent tencent = new PluginAdapter_tencent();
        tencent.plugin = new Plugin_tencent();
        // The gate is checked before init, as a host would before using the plugin.
        assertTrue(tencent.isEnabled(activity));
        tencent.init(activity);
        Reply<PluginAdapter.Info> booted = new Reply<>();
        tencent.boot(activity, booted);

        // Boot answers once, and before this line: nothing is pumped, so the answer came during
        // the call.
        assertEquals(1, booted.count);
        assertEquals("tencent", booted.result.name);
        assertEquals("1.0.2", booted.result.version);
        assertNull(booted.result.err);
        // With no disabled list, the adapter covers every API the plugin declares.
        assertNull(booted.result.disabledList);
        // init filled the adapter's messages: its codes read as texts
        assertEquals("recognize result is null", tencent.getSubMsgCodeByOriginCode(30005));

        // the basic adapter implements every API its plugin declares
        PluginAdapter_basic basic = new PluginAdapter_basic();
        basic.plugin = new Plugin_basic();
        Reply<PluginAdapter.Info> basicBooted = new Reply<>();
        basic.boot(activity, basicBooted);
        assertNull(basicBooted.result.disabledList);
    }

    @Test
    public void gateNeedsTheClassAndTheStringAndBootAlwaysAnswersSuccess() {
        Activity activity = new AppHost().launch(PluginHostActivity.class, null);
        PluginAdapter<Plugin> adapter = new PluginAdapter<>();
        // With neither gate set, an adapter is enabled.
        assertTrue(adapter.isEnabled(activity));
        adapter.classPath2CheckEnabled = "com.example.NoSuchSdk";
        assertFalse(adapter.isEnabled(activity));
        // Both gates must pass: a loadable class with a missing string resource still leaves the
        // adapter disabled.
        adapter.classPath2CheckEnabled = "com.tencent.trtc.TRTCCloud";
        adapter.stringXml2CheckEnabled = "no_such_plugin_key";
        assertFalse(adapter.isEnabled(activity));
        adapter.stringXml2CheckEnabled = "tencent_voice_app_id";
        assertTrue(adapter.isEnabled(activity));

        // APIs the plugin declares but the adapter lacks are listed as disabled
        adapter.plugin = new Plugin();
        adapter.plugin.apiList.addAll(Arrays.asList("enterRoom", "exitRoom"));
        // The adapter has only enterRoom, so exitRoom is the one reported disabled.
        adapter.apiList.add("enterRoom");
        Reply<PluginAdapter.Info> booted = new Reply<>();
        adapter.boot(activity, booted);
        assertEquals(Arrays.asList("exitRoom"), booted.result.disabledList);
        assertNull(booted.result.err);

        // a failing boot still answers success, with the error in the info
        final Msg refused = new Msg("noLicence", "refused");
        // onBoot throws; boot catches the MsgException and still answers through the callback,
        // once.
        PluginAdapter<Plugin> failing = new PluginAdapter<Plugin>() {
            @Override
            protected void onBoot(Activity act, Info info, Callback<Info> cb) {
                throw new MsgException(refused);
            }
        };
        failing.plugin = new Plugin();
        Reply<PluginAdapter.Info> failed = new Reply<>();
        failing.boot(activity, failed);
        assertEquals(1, failed.count);
        // A null msg means success; the refusal travels in Info.err as the very same instance.
        assertNull(failed.msg);
        assertSame(refused, failed.result.err);

        // without its plugin the boot fails with the unknown-exception message
        Reply<PluginAdapter.Info> noPlugin = new Reply<>();
        // No plugin is set, so boot fails inside and reports the unknown-exception code in
        // Info.err.
        new PluginAdapter<Plugin>().boot(activity, noPlugin);
        assertEquals(Msg_common.CODE_unknownException, noPlugin.result.err.code);
    }
}
