package com.hjq.permissions;

/**
 * Stand-in for com.hjq.permissions.Permission of XXPermissions (not served): the permission names
 * the app asks for.
 */
public final class Permission {

    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private Permission() {
    }
}
