package com.gd.gdinfo.exception;

/**
 * Thrown by GDInfo.init when it is given no context to initialise with.
 */
public class GDInitException extends Exception {

    public GDInitException() {
        // The message is fixed; no constructor takes a cause or a custom text.
        super("GDInfo init failed: context is null");
    }
}
