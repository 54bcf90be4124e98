package com.lorriria.nt.ability.plugin.trtc;

import android.app.Activity;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

/**
 * Voice chat through Tencent TRTC: enters and leaves an audio-call room, captures and mutes the
 * microphone, mutes the others, and reports volumes. Each call answers through its callback with
 * status 1 (done) or 0 (failed); room events go out on the plugin's emitter. Works right after
 * construction (the TRTC instance is taken on the first call).
 */
public class PluginAdapter_trtc extends PluginAdapter<Plugin_trtc> {

    /**
     * Taken by getTRTCCloud on the first call and kept after that; its listener is set only then.
     */
    private TRTCCloud mTRTCCloud;
    /** Answered when TRTC reports the room entered (or not). */
    private Callback<Plugin_trtc.Result_enterRoom> mEnterRoomCallback;
    /** Answered when TRTC reports the room left. */
    private Callback<Plugin_trtc.Result_exitRoom> mExitRoomCallback;

    public PluginAdapter_trtc() {
        classPath2CheckEnabled = "com.tencent.trtc.TRTCCloud";
        name = "trtc";
        version = "1.0.0";

        // These names must match the methods below and the list in Plugin_trtc.
        apiList.add("enterRoom");
        apiList.add("exitRoom");
        apiList.add("startLocalAudio");
        apiList.add("muteLocalAudio");
        apiList.add("muteAllRemoteAudio");
        apiList.add("enableAudioVolumeEvaluation");
    }

    private TRTCCloud getTRTCCloud(Activity activity) {
        if (mTRTCCloud == null) {
            // The application context, so the shared TRTC instance does not keep this activity
            // alive.
            mTRTCCloud = TRTCCloud.sharedInstance(activity.getApplicationContext());
            mTRTCCloud.setListener(new TRTCCloudListener() {
                @Override
                public void onEnterRoom(long result) {
                    // result > 0: entered after that many ms; < 0: error code.
                    Callback<Plugin_trtc.Result_enterRoom> callback = mEnterRoomCallback;
                    mEnterRoomCallback = null;
                    if (callback != null) {
                        // Only a positive result is success; 0 and error codes both give status 0.
                        callback.success(new Plugin_trtc.Result_enterRoom(result > 0 ? 1 : 0));
                    }
                }

                @Override
                public void onExitRoom(int reason) {
                    Callback<Plugin_trtc.Result_exitRoom> callback = mExitRoomCallback;
                    mExitRoomCallback = null;
                    if (callback != null) {
                        // Every exit reason is reported as status 1.
                        callback.success(new Plugin_trtc.Result_exitRoom(1));
                    }
                }

                @Override
                public void onRemoteUserEnterRoom(String userId) {
                    trtc_bean bean = new trtc_bean();
                    bean.userId = userId;
                    // Room events are not tied to a call; they go to whoever listens on the
                    // emitter.
                    emit("onRemoteUserEnterRoom", bean);
                }

                @Override
                public void onRemoteUserLeaveRoom(String userId, int reason) {
                    trtc_bean bean = new trtc_bean();
                    bean.userId = userId;
                    bean.reason = reason;
                    emit("onRemoteUserLeaveRoom", bean);
                }

                @Override
                public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                    trtc_bean bean = new trtc_bean();
                    bean.userVolumes = userVolumes;
                    bean.totalVolume = totalVolume;
                    emit("onUserVoiceVolume", bean);
                }
            });
        }
        return mTRTCCloud;
    }

    public void enterRoom(Activity activity, Plugin_trtc.Opt_enterRoom opt, Callback<Plugin_trtc.Result_enterRoom> callback) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = opt.sdkAppId;
        params.userId = opt.userId;
        params.userSig = opt.userSig;
        params.strRoomId = opt.strRoomId;
        // Only the latest callback is kept. It is set before entering, so an answer that comes at
        // once finds it. A second enterRoom before the answer replaces the first callback, and the
        // first is never called.
        mEnterRoomCallback = callback;
        getTRTCCloud(activity).enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    public void exitRoom(Activity activity, Plugin_trtc.Opt_exitRoom opt, Callback<Plugin_trtc.Result_exitRoom> callback) {
        // As with enterRoom, the callback is set before the call, and a second exitRoom replaces
        // an unanswered one.
        mExitRoomCallback = callback;
        getTRTCCloud(activity).exitRoom();
    }

    public void startLocalAudio(Activity activity, Plugin_trtc.Opt_startLocalAudio opt, Callback<Plugin_trtc.Result_startLocalAudio> callback) {
        // Answered with 1 at once. TRTC's own outcome is not checked here, nor in the three
        // methods below.
        getTRTCCloud(activity).startLocalAudio();
        callback.success(new Plugin_trtc.Result_startLocalAudio(1));
    }

    public void muteLocalAudio(Activity activity, Plugin_trtc.Opt_muteLocalAudio opt, Callback<Plugin_trtc.Result_muteLocalAudio> callback) {
        getTRTCCloud(activity).muteLocalAudio(opt.mute);
        callback.success(new Plugin_trtc.Result_muteLocalAudio(1));
    }

    public void muteAllRemoteAudio(Activity activity, Plugin_trtc.Opt_muteAllRemoteAudio opt, Callback<Plugin_trtc.Result_muteAllRemoteAudio> callback) {
        getTRTCCloud(activity).muteAllRemoteAudio(opt.mute);
        callback.success(new Plugin_trtc.Result_muteAllRemoteAudio(1));
    }

    public void enableAudioVolumeEvaluation(Activity activity, Plugin_trtc.Opt_enableAudioVolumeEvaluation opt, Callback<Plugin_trtc.Result_enableAudioVolumeEvaluation> callback) {
        getTRTCCloud(activity).enableAudioVolumeEvaluation(opt.interval, opt.enableVad);
        callback.success(new Plugin_trtc.Result_enableAudioVolumeEvaluation(1));
    }
}
