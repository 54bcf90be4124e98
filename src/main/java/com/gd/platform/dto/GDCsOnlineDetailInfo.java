package com.gd.platform.dto;

import java.util.List;

/**
 * One message of a customer-service question thread.
 */
public class GDCsOnlineDetailInfo {

    /**
     * "player" for the player's own messages; anything else is customer service.
     */
    private String from;
    /**
     * Base64 text.
     */
    private String content;
    /**
     * Attached images.
     */
    private List<String> imgUrls;

    /**
     * Compared with "player"; any other value, null included, counts as customer service.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Returns the Base64 text as sent; decode it before showing.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stays null unless set; check it before listing the images.
     */
    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }
}
