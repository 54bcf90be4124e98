package com.gd.sdk.dto;

/**
 * A Facebook friend who plays the game, handed to the game as a JSON list
 * (GamedreamerFacebookGetInvitableFriListener.onResult).
 */
public class GDFBFriend {

    /**
     * The friend's game user id.
     */
    private String userId;
    /**
     * The friend's Facebook id.
     */
    private String id;
    private String name;
    private String pictureUrl;

    /**
     * The game's id; use it, not id, to find the friend in game data.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Facebook id, not the game's userId; app-request sender ids (fromIdSet) are of this kind.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
