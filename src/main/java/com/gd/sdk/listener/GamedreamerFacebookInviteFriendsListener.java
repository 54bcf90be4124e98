package com.gd.sdk.listener;

import com.gd.sdk.invite.GDFaceBookInviteFrisResult;

/**
 * Result of inviting Facebook friends.
 */
public interface GamedreamerFacebookInviteFriendsListener {
    /**
     * Failures arrive here too; read result.getCode(), not just the lists.
     */
    void onFaceBookInviteFriendResult(GDFaceBookInviteFrisResult result);
}
