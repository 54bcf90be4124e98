package com.gd.platform.dto;

/**
 * Who an event of the behaviour log belongs to: user, session, role and server.
 */
public class GDLogDto {

    /**
     * Every field is text, roleLevel and servercode included. A field never set stays null, so a
     * log event can carry null ids.
     */
    private String userid;
    private String sessid;
    private String roleid;
    private String rolename;
    /**
     * The level as text; convert a number to String before setting it.
     */
    private String roleLevel;
    private String servercode;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServercode() {
        return servercode;
    }

    public void setServercode(String servercode) {
        this.servercode = servercode;
    }
}
