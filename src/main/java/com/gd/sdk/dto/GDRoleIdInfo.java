package com.gd.sdk.dto;

/**
 * The game role saved for a user (GDRoleIdDb): id, name and level as the game reported them.
 */
public class GDRoleIdInfo {

    /**
     * Links the role to the user it was saved for.
     */
    private String userId;
    private String roleId;
    private String roleName;
    /**
     * Level is text as the game sent it; compare it as a number only after parsing.
     */
    private String level;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
