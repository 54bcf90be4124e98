package com.gd.platform.dto;

/**
 * One payment channel of the pay centre.
 */
public class GDPayItem {

    private String id;
    private String name;
    /**
     * GDConfig.GD_PAY_*: 0 Google Play, 1 web pay, 2 more platforms, 3 TTZ.
     */
    private int type;
    private String picUrl;
    /**
     * Web pay page (type 1).
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A type that is never set stays 0, which is the Google Play code.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Used only for web pay (type 1). Check type before opening it, since other channels need not
     * set it.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
