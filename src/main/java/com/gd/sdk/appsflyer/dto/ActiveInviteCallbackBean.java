/*
 * Carries one invite install from the invitee's side. It holds the event key and value, click and
 * install times, and the first-launch flag. SourceInfoBean holds the inviter's identity as read
 * from the link parameters.
 */
package com.gd.sdk.appsflyer.dto;

public class ActiveInviteCallbackBean {

    public String activityid;
    public String gamecode;
    public String activity_type;
    public String orther_parameter;
    public SourceInfoBean source_info;
    public String click_time;
    public String install_time;
    /**
     * 1 for a first launch, 0 otherwise, as set by Util.buildCallBackBean.
     */
    public int is_first_launch;

    @Override
    public String toString() {
        return "ActiveInviteCallbackBean{" +
                "activityid='" + activityid + '\'' +
                ", activity_type='" + activity_type + '\'' +
                '}';
    }

    public static class SourceInfoBean {

        public String userid;
        public String serverid;
        public String roleid;
        public String rolename;
        public String machineid;
        public String channel;
    }
}
