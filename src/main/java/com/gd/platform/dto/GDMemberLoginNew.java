package com.gd.platform.dto;

import java.util.List;

/**
 * Reply of the email/phone account login (urlid 103): the account, its bindings, and the server,
 * account-state and refund blocks.
 */
public class GDMemberLoginNew {

    public DataBean data;

    public static class DataBean {

        public LgBean lg;
        public SvrBean svr;
        public StsBean sts;
        public RfctBean rfct;

        /**
         * isAdmin may be absent. Check it for null or empty before decoding, and read only the
         * last decoded character. data stays null when no bindings are set.
         */
        public static class LgBean {

            public String userid;
            /**
             * Login type as text, e.g. "3" email or "4" phone.
             */
            public String currentType;
            public String sessionid;
            public String token;
            /**
             * Optional Base64 text; a last decoded character "1" switches SDK debugging on.
             */
            public String isAdmin;
            /**
             * Accounts bound to this one.
             */
            public List<GDBindingUserAccountInfo> data;
        }
    }
}
