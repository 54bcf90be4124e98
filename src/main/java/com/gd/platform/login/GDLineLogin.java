package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;

import java.util.UUID;

/**
 * LINE sign-in. Without the LINE SDK the LINE Login authorization page (OAuth 2.1, the host's LINE
 * channel id as client id) is opened for a result with request code 100. A successful result
 * carries the LINE token in the extra "token", which goes to the listener; a cancelled or failed
 * sign-in calls nothing and lets the login screen start another login (GDConfig.isLoginView).
 */
public class GDLineLogin {

    private static final String TAG = "IXBEVEL_LineLogin";
    private static final int REQUEST_CODE = 100;
    private static final String AUTHORIZE_URL = "https://access.line.me/oauth2/v2.1/authorize";
    private static final String EXTRA_TOKEN = "token";

    private final Activity mActivity;
    private LineLoginListener mListener;

    public GDLineLogin(Activity activity) {
        mActivity = activity;
    }

    public void lineLogin(LineLoginListener listener) {
        mListener = listener;
        Uri uri = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", GDAppInfo.getInstance().getHostLineId(mActivity))
                .appendQueryParameter("redirect_uri", mActivity.getPackageName() + "://line-login")
                .appendQueryParameter("state", UUID.randomUUID().toString())
                .appendQueryParameter("scope", "profile openid")
                .build();
        mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, or a missing intent, counts as cancelled.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.w(TAG, "line login cancelled or failed, resultCode=" + resultCode);
            GDConfig.isLoginView = false;
            return;
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        // An empty or missing token after RESULT_OK calls nothing and leaves isLoginView
        // unchanged.
        if (!TextUtils.isEmpty(token)) {
            mListener.onSuccess(token);
        }
    }

    public interface LineLoginListener {
        void onSuccess(String token);
    }
}
