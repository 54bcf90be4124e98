package com.tencent.trtc;

import android.content.Context;

/**
 * Stand-in for com.tencent.trtc.TRTCCloud of the Tencent TRTC voice SDK (not served), with only
 * the members PluginAdapter_trtc calls. There is no TRTC service here: entering a room succeeds
 * at once, locally, and nobody else is ever in it, so no remote user enters or leaves and no
 * volume is reported; audio capture and muting do nothing. Listener calls come on the calling
 * thread.
 */
public class TRTCCloud {

    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    /** Reports the room entered after 1 ms (a positive result means entered). */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        // params and scene are ignored: any userSig enters, where TRTC reports a negative result.
        if (mListener != null) {
            mListener.onEnterRoom(1);
        }
    }

    /** Reports the room left (reason 0: left by this user). */
    public void exitRoom() {
        if (mListener != null) {
            mListener.onExitRoom(0);
        }
    }

    public void startLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs, boolean enableVad) {
    }
}
