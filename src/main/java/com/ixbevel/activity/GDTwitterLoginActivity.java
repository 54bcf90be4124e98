/*
 * Runs the Twitter OAuth sign-in as a screen that returns a result to the activity that started
 * it. On creation it asks the shared GDTwitterSDKAction for an authorization URL and opens it in a
 * browser. When the callback intent arrives, it takes the oauth_verifier from the URI and asks the
 * same action object for the access token. Every outcome ends with finish(): RESULT_OK carries the
 * user info under "twitter_user", and each failure or cancel sets RESULT_CANCELED with a text
 * under "twitter_message".
 */
package com.ixbevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixbevel.action.GDTwitterSDKAction;
import com.ixbevel.dto.GDTwitterUserInfo;

public class GDTwitterLoginActivity extends Activity {

    private static final String TAG = "IXBEVEL_TwitterLoginA";

    /**
     * Set in twitterLogin during onCreate and reused when the callback arrives, so the token
     * exchange relies on onCreate having already run on this instance.
     */
    private GDTwitterSDKAction mAction;

    public static void launchForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, GDTwitterLoginActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name in the host package's resources at runtime rather than
        // through a generated resource constant.
        setContentView(getResources().getIdentifier(
                "gd_twitter_login_activity_layout", "layout", getPackageName()));

        twitterLogin();
    }

    // The browser returns here through the OAuth callback URL.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        twitterGetOAuthAccessToken(intent);
    }

    private void twitterLogin() {
        mAction = GDTwitterSDKAction.getInstance(this);
        mAction.login(new GDTwitterSDKAction.LoginListener() {
            @Override
            public void onSuccess(String url) {
                // Hands the authorization URL to whatever app handles ACTION_VIEW; this activity
                // stays open and waits for the callback intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                String mMessage = String.format("code=%s ,errorMsg={%s}", errorCode, errorMsg);
                Toast.makeText(GDTwitterLoginActivity.this, mMessage, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", mMessage));
                finish();
            }
        });
    }

    private void twitterGetOAuthAccessToken(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            String mMessage = String.format("errorMsg={%s}", "Error: Data That Twitter's URL Callbacks Is Null!");
            Toast.makeText(GDTwitterLoginActivity.this, mMessage, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", mMessage));
            finish();
            return;
        }

        // Only the query is removed before logging, so the oauth_verifier and any other query
        // parameters are kept out of the log.
        Log.i(TAG, uri.buildUpon().clearQuery().build().toString());
        String verifier = uri.getQueryParameter("oauth_verifier");
        // A callback URI that lacks oauth_verifier ends the flow as a cancel with a fixed message,
        // and no token exchange is attempted.
        if (verifier == null) {
            String mMessage = String.format("errorMsg={%s}", "Error: oauth_verifier Is Null!");
            Toast.makeText(GDTwitterLoginActivity.this, mMessage, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", mMessage));
            finish();
            return;
        }

        mAction.getOAuthAccessToken(verifier, new GDTwitterSDKAction.GetOAuthAccessTokenListener() {
            @Override
            public void onSuccess(GDTwitterUserInfo userInfo) {
                Log.i(TAG, "Twitter登入成功：" + userInfo.toString());
                setResult(RESULT_OK, new Intent().putExtra("twitter_user", userInfo));
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                String mMessage = String.format("code=%s ,errorMsg={%s}", errorCode, errorMsg);
                Toast.makeText(GDTwitterLoginActivity.this, mMessage, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", mMessage));
                finish();
            }
        });

    }

    /**
     * Takes a View so it can serve as an onClick handler from the layout; it reports the same
     * "Cancel" result as the back key.
     */
    public void cancelLogin(View view) {
        setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", "Cancel"));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", "Cancel"));
        finish();
    }
}
