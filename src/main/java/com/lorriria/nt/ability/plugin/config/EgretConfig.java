package com.lorriria.nt.ability.plugin.config;

/**
 * Config type "egret": the Egret native runtime version the app supports, sent with pack init.
 */
public class EgretConfig {
    /**
     * Read from the JSON config; null when the member is absent.
     */
    public String supportVersion;
}
