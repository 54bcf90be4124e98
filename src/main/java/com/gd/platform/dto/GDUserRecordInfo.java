package com.gd.platform.dto;

/**
 * One account that logged in on this device (login record database, GDUserRecordDb), offered for
 * switching accounts.
 */
public class GDUserRecordInfo {

    /**
     * These are plain fields with no checks: setters store values as given, so a null id or name
     * stays null until read.
     */
    private String userId;
    private String userName;
    private String userSessionid;
    /**
     * 1 third party, 2 guest, 3 email, 4 phone.
     */
    private int userLoginType;
    /**
     * Third-party channel (GDConfig.THIRD_TYPE_*).
     */
    private int thirdType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSessionid() {
        return userSessionid;
    }

    public void setUserSessionid(String userSessionid) {
        this.userSessionid = userSessionid;
    }

    public int getUserLoginType() {
        return userLoginType;
    }

    public void setUserLoginType(int userLoginType) {
        this.userLoginType = userLoginType;
    }

    /**
     * Read this together with getUserLoginType. thirdType only names a channel when the login type
     * is 1 (third party).
     */
    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }
}
