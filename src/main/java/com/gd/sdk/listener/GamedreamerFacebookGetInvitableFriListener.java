package com.gd.sdk.listener;

import com.gd.sdk.dto.GDFBFriend;
import java.util.List;

/**
 * Result of fetching the Facebook friends that can be invited.
 */
public interface GamedreamerFacebookGetInvitableFriListener {
    /**
     * Each GDFBFriend carries both ids: userId for the game, id for Facebook.
     */
    void onResult(List<GDFBFriend> fbFriendList);
    void onFail(String msg);
}
