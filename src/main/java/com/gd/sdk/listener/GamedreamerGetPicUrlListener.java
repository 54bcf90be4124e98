package com.gd.sdk.listener;

/**
 * Result of {@code IXBEVEL.gamedreamerGetPicUrl}: the Facebook picture URL and nickname.
 */
public interface GamedreamerGetPicUrlListener {
    /**
     * Both values come from Facebook; no failure callback exists.
     */
    void onResult(String pictureUrl, String nickName);
}
