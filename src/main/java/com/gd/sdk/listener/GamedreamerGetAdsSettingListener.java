package com.gd.sdk.listener;

/**
 * Result of {@code IXBEVEL.gamedreamerGetAdsSetting}: the ads settings the user chose.
 */
public interface GamedreamerGetAdsSettingListener {
    /**
     * Two separate choices; one being true says nothing of the other.
     */
    void onResult(boolean isChild, boolean isShare);
}
