package com.lorriria.nt.ability.plugin.config;

/**
 * Config type "env": the environment mode sent with pack init ("" for none).
 */
public class EnvConfig {
    /**
     * Read from the JSON config; null when the member is absent.
     */
    public String mode;
}
