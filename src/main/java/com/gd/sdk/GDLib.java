package com.gd.sdk;

import android.content.Context;

import com.gd.sdk.db.GDInfoUserDB;
import com.gd.sdk.db.GDRoleIdDb;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.util.GDConfigSharedPreferences;
import com.gd.sdk.util.IXBEVELConfig;

/**
 * The SDK's local data: the configuration store, the logged-in user (login_info.db) and the role
 * chosen per user (role_info.db).
 */
public class GDLib {
    private static GDLib sInstance;

    private GDLib() {
    }

    /**
     * synchronized, so threads calling at the same time still get one instance.
     */
    public static synchronized GDLib getInstance() {
        if (sInstance == null) {
            sInstance = new GDLib();
        }
        return sInstance;
    }

    /**
     * The configuration store; the same one IXBEVELConfig writes.
     */
    public GDConfigSharedPreferences getConfigSP(Context context) {
        return IXBEVELConfig.getInstance(context);
    }

    /**
     * Keeps this user as the only saved one; a saved user may log in again without asking until
     * the SDK logs out.
     */
    public void saveUserInfo(Context context, GDInfoUser user) {
        // The user row is written before login-free is set, so a failing save leaves the flag
        // unchanged.
        new GDInfoUserDB(context).save(user);
        getConfigSP(context).setLoginFree(true);
    }

    /**
     * The saved user, or null when none is saved.
     */
    public GDInfoUser getUserInfo(Context context) {
        return new GDInfoUserDB(context).query();
    }

    /**
     * Changes login type and display name of the saved user with this user id.
     */
    public void updateUserInfo(Context context, String userId, GDInfoUser user) {
        new GDInfoUserDB(context).update(userId, user);
    }

    /**
     * Does not reset the login-free flag or the saved roles.
     */
    public void delUserInfo(Context context) {
        new GDInfoUserDB(context).openAndClear();
    }

    /**
     * The role saved for this user, or null.
     */
    public GDRoleIdInfo getRoleInfo(Context context, String userId) {
        // Roles are kept per user id, so each user gets back the role saved for them.
        return new GDRoleIdDb(context).query(userId);
    }

    public void saveRoleInfo(Context context, GDRoleIdInfo roleIdInfo) {
        new GDRoleIdDb(context).save(roleIdInfo);
    }
}
