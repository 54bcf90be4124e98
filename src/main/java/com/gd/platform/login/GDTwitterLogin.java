package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.platform.util.GDConfig;
import com.ixbevel.Constants;
import com.ixbevel.GDTwitterSDK;
import com.ixbevel.dto.GDTwitterLoginResult;

/**
 * Twitter sign-in through the com.ixbevel Twitter helper: GDTwitterLoginActivity runs the OAuth
 * flow and answers with request code Constants.GDTwiRequestCode (301). The listener gets the
 * Twitter user id; a cancelled or failed sign-in calls nothing and lets the login screen start
 * another login (GDConfig.isLoginView).
 */
public class GDTwitterLogin {

    private static final String TAG = "IXBEVEL_TwitterLogin";

    private static GDTwitterLogin sInstance;

    private GDTwitterLoginListener mListener;

    public GDTwitterLogin() {
    }

    /**
     * A lazy shared instance without locking. The listener of the latest login call receives the
     * result.
     */
    public static GDTwitterLogin getInstance() {
        if (sInstance == null) {
            sInstance = new GDTwitterLogin();
        }
        return sInstance;
    }

    public void login(Activity activity, GDTwitterLoginListener listener) {
        mListener = listener;
        GDTwitterSDK.twitterLogin(activity, Constants.GDTwiRequestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not used, so the caller must route only results of
        // Constants.GDTwiRequestCode here.
        GDTwitterLoginResult result = GDTwitterSDK.handleLoginResult(resultCode, data);
        if (result.isSuccess) {
            mListener.onSuccess(result.userInfo.userId);
        } else {
            Log.w(TAG, "twitter login failed: " + result.message);
            GDConfig.isLoginView = false;
        }
    }

    public interface GDTwitterLoginListener {
        void onSuccess(String token);
    }
}
