package com.gd.sdk.dto;

import java.io.Serializable;

/**
 * The logged-in player handed to the game by the login listener
 * (GamedreamerLoginListener.onLogin). It travels as JSON (GDUtil.toJson / toExtraJson) and is
 * parsed back with fastjson, so every field has a getter and a setter; to the server list after a
 * login it travels as an intent extra (GdServerActivity.EXTRA_USER).
 */
public class User implements Serializable {

    /**
     * Property names are the JSON keys the game parses; renaming a getter or setter changes the
     * JSON.
     */
    private String userId;
    private String sessionId;
    private String token;
    /**
     * 1 third party, 2 guest, 3 email, 4 phone (the server's currentType).
     */
    private int loginType;
    /**
     * "tourist", "account" or the third-party channel name.
     */
    private String siteName;
    /**
     * 1 when the login was done automatically (GdAutoLoginActivity).
     */
    private int isAuto;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 0 only when unset; a real login carries 1 to 4.
     */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * For third-party logins this holds the channel name, not one of the two fixed words.
     */
    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * Any value but 1 means the player logged in by hand.
     */
    public int getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }
}
