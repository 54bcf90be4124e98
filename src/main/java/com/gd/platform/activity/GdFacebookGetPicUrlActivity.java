/*
 * Reads the logged-in Facebook user's display name and profile picture URL and returns them as
 * JSON through handlerCallback with code 31. init calls requestFriends, which runs a /me Graph
 * request when a token exists and otherwise logs in with public_profile first. A successful login
 * calls requestFriends again, so the profile request follows with the new token. A cancelled or
 * failed login closes the activity without sending a callback.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdFacebookGetPicUrlActivity extends GDBaseActivity {
    private static final String TAG = "GdFacebookGetPicUrlActi";

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    private CallbackManager callbackManager;

    @Override
    public void init() {

        // Starts the single path of this activity; no server requests are made, so requestSuccess
        // and requestFail are never needed.
        requestFriends();
    }

    /**
     * 检测 AccessToken 是否失效。此段代码用于判断用户登陆之后，token 是否已经失效。
     */
    private boolean isFacebookTokenValid() {
        // Only checks that a token object exists; an expired token still counts as present here.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Called both from init and after a successful login; on the second call the new token leads
     * into graphRequestPic.
     */
    private void requestFriends() {
        Log.d(TAG, "requestFriends() called");
        if (isFacebookTokenValid()) {
            graphRequestPic();
        } else {
            fbLogin();
        }
    }

    /**
     * 获取玩家头像请求
     */
    private void graphRequestPic() {
        GraphRequest nick_request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            String nickName = object.getString("name");
                            // The picture URL is nested at picture.data.url in the /me response.
                            String url = object.getJSONObject("picture").getJSONObject("data").getString("url");

                            // The callback body has the form {"nick_name": name, "picture_url":
                            // url}.
                            Map<String, String> map = new HashMap<>();
                            map.put("nick_name", nickName);
                            map.put("picture_url", url);
                            // The profile is reported with code 31 and the activity closes in the
                            // same step.
                            handlerCallback(31, JSON.toJSONString(map));
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle bundle = new Bundle();
        // Limits the /me response to the two fields read above.
        bundle.putString("fields", "name,picture");
        nick_request.setParameters(bundle);
        nick_request.executeAsync();
    }

    private void fbLogin() {

        LogUtil.e("fbLoginBegin");
        // Created only on the login path; onActivityResult forwards the login result into it.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFriends();
            }

            @Override
            public void onCancel() {
                LogUtil.e("fbLogin,onCancel()");
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e("fbLogin,onError: " + error.getMessage());
                finish();
            }
        });
        // Only public_profile is needed, since name and picture come from the user's own profile.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
    }

    @Override
    public void bindListener() {
        
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the login activity result so the callback in fbLogin can fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
