package com.tencent.trtc;

/**
 * Stand-in for com.tencent.trtc.TRTCCloudDef of the Tencent TRTC voice SDK (not served): the room
 * parameters, the scene and the volume entry PluginAdapter_trtc uses.
 */
public class TRTCCloudDef {

    /** Audio call: everyone in the room may speak. */
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;

    /** Where and as whom to enter a room. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
    }

    /** Volume (0-100) of one user's voice. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
