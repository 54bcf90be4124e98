package com.gd.platform.listener;

import java.util.HashMap;

/**
 * Told by {@code GDLoginFreeAction} when the saved login-free token of an account is no longer
 * valid; the data holds the account ({@code userId}, {@code username}, {@code sitecode}).
 */
public interface GDLoginFreeTokenInvalidListener {
    /**
     * Values are typed Object. Cast each one to the type the caller stored under that key.
     */
    void onLoginFreeTokenInvalidListener(HashMap<String, Object> data);
}
