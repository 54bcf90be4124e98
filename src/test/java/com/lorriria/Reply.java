package com.lorriria;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;

/** What a plugin call answered (for the tests): the last result or error, and how many answers came. */
public class Reply<T> extends Callback<T> {
    public T result;
    public Msg msg;
    /**
     * Volatile so a test waiting on count sees answers given on another thread.
     */
    public volatile int count;

    @Override
    protected void onHandler(Msg msg, T result) {
        this.msg = msg;
        this.result = result;
        count++;
    }
}
