package com.gd.sdk.invite;

import java.util.List;

/**
 * Result of a Facebook game-request invite, handed to the game as JSON
 * (GamedreamerFacebookInviteFriendsListener).
 */
public class GDFaceBookInviteFrisResult {

    /**
     * 200 invited, 201 invited with repeats, 202 invited but not cached, 300/301 error, 302
     * cancelled, 401/402 missing title/message.
     */
    private int code;
    private String message;
    /**
     * The inviting player's Facebook id.
     */
    private String facebookId;
    /**
     * Friends invited for the first time; null when all were invited before.
     */
    private List<String> invitedFriendsIdList;
    /**
     * All recipients of this request.
     */
    private List<String> allInvitedFriendsIdList;
    /**
     * Number of first-time invitations.
     */
    private int numOfInvited;

    /**
     * Codes 2xx mean the request was sent; 3xx and 4xx mean it was not.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * Null, not empty, when every recipient was invited before; check before iterating.
     */
    public List<String> getInvitedFriendsIdList() {
        return invitedFriendsIdList;
    }

    public void setInvitedFriendsIdList(List<String> invitedFriendsIdList) {
        this.invitedFriendsIdList = invitedFriendsIdList;
    }

    /**
     * Includes the repeat invitations, so it is at least as long as invitedFriendsIdList.
     */
    public List<String> getAllInvitedFriendsIdList() {
        return allInvitedFriendsIdList;
    }

    public void setAllInvitedFriendsIdList(List<String> allInvitedFriendsIdList) {
        this.allInvitedFriendsIdList = allInvitedFriendsIdList;
    }

    /**
     * Counts first-time invitations only: 3 recipients, 1 of them invited before, gives 2.
     */
    public int getNumOfInvited() {
        return numOfInvited;
    }

    public void setNumOfInvited(int numOfInvited) {
        this.numOfInvited = numOfInvited;
    }
}
