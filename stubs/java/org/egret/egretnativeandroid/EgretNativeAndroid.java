package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for org.egret.egretnativeandroid.EgretNativeAndroid, the Egret Native runtime that runs
 * the HTML5 game (not served; its engine is native). It runs no game and shows nothing: the root
 * view is an empty FrameLayout (a new one after exitGame()), initialize(url) only notes the URL and
 * the preload path, and pause/resume do nothing.
 * <p>
 * The bridge is kept so that a runner or test can play the game's part: interfaces registered with
 * setExternalInterface (a later registration under the same name replaces the earlier one) are
 * called with {@link #callInterface(String, String)}, and every message the app sends with
 * callExternalInterface is recorded ({@link #getExternalCalls(String)}). {@link #current()} is the
 * instance created last.
 */
public class EgretNativeAndroid {

    /** Engine settings the app writes before initialize. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        /** Directory holding downloaded game packages (by URL path), or null. */
        public String preloadPath;
    }

    private static final String RUNTIME_VERSION = "1.0.0";

    private static EgretNativeAndroid sCurrent;

    /**
     * Only preloadPath is read here; the other fields change nothing.
     */
    public final Config config = new Config();

    private final Activity mActivity;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<String, INativePlayer.INativeInterface>();
    private final List<String[]> mExternalCalls = new ArrayList<String[]>();
    private FrameLayout mRootFrameLayout;
    private String mUrl;
    private String mPreloadPath;

    public EgretNativeAndroid(Activity activity) {
        mActivity = activity;
        sCurrent = this;
    }

    /** The instance created last, or null. */
    public static EgretNativeAndroid current() {
        return sCurrent;
    }

    /**
     * Always true here, while the runtime checks the device's OpenGL ES support.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public String getRuntimeVersion() {
        // A fixed value here, not the version of a runtime.
        return RUNTIME_VERSION;
    }

    /** Notes the game URL and config.preloadPath; false when there is no URL to start. */
    public boolean initialize(String url) {
        mUrl = url;
        mPreloadPath = config.preloadPath;
        return url != null && !url.isEmpty();
    }

    public FrameLayout getRootFrameLayout() {
        if (mRootFrameLayout == null) {
            mRootFrameLayout = new FrameLayout(mActivity);
        }
        return mRootFrameLayout;
    }

    /** Ends the game: the next getRootFrameLayout() hands out a new, detached root. */
    public void exitGame() {
        mRootFrameLayout = null;
        mUrl = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        mInterfaces.put(name, nativeInterface);
    }

    /** Records a message the app sends to the game under the given interface name. */
    public void callExternalInterface(String name, String message) {
        mExternalCalls.add(new String[]{name, message});
    }

    /**
     * Sends a message from the game to the interface registered under name (e.g. "J2N"), on the
     * calling thread. Returns false when no interface is registered under that name.
     */
    public boolean callInterface(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = mInterfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /** The messages the app has sent under name (e.g. "N2J"), oldest first. */
    public List<String> getExternalCalls(String name) {
        List<String> messages = new ArrayList<String>();
        for (String[] call : mExternalCalls) {
            if (call[0].equals(name)) {
                messages.add(call[1]);
            }
        }
        return messages;
    }

    /** The URL of the last initialize, or null when none ran or the game has exited since. */
    public String getInitializedUrl() {
        return mUrl;
    }

    /** config.preloadPath as it was at the last initialize. */
    public String getInitializedPreloadPath() {
        return mPreloadPath;
    }
}
