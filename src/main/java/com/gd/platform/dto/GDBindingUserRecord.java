package com.gd.platform.dto;

/**
 * The accounts bound to one user, as stored in the binding record database
 * (GDBindingUserRecordDb).
 */
public class GDBindingUserRecord {

    private String userId;
    /**
     * Phone, email, Facebook and LINE each keep a type code beside their account name. A type that
     * is never set stays 0, which is none of the binding codes (3 email, 4 phone, 5 Facebook, 6
     * LINE).
     */
    private int userTypePhone;
    private String userPhoneName;
    private int userTypeEmail;
    private String userEmailName;
    private int userTypeFacebook;
    private String userFacebookName;
    private int userTypeLine;
    private String userLineName;
    /**
     * Google, Twitter, Apple and WhatsApp have no type field, so for them the name is all the
     * record holds. Any of these names stays null until set.
     */
    private String userGoogleName;
    private String userTwitterName;
    private String userAppleName;
    private String userWhatsAppName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserTypePhone() {
        return userTypePhone;
    }

    public void setUserTypePhone(int userTypePhone) {
        this.userTypePhone = userTypePhone;
    }

    public String getUserPhoneName() {
        return userPhoneName;
    }

    public void setUserPhoneName(String userPhoneName) {
        this.userPhoneName = userPhoneName;
    }

    public int getUserTypeEmail() {
        return userTypeEmail;
    }

    public void setUserTypeEmail(int userTypeEmail) {
        this.userTypeEmail = userTypeEmail;
    }

    public String getUserEmailName() {
        return userEmailName;
    }

    public void setUserEmailName(String userEmailName) {
        this.userEmailName = userEmailName;
    }

    public int getUserTypeFacebook() {
        return userTypeFacebook;
    }

    public void setUserTypeFacebook(int userTypeFacebook) {
        this.userTypeFacebook = userTypeFacebook;
    }

    public String getUserFacebookName() {
        return userFacebookName;
    }

    public void setUserFacebookName(String userFacebookName) {
        this.userFacebookName = userFacebookName;
    }

    public int getUserTypeLine() {
        return userTypeLine;
    }

    public void setUserTypeLine(int userTypeLine) {
        this.userTypeLine = userTypeLine;
    }

    public String getUserLineName() {
        return userLineName;
    }

    public void setUserLineName(String userLineName) {
        this.userLineName = userLineName;
    }

    public String getUserGoogleName() {
        return userGoogleName;
    }

    public void setUserGoogleName(String userGoogleName) {
        this.userGoogleName = userGoogleName;
    }

    public String getUserTwitterName() {
        return userTwitterName;
    }

    public void setUserTwitterName(String userTwitterName) {
        this.userTwitterName = userTwitterName;
    }

    public String getUserAppleName() {
        return userAppleName;
    }

    public void setUserAppleName(String userAppleName) {
        this.userAppleName = userAppleName;
    }

    public String getUserWhatsAppName() {
        return userWhatsAppName;
    }

    public void setUserWhatsAppName(String userWhatsAppName) {
        this.userWhatsAppName = userWhatsAppName;
    }
}
