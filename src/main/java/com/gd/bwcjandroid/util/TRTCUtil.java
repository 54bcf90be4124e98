/*
 * Wraps a TRTC plugin adapter behind a lazily created singleton so screens can drive one shared
 * audio session. `init` builds the adapter and its plugin, keeps the activity, and registers three
 * event listeners on the plugin's emitter. Every other session method logs a tag and forwards to
 * the adapter with that stored activity and the caller's callback, so `init` must run before any
 * of them. `TRTCPermissionCheck` only reports whether the microphone permission is already
 * granted.
 */
package com.gd.bwcjandroid.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.XXPermissions;
import com.lorriria.core.Callback;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.plugin.trtc.PluginAdapter_trtc;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;

public class TRTCUtil {
    private static final String TAG = "TRTCUtil";

    private static final int MIC_REQUEST_CODE = 1551;
    /**
     * Created on the first `getInstance` call and reused afterwards.
     */
    private static TRTCUtil instance;

    /**
     * Static and null until the first `init`, so any forwarding method called before `init` has no
     * adapter to use.
     */
    private static PluginAdapter_trtc TRTC;
    /**
     * Makes `init` run once per instance: later calls keep the first adapter, activity and
     * listeners and ignore their own arguments.
     */
    private boolean mHasInit = false;
    private Activity activity;

    private static final String SUCCESS = "1";
    private static final String FAILED = "0";
    private static final String CANCEL = "-1";


    public static TRTCUtil getInstance() {

        // Locking on the class makes concurrent first calls share one instance instead of each
        // creating its own.
        synchronized (TRTCUtil.class) {
            if (instance == null) {
                instance = new TRTCUtil();
            }
        }
        return instance;
    }

    public void init(Activity activity, Emitter.Listener onRemoteUserEnterRoomListener, Emitter.Listener onRemoteUserLeaveRoomListener, Emitter.Listener onUserVoiceVolumeListene) {
        if (!mHasInit) {
            // The plugin is attached before the listeners are registered on its emitter. Room join
            // and leave and voice volume events therefore arrive through these listeners, not
            // through the per-call `Callback` arguments.
            TRTC = new PluginAdapter_trtc();
            TRTC.plugin = new Plugin_trtc();
            this.activity = activity;
            mHasInit = true;
            Log(LogLevel.INFO, "初始化成功！");

            ((Plugin_trtc) TRTC.plugin).emitter.on("onRemoteUserEnterRoom", onRemoteUserEnterRoomListener);
            ((Plugin_trtc) TRTC.plugin).emitter.on("onRemoteUserLeaveRoom", onRemoteUserLeaveRoomListener);
            ((Plugin_trtc) TRTC.plugin).emitter.on("onUserVoiceVolume", onUserVoiceVolumeListene);


        }

    }

    public void enableAudioVolumeEvaluation(Plugin_trtc.Opt_enableAudioVolumeEvaluation opt, Callback<Plugin_trtc.Result_enableAudioVolumeEvaluation> callback) {
        Log(LogLevel.DEBUG, "enableAudioVolumeEvaluation");
        TRTC.enableAudioVolumeEvaluation(activity, opt, callback);
    }

    public void startLocalAudio(Callback<Plugin_trtc.Result_startLocalAudio> callback) {
        Log(LogLevel.DEBUG, "startLocalAudio");
        // No options object is passed, so the plugin applies whatever it does for a null option.
        TRTC.startLocalAudio(activity, null, callback);
    }

    public void muteAllRemoteAudio(Plugin_trtc.Opt_muteAllRemoteAudio opt, Callback<Plugin_trtc.Result_muteAllRemoteAudio> callback) {
        Log(LogLevel.DEBUG, "muteAllRemoteAudio");
        TRTC.muteAllRemoteAudio(activity, opt, callback);
    }

    public void muteLocalAudio(Plugin_trtc.Opt_muteLocalAudio opt, Callback<Plugin_trtc.Result_muteLocalAudio> callback) {
        Log(LogLevel.DEBUG, "muteLocalAudio");
        TRTC.muteLocalAudio(activity, opt, callback);
    }

    public void exitRoom(Callback<Plugin_trtc.Result_exitRoom> callback) {
        Log(LogLevel.DEBUG, "exitRoom");
        // Like `startLocalAudio`, this passes null options and relies only on the callback for the
        // result.
        TRTC.exitRoom(activity, null, callback);
    }

    public void enterRoom(Plugin_trtc.Opt_enterRoom opt, Callback<Plugin_trtc.Result_enterRoom> callback) {
        Log(LogLevel.DEBUG, "enterRoom");
        TRTC.enterRoom(activity, opt, callback);
    }

    /**
     * Only reads the current grant state for RECORD_AUDIO and never asks the user, so requesting
     * the permission is left to the caller.
     */
    public boolean TRTCPermissionCheck(Context context) {
        if (XXPermissions.isGranted(context, Manifest.permission.RECORD_AUDIO)) {
            Log(LogLevel.INFO, "录音权限已获取！");
            return true;
        } else {
            Log(LogLevel.INFO, "录音权限未获取！");
            return false;
        }
    }


    /**
     * Levels run from 1, the most severe, to 5, the most verbose; this class passes only DEBUG and
     * INFO.
     */
    private static class LogLevel {
        public static final int ERROR = 1;
        public static final int WARNING = 2;
        public static final int DEBUG = 3;
        public static final int INFO = 4;
        public static final int VERBOSE = 5;
    }

    // Logging is disabled; messages are discarded.
    private void Log(int level, String msg) {
    }


}
