package com.lorriria.core;

/**
 * Answer to one plugin call: the adapter calls success(result) or fail(msg), and both end in
 * onHandler, with msg null on success and result null on failure.
 */
public abstract class Callback<T> {

    public void success(T result) {
        // Handlers should test msg to tell the outcomes apart, since a successful result may
        // itself be null.
        onHandler(null, result);
    }

    public void fail(Msg msg) {
        onHandler(msg, null);
    }

    protected abstract void onHandler(Msg msg, T result);
}
