/*
 * Collects the IDs of users who sent the current Facebook user app requests, reports them through
 * handlerCallback type 16, and then closes the screen. With an existing access token, init queries
 * /me/apprequests directly. Without one, it first runs a Facebook login with read permissions; the
 * login outcome reaches the registered callback once onActivityResult forwards the result to
 * callbackManager. The result codes are 200 for success with the sender set, 300 for a Graph
 * error, 301 for a login error and 302 for a cancelled login, and each of these paths finishes the
 * activity.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gd.core.GData;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.DataBean;
import com.gd.sdk.invite.GDFaceBookGetAppRequestsResult;
import com.gd.utils.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description: 获取Facebook app request记录</p>
 *
 */
public class GdFacebookGetAppRequestsActivity extends GDBaseActivity {

    private static final String TAG = "GhFacebookGetAppRequest";
    /**
     * Carried into the 200 and 300 results; the login-failure results pass null instead.
     */
    private String mFbUserId;
    private AccessToken mToken;
    //    用于管理Facebook登录结果的回调，此处登录用于获取Facebook的一些数据，和Fb SDK的其他通信无关
    private CallbackManager callbackManager;

    @Override
    public void init() {
        // An existing token skips the login step and queries the requests straight away.
        mToken = AccessToken.getCurrentAccessToken();
        if (mToken != null) {
            mFbUserId = mToken.getUserId();
            graphReuestForAppRequests(mToken);
        } else {
            // 普通登录，获取讯息
            fbLogin();
        }
    }

    /**
     * 请求获取Facebook app request数据
     *
     * @param token Facebook 登录 token，用于接口的权限声明。
     */
    private void graphReuestForAppRequests(AccessToken token) {
        GraphRequest FacebookRequest = GraphRequest.newGraphPathRequest(token, "/me/apprequests", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (null == error) {
                    JSONObject resultJson = response.getJSONObject();
                    // optJSONArray gives null when "data" is missing; setAppRequestsData treats
                    // that the same as an empty array.
                    JSONArray data = resultJson.optJSONArray("data");
                    setAppRequestsData(data);
                } else {
                    LogUtil.e("FacebookGraphRequest/apprequests,onError: " + error.getErrorMessage());
                    // A Graph error reports code 300 with the error message and the user ID but no
                    // sender set.
                    GDFaceBookGetAppRequestsResult result = new GDFaceBookGetAppRequestsResult(300, error.getErrorMessage(), mFbUserId, null);
                    handlerCallback(16, GDUtil.toExtraJson(result));
                    getActivity().finish();
                }
            }
        });
        FacebookRequest.executeAsync();
    }

    //    fb 登录用于获取Facebook的一些数据，FacebookSDK主要通信无关
    private void fbLogin() {
        LogUtil.e("fbLoginBegin");
        // The manager is created before login starts because onActivityResult feeds the login
        // screen's result into it, and that is what fires the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager loginInstance = LoginManager.getInstance();
        loginInstance.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mFbUserId = loginResult.getAccessToken().getUserId();
                LogUtil.e("fbLogin,mFbUserId: " + mFbUserId);
                // The token is re-read after login so the Graph request uses the newly logged-in
                // session.
                mToken = AccessToken.getCurrentAccessToken();
//                    请求apprequests
                graphReuestForAppRequests(mToken);
            }

            @Override
            public void onCancel() {
                LogUtil.e("fbLogin,onCancel()");
                GDFaceBookGetAppRequestsResult result = new GDFaceBookGetAppRequestsResult(302, "user fblogin cancel.", null, null);
                handlerCallback(16, GDUtil.toExtraJson(result));
                getActivity().finish();
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.e("fbLogin,onError: " + e.getMessage());
                GDFaceBookGetAppRequestsResult result = new GDFaceBookGetAppRequestsResult(301, "user fblogin error with:" + e.getMessage(), null, null);
                handlerCallback(16, GDUtil.toExtraJson(result));
                getActivity().finish();
            }
        });
        // Requests the user_friends and public_profile read permissions.
        loginInstance.logInWithReadPermissions(getActivity(), Arrays.asList("user_friends", "public_profile"));
    }

    /**
     * 更新请求数据结果
     *
     * @param dateJsonArray Facebook App Request请求返回的请求数据 jsonArray
     */
    private void setAppRequestsData(JSONArray dateJsonArray) {
        // The set merges duplicates, so two requests from the same sender give one ID. An entry
        // that fails to parse is skipped, and a null or empty array still reports success with an
        // empty set.
        Set<String> fromIdSet = new HashSet<>();
        if (null != dateJsonArray && 0 != dateJsonArray.length()) {
            for (int i = 0; i < dateJsonArray.length(); i++) {
                try {
                    String dataString = dateJsonArray.getString(i);
                    DataBean dataBean = JSON.parseObject(dataString, DataBean.class);
                    fromIdSet.add(dataBean.getFrom());
                    Log.d(TAG, "setAppRequestsData: " + fromIdSet.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        GDFaceBookGetAppRequestsResult result = new GDFaceBookGetAppRequestsResult(200, "success",
                mFbUserId, fromIdSet);

        // Every outcome uses callback type 16; the caller tells them apart by the result code.
        handlerCallback(16, GDUtil.toExtraJson(result));
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the login screen's result to the Facebook callback manager so the login callbacks
        // can run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestSuccess(GData gData) {

    }

    @Override
    public void requestFail(GData gData) {

    }
}
