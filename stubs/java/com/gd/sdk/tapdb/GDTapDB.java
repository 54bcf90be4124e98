package com.gd.sdk.tapdb;

import android.content.Context;

/**
 * Stand-in for the SDK's wrapper of the TapDB analytics SDK, which is not available here: a plain
 * stand-in that sends and records nothing.
 */
public class GDTapDB {

    public static void init(Context context) {
    }

    public static void setUserId(String userId) {
    }
}
