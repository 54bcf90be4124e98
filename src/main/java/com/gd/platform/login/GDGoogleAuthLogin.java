package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.platform.util.GDConfig;
import com.gd.utils.ResLoader;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google Sign-In (play-services-auth). The sign-in screen is started with request code 2001 and
 * asks for an ID token for the game server's web client id (string resource
 * "default_web_client_id"); the listener gets that ID token. A cancelled or failed sign-in calls
 * nothing and lets the login screen start another login (GDConfig.isLoginView).
 */
public class GDGoogleAuthLogin {

    private static final String TAG = "IXBEVEL_GoogleLogin";
    private static final int RC_SIGN_IN = 2001;

    private final Activity mActivity;
    private GoogleAuthLoginListener mListener;

    public GDGoogleAuthLogin(Activity activity) {
        mActivity = activity;
    }

    public void login(GoogleAuthLoginListener listener) {
        mListener = listener;
        // Without requestIdToken, getIdToken returns null and the listener is never called.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResLoader.getString(mActivity, "default_web_client_id"))
                .requestEmail()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(mActivity, gso);
        mActivity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so only the sign-in result may be routed here.
        try {
            // A cancelled sign-in also throws ApiException (status code 12501), so it ends in the
            // catch block.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // A success without an ID token calls nothing and leaves isLoginView unchanged.
            if (account != null && account.getIdToken() != null) {
                mListener.onSuccess(account.getIdToken());
            }
        } catch (ApiException e) {
            Log.e(TAG, "google sign-in failed, status code " + e.getStatusCode());
            GDConfig.isLoginView = false;
        }
    }

    public interface GoogleAuthLoginListener {
        void onSuccess(String idToken);
    }
}
