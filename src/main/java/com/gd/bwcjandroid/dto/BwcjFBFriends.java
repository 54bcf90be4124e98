package com.gd.bwcjandroid.dto;

/**
 * A Facebook friend who plays the game, in the shape the game expects ([{userId, avatarUrl,
 * nickName}]).
 */
public class BwcjFBFriends {

    /**
     * Each field stays null until its setter runs; the getters return exactly what was set, with
     * no default or trimming.
     */
    private String userId;
    private String avatarUrl;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
