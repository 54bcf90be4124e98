package com.lorriria.nt.ability;

import com.lorriria.core.Msg;

/**
 * Errors common to every plugin.
 */
public class Msg_common extends Msg {
    /** An unexpected exception ended the operation. */
    public static final String CODE_unknownException = "unknownException";

    public Msg_common(String code) {
        // Common errors carry only a code.
        super(code, null);
    }
}
