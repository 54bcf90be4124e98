package com.lorriria.nt.ability.plugin.game;

import com.lorriria.nt.ability.Plugin;

/**
 * The game plugin: updating the React Native bundle (options and result).
 */
public class Plugin_game extends Plugin {

    public Plugin_game() {
        // The one call this plugin answers.
        apiList.add("updateBundle");
    }

    /** Download each address + path in turn, in up to tryCount rounds; connectTimeout in ms. */
    public static class Opt_updateBundle {
        public String[] cdnList;
        public String path;
        public int tryCount;
        /**
         * ConnectTimeout also limits each read; 0 means no limit.
         */
        public int connectTimeout;
        /** "immediate" or another mode (the caller decides whether to wait). */
        public String updateMode;
    }

    /** status 1 with the downloaded bundle's file path. */
    public static class Result_updateBundle {
        public int status;
        public String path;

        public Result_updateBundle(int status, String path) {
            this.status = status;
            this.path = path;
        }
    }
}
