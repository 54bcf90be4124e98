package com.gd.sdk.invite;

/**
 * Which Facebook friends IXBEVEL.facebookGetFriList asks for. The friend screen fetches the friends
 * who also play the game (Graph "/me/friends"), the only list Facebook gives.
 */
public enum GDGetFBFriendsMode {
    /**
     * Friends who also play the game.
     */
    FRIENDS
}
