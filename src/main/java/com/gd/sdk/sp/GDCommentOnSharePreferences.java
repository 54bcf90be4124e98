package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_comment_on_sp" preferences holding whether the in-app review is switched on by the
 * server config.
 */
public class GDCommentOnSharePreferences {
    private static final String FILE_NAME = "gd_comment_on_sp";
    private static final String COMMENT_ON = "commentOn";

    private final SharedPreferences mSharedPreferences;

    /**
     * Every instance opens the same file, so values are shared between instances.
     */
    public GDCommentOnSharePreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void save(boolean commentOn) {
        // apply() writes to disk in the background; getCommentOn sees the new value at once in
        // this process.
        mSharedPreferences.edit().putBoolean(COMMENT_ON, commentOn).apply();
    }

    /**
     * False until something was saved.
     */
    public boolean getCommentOn() {
        return mSharedPreferences.getBoolean(COMMENT_ON, false);
    }
}
