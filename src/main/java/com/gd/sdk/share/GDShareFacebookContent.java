package com.gd.sdk.share;

/**
 * What the game shares on Facebook (IXBEVEL.gamedreamerFacebookShare); it reaches
 * GdFacebookShareActivity as JSON.
 */
public class GDShareFacebookContent {

    /**
     * The link to share (required).
     */
    private String linkUrl;

    /**
     * The only field: a share carries just the link, no text or image.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
