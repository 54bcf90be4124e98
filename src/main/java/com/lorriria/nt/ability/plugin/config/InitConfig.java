package com.lorriria.nt.ability.plugin.config;

/**
 * Config type "init": where pack init is posted (each address + path, in up to tryCount rounds).
 */
public class InitConfig {
    public String[] cdnList;
    public String path;
    /**
     * Rounds over the whole list; Gson leaves it 0 when absent.
     */
    public int tryCount;
}
