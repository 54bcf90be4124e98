package com.lorriria.nt.ability.plugin.one_sentence;

import com.lorriria.core.Msg;

/**
 * Errors of the speech-to-text plugin: the adapter's message for its code (e.g. "recognize result
 * is null") or the service's error code, and what went wrong.
 */
public class Msg_sentence extends Msg {

    /**
     * Code alone, such as the adapter's own messages; the message stays null.
     */
    public Msg_sentence(String code) {
        super(code, null);
    }

    public Msg_sentence(String code, String msg) {
        super(code, msg);
    }
}
