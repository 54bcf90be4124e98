package com.lorriria.nt.ability.plugin.trtc;

import com.lorriria.nt.ability.Plugin;

/**
 * The voice-chat plugin (Tencent TRTC): its API list and the options and results of each call.
 * A result's status is 1 when the call succeeded and 0 when it failed. Its emitter sends
 * "onRemoteUserEnterRoom", "onRemoteUserLeaveRoom" and "onUserVoiceVolume" with a
 * {@link trtc_bean}.
 */
public class Plugin_trtc extends Plugin {

    public Plugin_trtc() {
        // Keep these names the same as PluginAdapter_trtc's apiList.
        apiList.add("enterRoom");
        apiList.add("exitRoom");
        apiList.add("startLocalAudio");
        apiList.add("muteLocalAudio");
        apiList.add("muteAllRemoteAudio");
        apiList.add("enableAudioVolumeEvaluation");
    }

    public static class Opt_enterRoom {
        /**
         * These four fields are copied unchanged into TRTCParams by the adapter.
         */
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
    }

    public static class Result_enterRoom {
        public int status;

        /**
         * 1 when TRTC reports a positive enter result, 0 for anything else.
         */
        public Result_enterRoom(int status) {
            this.status = status;
        }
    }

    public static class Opt_exitRoom {
    }

    public static class Result_exitRoom {
        public int status;

        /**
         * The adapter always sets 1, whatever reason TRTC gives for leaving.
         */
        public Result_exitRoom(int status) {
            this.status = status;
        }
    }

    public static class Opt_startLocalAudio {
    }

    public static class Result_startLocalAudio {
        public int status;

        public Result_startLocalAudio(int status) {
            this.status = status;
        }
    }

    public static class Opt_muteLocalAudio {
        /**
         * true mutes, false unmutes again.
         */
        public boolean mute;
    }

    public static class Result_muteLocalAudio {
        public int status;

        public Result_muteLocalAudio(int status) {
            this.status = status;
        }
    }

    public static class Opt_muteAllRemoteAudio {
        /**
         * true silences every remote user, false lets them be heard again.
         */
        public boolean mute;
    }

    public static class Result_muteAllRemoteAudio {
        public int status;

        public Result_muteAllRemoteAudio(int status) {
            this.status = status;
        }
    }

    /** interval: milliseconds between two volume reports; enableVad: detect voice activity. */
    public static class Opt_enableAudioVolumeEvaluation {
        public boolean enableVad;
        public int interval;
    }

    public static class Result_enableAudioVolumeEvaluation {
        public int status;

        public Result_enableAudioVolumeEvaluation(int status) {
            this.status = status;
        }
    }
}
