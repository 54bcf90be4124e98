package com.gd.platform.dto;

import java.util.List;

/**
 * Reply of the third-party login (urlid 102): the account, its bindings, and the server,
 * account-state and refund blocks.
 */
public class GDThirdLoginNew {

    public DataBean data;

    public static class DataBean {

        public LgBean lg;
        public SvrBean svr;
        public StsBean sts;
        public RfctBean rfct;

        /**
         * data stays null when no bindings are set; check it before listing them.
         */
        public static class LgBean {

            public String userid;
            /**
             * showname appears only in this login reply; the email and login-free replies have
             * none.
             */
            public String showname;
            /**
             * Login type as text, e.g. "1" for a third-party account.
             */
            public String currentType;
            public String sessionid;
            public String token;
            /**
             * Accounts bound to this one.
             */
            public List<GDBindingUserAccountInfo> data;
        }
    }
}
