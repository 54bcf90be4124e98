package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.sp.GDFacebookPermissionSharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Facebook sign-in through the Facebook SDK's LoginManager. A still valid Facebook session is used
 * as it is; otherwise the Facebook login screen asks for the permissions the server config lists
 * (public_profile when it lists none). The listener gets the Facebook user id; a cancelled or
 * failed sign-in calls nothing and lets the login screen start another login
 * (GDConfig.isLoginView).
 */
public class GDFacebookLogin {

    private static final String TAG = "IXBEVEL_FacebookLogin";

    private final Activity mActivity;
    private final CallbackManager mCallbackManager;
    private LoginFacebookLitener mListener;

    public GDFacebookLogin(Activity activity) {
        mActivity = activity;
        mCallbackManager = CallbackManager.Factory.create();
    }

    public void loginFacebbok(LoginFacebookLitener listener) {
        mListener = listener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached, unexpired token skips both the login screen and the callback registration.
        if (accessToken != null && !accessToken.isExpired()) {
            mListener.onFacebook(accessToken.getUserId());
            return;
        }
        // This is registered just before the login call, so the screen's result reaches this
        // listener through mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mListener.onFacebook(loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                Log.w(TAG, "facebook login cancelled");
                GDConfig.isLoginView = false;
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook login failed: " + error.getMessage());
                GDConfig.isLoginView = false;
            }
        });
        // The result arrives only if the activity forwards its onActivityResult to this class's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, getPermissions());
    }

    private List<String> getPermissions() {
        String permissions = new GDFacebookPermissionSharedPreferences(mActivity).getFacebookPermission();
        if (TextUtils.isEmpty(permissions)) {
            return Collections.singletonList("public_profile");
        }
        // Example: "public_profile,email" becomes two permissions. Spaces around the commas stay
        // part of the names.
        return Arrays.asList(permissions.split(","));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the Facebook SDK, which acts only on its own request codes.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface LoginFacebookLitener {
        void onFacebook(String token);
    }
}
