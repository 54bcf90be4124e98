/*
 * Posts a share to Twitter from a screen that returns a result to its caller, signing in first if
 * needed. The content arrives as a Parcelable extra and is held in a field so it is still
 * available after the round trip through GDTwitterLoginActivity. When the action object reports a
 * session, the status is posted straight away. Otherwise the login screen is started, and
 * onActivityResult either posts the status on success or finishes with the login's message.
 */
package com.ixbevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixbevel.Utils;
import com.ixbevel.action.GDTwitterSDKAction;
import com.ixbevel.dto.GDTwitterLoginResult;
import com.ixbevel.dto.GDTwitterShareContent;

public class GDTwitterShareActivity extends Activity {

    /**
     * Request code for the nested login screen; onActivityResult ignores any other code.
     */
    private static final int LOGIN_REQUEST = 1;

    private static final String SHARE_CONTENT = "share_content";

    private GDTwitterShareContent mShareContent;

    public static void launchForResult(Activity activity, GDTwitterShareContent shareContent, int requestCode) {
        Intent intent = new Intent(activity, GDTwitterShareActivity.class);
        intent.putExtra(SHARE_CONTENT, shareContent);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the login screen's layout, resolved by name at runtime.
        setContentView(getResources().getIdentifier(
                "gd_twitter_login_activity_layout", "layout", getPackageName()));

        mShareContent = getIntent().getParcelableExtra(SHARE_CONTENT);
        GDTwitterSDKAction action = GDTwitterSDKAction.getInstance(this);
        if (action.isLogin()) {
            action.updateStatus(mShareContent, buildUpdateStatusListener());
        } else {
            GDTwitterLoginActivity.launchForResult(this, LOGIN_REQUEST);
        }
    }

    /**
     * Built fresh for each post. Both the direct path in onCreate and the post-login path in
     * onActivityResult finish this activity with the same contract: RESULT_OK with an empty
     * intent, or RESULT_CANCELED with the formatted code and message under "twitter_message".
     */
    private GDTwitterSDKAction.UpdateStatusListener buildUpdateStatusListener() {
        return new GDTwitterSDKAction.UpdateStatusListener() {
            @Override
            public void onSuccess() {
                Log.i("GDTwitterSDK", "Twitter分享成功");
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                String mMessage = String.format("code=%s ,errorMsg={%s}", errorCode, errorMsg);
                Log.w("GDTwitterSDK", "Twitter分享失敗,message= {" + mMessage + "}");
                Toast.makeText(GDTwitterShareActivity.this, mMessage, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", mMessage));
                finish();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST:
                // Utils.handleLoginResult turns the login screen's result code and intent into a
                // success flag and a message; on failure, that message is passed up to this
                // activity's caller unchanged.
                GDTwitterLoginResult result = Utils.handleLoginResult(resultCode, data);
                if (result.isSuccess) {
                    GDTwitterSDKAction.getInstance(this).updateStatus(mShareContent, buildUpdateStatusListener());
                } else {
                    setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", result.message));
                    finish();
                }
                break;
        }
    }

    public void cancelCallback(View view) {
        setResult(RESULT_CANCELED, new Intent().putExtra("twitter_message", "Cancel"));
        finish();
    }
}
