package com.gd.sdk.listener;

import java.util.HashMap;

/**
 * Member-center callback with bind results: closed, logged out, or an account bound ({@code
 * bindType}).
 */
public interface GamedreamerMemberBindListener {
    void onClose();
    void onLogout();
    /**
     * bindType in params names the bound account; values are Object.
     */
    void onBind(HashMap<String, Object> params);
}
