package com.lorriria.core;

/**
 * Error message of the plugin library: a code (plugin-specific, e.g. "openWebview_error") and an
 * optional text.
 */
public class Msg {
    public String code;
    public String msg;

    /**
     * The text may be null; Msg_common always passes null.
     */
    public Msg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
