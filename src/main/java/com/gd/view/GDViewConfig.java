package com.gd.view;

/**
 * Screen scaling config: the measured screen (width, height in px, portrait or not, bottom bar
 * height, tablet), the design sizes the layouts are drawn in (a design screen and a square inner
 * window) and the text size rate of the language. Stored as JSON by GDFixView (fastjson bean).
 */
public class GDViewConfig {
    /**
     * The measured screen in px, unlike the design sizes below.
     */
    private int width;
    private int height;
    /**
     * True when width &lt;= height (portrait).
     */
    private boolean screenOrientation;
    /**
     * True when the screen has exactly the design's aspect ratio.
     */
    private boolean standardPx;
    private int bottomStatusHeight;
    private boolean pad;
    /**
     * These are stored in portrait order; GDFixHelper swaps them itself for landscape.
     */
    private int designWidth;
    private int designHeight;
    /**
     * GDFixHelper's WINDOWS mode does not read these; it uses the smaller of the two screen
     * scales.
     */
    private int designInnerWidth;
    private int designInnerHeight;
    /**
     * This defaults to 1 so that a config, or stored JSON, without a rate leaves text sizes
     * unscaled.
     */
    private float textRate = 1f;

    /**
     * The JSON bean mapping needs this no-arg constructor and the getter/setter pairs. A getter's
     * name gives the JSON key (isScreenOrientation becomes screenOrientation), so renaming one
     * changes the stored format.
     */
    public GDViewConfig() {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(boolean screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isStandardPx() {
        return standardPx;
    }

    public void setStandardPx(boolean standardPx) {
        this.standardPx = standardPx;
    }

    public int getBottomStatusHeight() {
        return bottomStatusHeight;
    }

    public void setBottomStatusHeight(int bottomStatusHeight) {
        this.bottomStatusHeight = bottomStatusHeight;
    }

    public boolean isPad() {
        return pad;
    }

    public void setPad(boolean pad) {
        this.pad = pad;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public void setDesignWidth(int designWidth) {
        this.designWidth = designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public void setDesignHeight(int designHeight) {
        this.designHeight = designHeight;
    }

    public int getDesignInnerWidth() {
        return designInnerWidth;
    }

    public void setDesignInnerWidth(int designInnerWidth) {
        this.designInnerWidth = designInnerWidth;
    }

    public int getDesignInnerHeight() {
        return designInnerHeight;
    }

    public void setDesignInnerHeight(int designInnerHeight) {
        this.designInnerHeight = designInnerHeight;
    }

    public float getTextRate() {
        return textRate;
    }

    public void setTextRate(float textRate) {
        this.textRate = textRate;
    }

    @Override
    public String toString() {
        return "GDViewConfig{width=" + width + ", height=" + height + ", screenOrientation=" + screenOrientation
                + ", standardPx=" + standardPx + ", bottomStatusHeight=" + bottomStatusHeight + ", pad=" + pad
                + ", designWidth=" + designWidth + ", designHeight=" + designHeight
                + ", designInnerWidth=" + designInnerWidth + ", designInnerHeight=" + designInnerHeight
                + ", textRate=" + textRate + "}";
    }
}
