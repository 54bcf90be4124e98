package com.lorriria.nt.ability.plugin.login;

import com.lorriria.core.Msg;

/**
 * Errors of the login plugins: the adapter's message for its code (e.g. "vk_not_install") and
 * what went wrong.
 */
public class Msg_login extends Msg {

    /**
     * Code alone, with a null message.
     */
    public Msg_login(String code) {
        super(code, null);
    }

    public Msg_login(String code, String msg) {
        super(code, msg);
    }
}
