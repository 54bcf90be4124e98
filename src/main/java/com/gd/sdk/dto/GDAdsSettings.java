package com.gd.sdk.dto;

/**
 * The player's answers to the ads-consent tip (GDAdsSettingDialog), kept by GDGetAdsSettingSP.
 */
public class GDAdsSettings {

    /**
     * The player is a child.
     */
    public boolean isChild;
    /**
     * The player allows sharing data for ads.
     */
    public boolean isShare;
    /**
     * The tip has been shown and answered.
     */
    public boolean isShow;

    /**
     * Order is child, share, show; GDGetAdsSettingSP reads and writes them positionally through
     * this constructor.
     */
    public GDAdsSettings(boolean isChild, boolean isShare, boolean isShow) {
        this.isChild = isChild;
        this.isShare = isShare;
        this.isShow = isShow;
    }
}
