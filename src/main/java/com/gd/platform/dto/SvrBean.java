package com.gd.platform.dto;

/**
 * The "svr" block of a login reply: the server the player enters directly (code "1000"), otherwise
 * the server list is shown.
 */
public class SvrBean {

    /**
     * Only code "1000" means data holds the server to enter. Any other code leads to the server
     * list.
     */
    public String code;
    public SvrDataBean data;

    public static class SvrDataBean {

        public String servercode;
        public String serverName;
        /**
         * 1 = open.
         */
        public int status;
        public String port;
        public String address;
        public String repairNoticeContext;
    }
}
