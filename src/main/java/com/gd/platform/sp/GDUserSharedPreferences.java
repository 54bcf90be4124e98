package com.gd.platform.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.gd.sdk.dto.User;

/**
 * Private "gd_user_sp" preferences holding the last logged-in {@link User} (as fastjson JSON) and
 * the timestamp of the last signed login request, which the refund check signs again.
 */
public class GDUserSharedPreferences {
    private static final String FILE_NAME = "gd_user_sp";
    private static final String USER = "user";
    private static final String TIMES_TAMP = "timesTamp";

    private final SharedPreferences mSharedPreferences;

    public GDUserSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void saveUser(User user) {
        // Stored as fastjson text, so User's fields must survive a fastjson round trip for getUser
        // to rebuild them.
        mSharedPreferences.edit().putString(USER, JSON.toJSONString(user)).apply();
    }

    /**
     * The saved user, or null when none was saved.
     */
    public User getUser() {
        String json = mSharedPreferences.getString(USER, null);
        if (json == null) {
            return null;
        }
        // Only the properties fastjson can map back are filled.
        return JSON.parseObject(json, User.class);
    }

    public void setTimesTamp(String timesTamp) {
        // Kept as the exact string that was signed; any reformatting would change the signature
        // made from it again.
        mSharedPreferences.edit().putString(TIMES_TAMP, timesTamp).apply();
    }

    /**
     * The saved timestamp, or "" when none was saved.
     */
    public String getTimesTamp() {
        return mSharedPreferences.getString(TIMES_TAMP, "");
    }
}
