package com.lorriria.nt.ability.plugin.game;

/**
 * Answer of pack/queryPackageConfig (Gson): status "success" and data with the game's config
 * (env), the addresses to ask next time (initConfig) and, when the React Native bundle is to be
 * updated, where to download it (zipConfig).
 */
public class QueryPackageBean {

    /**
     * Gson fills the fields by reflection. Absent members stay null, and tryCount stays 0.
     */
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when no bundle update is due.
         */
        private BundleConfig zipConfig;
        private GameConfig gameConfig;
        private InitConfig initConfig;

        public BundleConfig getZipConfig() {
            return zipConfig;
        }

        public GameConfig getGameConfig() {
            return gameConfig;
        }

        public InitConfig getInitConfig() {
            return initConfig;
        }
    }

    /** The bundle: each address + path, tried in up to tryCount rounds; "immediate" or another update mode. */
    public static class BundleConfig {
        private String updateMode;
        private String[] cdnList;
        private String path;
        private int tryCount;

        public String getUpdateMode() {
            return updateMode;
        }

        public String[] getCdnList() {
            return cdnList;
        }

        public String getPath() {
            return path;
        }

        public int getTryCount() {
            return tryCount;
        }
    }

    public static class GameConfig {
        public String env;
    }

    /** Where to ask for the package config next time: each address + path. */
    public static class InitConfig {
        private String[] cdnList;
        private String path;

        public String[] getCdnList() {
            return cdnList;
        }

        public String getPath() {
            return path;
        }
    }
}
