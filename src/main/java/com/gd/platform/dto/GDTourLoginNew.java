package com.gd.platform.dto;

import java.util.List;

/**
 * Reply of the guest login (urlid 101): the account, its bindings, and the server, account-state
 * and refund blocks.
 */
public class GDTourLoginNew {

    public DataBean data;

    /**
     * svr, sts and rfct use the top-level classes SvrBean, StsBean and RfctBean of this package.
     * Only lg is nested here.
     */
    public static class DataBean {

        public LgBean lg;
        public SvrBean svr;
        public StsBean sts;
        public RfctBean rfct;

        public static class LgBean {

            public String userid;
            public String showname;
            /**
             * Login type as text, e.g. "2" for a guest.
             */
            public String currentType;
            public String sessionid;
            public String token;
            /**
             * The guest id the player can recover the account with.
             */
            public String showid;
            public String randomPwd;
            /**
             * Accounts bound to this one.
             */
            public List<GDBindingUserAccountInfo> data;
        }
    }
}
