package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.platform.activity.GdAppleWebActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDConfig;

/**
 * Apple sign-in through GdAppleWebActivity, the web login page, started with request code 204.
 * The page answers RESULT_OK with the Apple user id in the extra "userId", which goes to the
 * listener; a cancelled or failed sign-in calls nothing and lets the login screen start another
 * login (GDConfig.isLoginView).
 */
public class GDAppleLogin {

    private static final String TAG = "IXBEVEL_AppleLogin";
    /**
     * onActivityResult does not check requestCode, so the caller must route only results of this
     * code here.
     */
    private static final int REQUEST_CODE = 204;

    private final Activity mActivity;
    private AppleLoginListener mListener;

    public GDAppleLogin(Activity activity) {
        mActivity = activity;
    }

    public void appleLogin(AppleLoginListener listener) {
        mListener = listener;
        GDPluginActivityHelper.startActivityForResult(mActivity, new Intent(mActivity, GdAppleWebActivity.class), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resetting isLoginView lets another login start. The listener is not called.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.w(TAG, "apple login cancelled or failed, resultCode=" + resultCode);
            GDConfig.isLoginView = false;
            return;
        }
        // A missing extra gives null, which the listener receives as is.
        mListener.onSuccess(data.getStringExtra("userId"));
    }

    public interface AppleLoginListener {
        void onSuccess(String token);
    }
}
