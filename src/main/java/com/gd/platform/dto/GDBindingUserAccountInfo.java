package com.gd.platform.dto;

/**
 * One account bound to the logged-in account, as the login replies list it ({type, username}).
 */
public class GDBindingUserAccountInfo {

    /**
     * 3 email, 4 phone, 5 Facebook, 6 LINE, 7 Twitter, 8 Google, 9 Apple, 11 WhatsApp.
     */
    private int type;
    /**
     * The account name within the channel given by type. A type that is never set stays 0, which
     * matches none of the listed channels.
     */
    private String username;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
