package com.gd.sdk.dto;

/**
 * The stored session of the logged-in account (GDInfoUserDB, through GDLib / GDAppInfo).
 */
public class GDInfoUser {

    private String userid;
    /**
     * Name shown for the account (guest id, email, phone or third-party name).
     */
    private String showname;
    private String sessionid;
    private String token;
    /**
     * 1 third party, 2 guest, 3 email, 4 phone.
     */
    private int loginType;
    /**
     * Third-party channel (GDConfig.THIRD_TYPE_*), for loginType 1.
     */
    private int thirdType;

    /**
     * Names differ from User's in case (userid, not userId); keep that in mind when copying
     * between them.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Unset stays 0, which is none of the four login types.
     */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Has a meaning only for loginType 1; ignore it for guest, email and phone logins.
     */
    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }
}
