package com.gd.sdk.invite;

import com.gd.sdk.dto.GDFBFriend;

import java.util.List;

/**
 * What the game asks the Facebook game-request dialog to send
 * (IXBEVEL.gamedreamerFacebookInviteWithFriends); it reaches GdFacebookInviteFriendsActivity as
 * JSON.
 */
public class GDFacebookInviteFrisContent {

    /**
     * Dialog title (required).
     */
    private String title;
    /**
     * Request message (required).
     */
    private String message;
    /**
     * Friends to invite; empty or null lets the player pick them in Facebook's own dialog.
     */
    private List<GDFBFriend> invitedFriList;

    /**
     * Title and message are both required; a missing one yields result code 401 or 402.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<GDFBFriend> getInvitedFriList() {
        return invitedFriList;
    }

    /**
     * Pass a non-empty list only to choose the recipients in code.
     */
    public void setInvitedFriList(List<GDFBFriend> invitedFriList) {
        this.invitedFriList = invitedFriList;
    }
}
