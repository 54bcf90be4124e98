package com.gd.platform.dto;

/**
 * Reply of the start-up config (urlid 1): app and SDK updates, notice, language, login channels
 * and the switches of this game's channel.
 */
public class GDGetConfig {

    public DataBean data;

    /**
     * Int switches that are never set stay 0. For mhbr, 0 means automatic login is on; for urfs, 0
     * means accounts cannot be cancelled. loginType is split on commas to get the channels.
     */
    public static class DataBean {

        /**
         * Facebook permissions to ask for.
         */
        public String[] fuf;
        public WhatsappBean whatsapp;
        public int fst;
        public int packageUpdate;
        public int showPackageUpdateView;
        public String updateContent;
        public String packageUrl;
        /**
         * Numeric text.
         */
        public String newestPackageVersion;
        public int isShowFb;
        /**
         * Numeric text, may be empty.
         */
        public String sdkNewestVersion;
        /**
         * sdkNewestVersion above may be empty, and parsing empty text as a number throws, so check
         * it first.
         */
        public int sdkUpdate;
        public String sdkUpdateUrl;
        public String sdkFileKey;
        public String filename;
        public String fileSize;
        public int isAppointLanguage;
        public String language;
        public int showNotice;
        public String noticeUrl;
        /**
         * Login channels, comma separated (e.g. "account,fb,google").
         */
        public String loginType;
        public int refundOn;
        public int childRegOn;
        public int commentOn;
        /**
         * 0 = automatic login on.
         */
        public int mhbr;
        /**
         * 1 = accounts can be cancelled.
         */
        public int urfs;

        public static class WhatsappBean {

            public String bussinessId;
        }
    }
}
