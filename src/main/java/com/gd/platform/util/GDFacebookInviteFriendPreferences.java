package com.gd.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Private "gd_facebook_invite_friend_sp" preferences holding, per user and server, the ids of the
 * Facebook friends already invited.
 */
public class GDFacebookInviteFriendPreferences {
    private static final String FILE_NAME = "gd_facebook_invite_friend_sp";
    private static final String INVITED_FRIENDS = "invitedFriends";

    private final SharedPreferences mSharedPreferences;

    public GDFacebookInviteFriendPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A modifiable copy of the invited friend ids; empty when none were saved.
     */
    public Set<String> getInvitedFriends(String userId, String serverCode) {
        // The copy is needed because the set getStringSet returns must not be modified. Edits to
        // it are not reliably saved.
        return new HashSet<>(mSharedPreferences.getStringSet(getKey(userId, serverCode),
                new HashSet<String>()));
    }

    /**
     * Replaces the invited friend ids; true when they were written to storage.
     */
    public boolean setInvitedFriend(String userId, String serverCode, Set<String> invitedFriends) {
        // commit blocks until the write ends, so the returned boolean reflects the disk write.
        // Storing a new set keeps later changes to the caller's set out of the stored one.
        return mSharedPreferences.edit()
                .putStringSet(getKey(userId, serverCode), new HashSet<>(invitedFriends))
                .commit();
    }

    private String getKey(String userId, String serverCode) {
        // User "u1" on server "s2" gives the key invitedFriends_u1_s2.
        return INVITED_FRIENDS + "_" + userId + "_" + serverCode;
    }
}
