/*
 * Carries a reward request for an activity id, along with the current user's platform, version,
 * user, server, role and machine.
 */
package com.gd.sdk.appsflyer.dto;

public class ActiveInviteRewardBean {

    public String activityid;
    public String platform;
    public String version;
    public CurrentUserInfoBean current_user_info;

    @Override
    public String toString() {
        return "ActiveInviteRewardBean{" +
                "activityid='" + activityid + '\'' +
                '}';
    }

    /**
     * Filled from the current session in Util.buildRewardBean.
     */
    public static class CurrentUserInfoBean {

        public String userid;
        public String serverid;
        public String roleid;
        public String rolename;
        public String machineid;
    }
}
