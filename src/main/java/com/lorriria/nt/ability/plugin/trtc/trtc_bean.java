package com.lorriria.nt.ability.plugin.trtc;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * Data of a TRTC room event: the remote user (and why they left), or the volume of each user
 * speaking with the total volume.
 */
public class trtc_bean {
    public String userId;
    /**
     * Set only for "onRemoteUserLeaveRoom"; 0 in other events.
     */
    public int reason;
    /**
     * Set only for "onUserVoiceVolume"; null in other events.
     */
    public ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes;
    public int totalVolume;
}
