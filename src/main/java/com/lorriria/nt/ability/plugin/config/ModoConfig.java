package com.lorriria.nt.ability.plugin.config;

/**
 * The app's local config (a raw JSON resource, read by {@link ConfigMgr#init}): one member per
 * config type, named as the type.
 */
public class ModoConfig {
    /**
     * Member names must match the config type names and the JSON keys.
     */
    public InitConfig init;
    public EnvConfig env;
    public ReportErrorConfig reportError;
    public EgretConfig egret;
}
