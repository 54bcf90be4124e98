package com.gd.platform.dto;

/**
 * Reply of the login-free re-login of a saved account (urlid 104): the session, and the server,
 * account-state and refund blocks.
 */
public class GDFreeLoginNew {

    public DataBean data;

    public static class DataBean {

        public LgBean lg;
        public SvrBean svr;
        public StsBean sts;
        public RfctBean rfct;

        /**
         * Unlike the email and third-party login replies, this lg has no bound-account list and no
         * isAdmin.
         */
        public static class LgBean {

            public String userid;
            /**
             * Login type as text.
             */
            public String currentType;
            public String sessionid;
            public String token;
        }
    }
}
