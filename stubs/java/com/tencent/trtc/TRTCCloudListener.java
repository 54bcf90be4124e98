package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Stand-in for com.tencent.trtc.TRTCCloudListener of the Tencent TRTC voice SDK (not served): the
 * room callbacks PluginAdapter_trtc overrides; each does nothing unless overridden.
 */
public abstract class TRTCCloudListener {

    /** result > 0: the room was entered after that many milliseconds; result < 0: an error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }
}
