/*
 * Intent extra keys that Utils reads from Twitter result Intents, plus a request code.
 */
package com.ixbevel;

public final class Constants {
    /**
     * 回调地址界面Intent传递使用的key
     */
    public static final String TWITTER_MESSAGE_KEY = "twitter_message";

    public static final String TWITTER_USER_KEY = "twitter_user";

    public static final int GDTwiRequestCode = 301;
}
