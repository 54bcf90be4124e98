/*
 * Assembles the request beans for the invite flow. buildCallBackBean copies the invitee's install
 * data and the inviter's link parameters out of GDAppsFlyer.sAfConversionMap into an
 * ActiveInviteCallbackBean. buildRewardBean describes the current user and role for an activity
 * id.
 */
package com.gd.sdk.appsflyer;

import android.content.Context;

import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.GDLib;
import com.gd.sdk.appsflyer.dto.ActiveInviteCallbackBean;
import com.gd.sdk.appsflyer.dto.ActiveInviteRewardBean;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.Map;
import java.util.UUID;

public class Util {

    /**
     * Must run after GDAppsFlyer.init, otherwise the map is null. The (String) casts succeed for
     * values merged through onAppOpenAttribution, because those are always strings.
     */
    static ActiveInviteCallbackBean buildCallBackBean(Context context) {
        Map<String, Object> map = GDAppsFlyer.sAfConversionMap;
        String gamecode = ResLoader.getString(context, "gd_gamecode");
        // A random UUID makes each call's activity id unique, even for the same game code and
        // event key.
        String activityid = "af" + gamecode + UUID.randomUUID();
        String activity_type = (String) map.get("invite_event_key");
        String orther_parameter = (String) map.get("invite_event_value");
        String click_time = (String) map.get("click_time");
        String install_time = (String) map.get("install_time");
        int is_first_launch = 0;
        try {
            // the value may be stored as a Boolean or as its string form
            is_first_launch = "true".equals(String.valueOf(map.get("is_first_launch"))) ? 1 : 0;
        } catch (Exception ex) {
        }
        String inviter_uid = (String) map.get("af_referrer_uid");
        String inviter_server_code = (String) map.get("inviter_server_code");
        String inviter_role_id = (String) map.get("inviter_role_id");
        String inviter_role_name = (String) map.get("inviter_role_name");
        String inviter_machine_id = (String) map.get("invite_machine_id");
        String channel = (String) map.get("af_channel");

        ActiveInviteCallbackBean bean = new ActiveInviteCallbackBean();
        bean.activityid = activityid;
        bean.activity_type = activity_type;
        bean.gamecode = gamecode;
        bean.orther_parameter = orther_parameter;
        bean.click_time = click_time;
        bean.install_time = install_time;
        bean.is_first_launch = is_first_launch;

        ActiveInviteCallbackBean.SourceInfoBean sourceInfoBean = new ActiveInviteCallbackBean.SourceInfoBean();
        sourceInfoBean.userid = inviter_uid;
        sourceInfoBean.serverid = inviter_server_code;
        sourceInfoBean.roleid = inviter_role_id;
        sourceInfoBean.rolename = inviter_role_name;
        sourceInfoBean.machineid = inviter_machine_id;
        sourceInfoBean.channel = channel;

        bean.source_info = sourceInfoBean;
        return bean;
    }

    /**
     * Filled entirely from the current session rather than from attribution data: the platform
     * resource, the app version code, the logged-in user id, that user's stored role and the
     * machine id.
     */
    public static ActiveInviteRewardBean buildRewardBean(String activityid, String serverid, Context context) {
        ActiveInviteRewardBean bean = new ActiveInviteRewardBean();
        ActiveInviteRewardBean.CurrentUserInfoBean currentUserInfoBean = new ActiveInviteRewardBean.CurrentUserInfoBean();

        bean.activityid = activityid;
        bean.platform = ResLoader.getString(context, "gd_platform");
        bean.version = GDAppInfo.getInstance().getVersionCode(context);

        String userid = GDLib.getInstance().getUserInfo(context).getUserid();
        currentUserInfoBean.userid = userid;
        currentUserInfoBean.serverid = serverid;
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userid);
        currentUserInfoBean.roleid = roleIdInfo.getRoleId();
        currentUserInfoBean.rolename = roleIdInfo.getRoleName();
        currentUserInfoBean.machineid = GDUtil.getMachineID(context);

        bean.current_user_info = currentUserInfoBean;

        return bean;
    }
}
