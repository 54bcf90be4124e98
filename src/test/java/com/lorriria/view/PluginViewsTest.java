package com.lorriria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.gd.bwcjandroid.AppHost;
import com.lorriria.PluginHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * L9 the React Native view and L10 the splash video, in a host app's screen (React Native and the
 * video player are plain stand-ins: no JS runs, no video plays).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginViewsTest {

    /** A host app that hosts React Native. */
    public static class ReactHostApplication extends Application implements ReactApplication {
        private final ReactNativeHost host = new ReactNativeHost(this);

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }
    }

    /**
     * Runs under ReactHostApplication, so the app is a ReactApplication with a single
     * ReactNativeHost.
     */
    @Test
    @Config(application = ReactHostApplication.class)
    public void reactViewMountsTheComponentAndHandsTheBackKeyBack() {
        AppHost host = new AppHost();
        PluginHostActivity activity = host.launch(PluginHostActivity.class, null);
        Bundle props = new Bundle();
        props.putString("componentName", "game_lobby");
        ReactView view = new ReactView(activity, props);
        activity.setContentView(view);
        // The second argument lands under "res" in the app properties; an empty first argument
        // leaves "err" out.
        view.addReactView("", "{\"env\":\"release\"}");

        ReactView.ReactViewInner root = (ReactView.ReactViewInner) view.getChildAt(0);
        assertEquals("game_lobby", root.getJSModuleName());
        assertEquals("{\"env\":\"release\"}", root.getAppProperties().getString("res"));
        assertFalse(root.getAppProperties().containsKey("err"));
        // no JS takes the back key: the host's own back handling runs
        view.onBackPressed();
        assertEquals(1, activity.defaultBackPressed);

        // After removal the module name is cleared, and back presses no longer reach the host's
        // default handling, so the count stays 1.
        view.removeReactView();
        assertNull(root.getJSModuleName());
        view.onBackPressed();
        assertEquals(1, activity.defaultBackPressed);

        // With null props and an error text, the module name falls back to "moac_rn".
        ReactView plain = new ReactView(activity, null);
        plain.addReactView("load failed", "");
        assertEquals("moac_rn", ((ReactView.ReactViewInner) plain.getChildAt(0)).getJSModuleName());
    }

    @Test
    public void splashVideoEndsAfterTenSecondsOrWhenDismissed() {
        AppHost host = new AppHost();
        PluginHostActivity activity = host.launch(PluginHostActivity.class, null);
        // Index 0 counts completions and index 1 counts errors; an array lets the anonymous
        // callback change them.
        final int[] ended = new int[2];
        VideoView.OnPlayCallback callback = new VideoView.OnPlayCallback() {
            @Override
            public void playComplete() {
                ended[0]++;
            }

            @Override
            public void playError() {
                ended[1]++;
            }
        };
        DkVideoView.show(activity, callback);
        host.pump(100);
        Dialog splash = host.topDialog();
        assertTrue(splash instanceof DkVideoView.DefineDialog);
        // the player shows the app's raw modo_logo video
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof com.dueeeke.videoplayer.player.VideoView);
        // At 9100 ms in, the splash still shows; at 10200 ms it is gone, so the ten-second limit
        // lies between.
        host.pump(9000);
        assertTrue(splash.isShowing());
        host.pump(1100);
        assertFalse(splash.isShowing());
        assertEquals(1, ended[0]);

        // dismissed by the host: no callback, also not when the ten seconds are up
        DkVideoView.show(activity, callback);
        host.pump(100);
        DkVideoView.dismiss();
        host.pump(10500);
        assertNull(host.topDialog());
        assertEquals(1, ended[0]);
        assertEquals(0, ended[1]);
    }
}
