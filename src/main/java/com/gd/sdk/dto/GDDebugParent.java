package com.gd.sdk.dto;

/**
 * One interface row of the SDK debug screen: the interface, whether the game must call it, its
 * explanation and its recorded calls (GDDebugSharedPreferences).
 */
public class GDDebugParent {

    private String method;
    private String instructions;
    /**
     * True when the game must call this interface; defaults to false.
     */
    private boolean require;
    /**
     * JSON array text of GDDebugChild items.
     */
    private String debugChildren;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public boolean isRequire() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    public String getDebugChildren() {
        return debugChildren;
    }

    /**
     * Replaces the whole array text: to add one call, parse, append, then write it back.
     */
    public void setDebugChildren(String debugChildren) {
        this.debugChildren = debugChildren;
    }
}
