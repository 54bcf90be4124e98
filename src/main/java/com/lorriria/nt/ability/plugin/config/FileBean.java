package com.lorriria.nt.ability.plugin.config;

/**
 * A file picked by the user: its path on the device (null when it could not be found).
 */
public class FileBean {
    /**
     * Null until set, and it stays null when the file was not found.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
