package com.lorriria.core;

/**
 * Thrown by plugin code to end an operation with a given {@link Msg}; PluginAdapter.boot hands
 * that Msg on instead of a generic one.
 */
public class MsgException extends RuntimeException {
    public Msg msg;

    public MsgException(Msg msg) {
        // The exception's message is the code, not the text.
        super(msg.code);
        this.msg = msg;
    }
}
