package com.gd.platform.dto;

/**
 * One gift package of the game, listed in the member centre.
 */
public class GDGameGiftData {

    /**
     * All three stay null until set. packageId is text, so compare it with equals, not ==.
     */
    private String packageId;
    private String icon;
    private String packageName;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
