package com.gd.platform.dto;

/**
 * One account bound to the player's login, as offered by the "log in with your bound account"
 * dialog (GDBindingAccountTips).
 */
public class GDBindingAccount {

    /**
     * 3 email, 4 phone, 5 Facebook, 6 LINE, 7 Twitter, 8 Google, 9 Apple, 11 WhatsApp.
     */
    public int type;
    /**
     * Login channel name of the type ("email", "phone", "fb", "line", ...).
     */
    public String typeName;
    /**
     * Account name (shown for email and phone).
     */
    public String accountName;
}
