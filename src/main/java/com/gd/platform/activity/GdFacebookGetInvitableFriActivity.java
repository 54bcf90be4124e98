/*
 * Fetches the current user's Facebook friends, asks the server which of them it knows, and returns
 * the matches through handlerCallback with code 13. init resets mCount and calls requestFriends.
 * That method logs in when there is no token. It also logs in when the token lacks user_friends,
 * but only if no login has succeeded yet. With the permission it loads /me/friends, keeps the
 * array in mFriendsData, and sends the comma-joined ids plus the user's Facebook id through
 * mAction. requestSuccess (type 506) pairs the server's id map with mFriendsData. Each outcome of
 * that reply sends a callback and calls finish().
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
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gd.core.GData;
import com.gd.platform.action.GDFacebookGetFriUserAction;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.GDFBFriend;
import com.gd.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GdFacebookGetInvitableFriActivity extends GDBaseActivity {

    private static final String TAG = "GdFacebookGetInvitableF";
    /**
     * Keys of the server's id map, rebuilt on every successful 506 reply; their order sets the
     * order of the returned friends.
     */
    private List<String> fbUserIdList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private GDFacebookGetFriUserAction mAction;

    private CallbackManager callbackManager;

    private String mFbUserId;
    /**
     * Starts at 1 in init and goes up by one on each successful login, so a value above 1 in
     * requestFriends means a login was already tried and a still-missing user_friends permission
     * ends in failure instead of another login.
     */
    private int mCount;     //允许请求fb好友登录次数
    /**
     * Written in the Graph callback before setInvitableFri sends the server request, so
     * requestSuccess can rely on it being filled when the 506 reply is matched against it.
     */
    private JSONArray mFriendsData;
    /**
     * Every id is followed by a comma, including the last: ids "11" and "22" give "11,22,".
     */
    private String mStringbuildstr;     //拼接好的id

    @Override
    public void requestSuccess(GData data) {
        int requestType = data.getRequestType();
        // The reply map must carry an Integer under "code"; the cast unboxes it and a missing
        // value would throw.
        int resultCode = (int) data.getData().get("code");

        // Success codes always report a list, empty when nothing matched, never a failure string.
        List<GDFBFriend> invitedFrisList = new ArrayList<>();      //用于回调的好友集合，封装好了GDFBFriend对象，一定要返回一个集合。
        if (requestType == 506) {
            if (resultCode == 1000) {
                // The server value is a JSON object from Facebook id to a numeric user id; for
                // {"11":500} the friend whose id is "11" is returned with userId "500".
                Map<String, Integer> fbUserMap = JSON.parseObject((String) data.getData().get("fbUserIdList"), Map.class);
                Set<String> stringIntegerMap = fbUserMap.keySet();
                fbUserIdList = new ArrayList<>(stringIntegerMap);

                // Every server id is compared with every friend, so the cost is keys × friends; a
                // friend is added once for each key equal to its id, and map keys are unique.
                for (int i = 0; i < fbUserIdList.size(); i++) {
                    for (int j = 0; j < mFriendsData.length(); j++) {
                        try {
                            JSONObject fbFriendsDataJO = mFriendsData.getJSONObject(j);
                            GDFBFriend fbFriend = new GDFBFriend();
                            if (fbUserIdList.get(i).equals(fbFriendsDataJO.optString("id"))) {
                                fbFriend.setUserId(fbUserMap.get(fbUserIdList.get(i)) + "");
                                fbFriend.setId(fbFriendsDataJO.optString("id"));
                                fbFriend.setName(fbFriendsDataJO.optString("name"));
                                // The picture URL sits at picture.data.url; if that path is absent
                                // the JSONException skips just this pair and the loops go on.
                                fbFriend.setPictureUrl(fbFriendsDataJO.getJSONObject("picture").getJSONObject("data").optString("url"));
                                invitedFrisList.add(fbFriend);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                handlerCallback(13, GDUtil.toExtraJson(invitedFrisList));
            } else if (resultCode == 4010) {
                handlerCallback(13, GDUtil.toExtraJson(invitedFrisList));
            } else if (resultCode == 5011) {
                handlerCallback(13, "fail:5011mismatch");
            } else {
                handlerCallback(13, "fail:no_1000");
            }
            // finish() is reached only for request type 506; other types leave the activity open.
            finish();
        }
    }

    @Override
    public void requestFail(GData data) {
        // Any failed server request reports the same network failure string and closes.
        handlerCallback(13, "fail:internet_error");
        finish();
    }

    /**
     * 初始化一切
     */
    @Override
    public void init() {
        // Reset on every init so the single extra login attempt counts from this launch.
        mCount = 1;
        requestFriends();
    }

    /**
     * 检测权限
     */
    private boolean isHavePermission() {

        // Dereferences the current token without a check; requestFriends calls this only after
        // isFacebookTokenValid returned true.
        return AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends");
    }

    /**
     * 检测 AccessToken 是否失效
     */
    private boolean isFacebookTokenValid() {
        // Only checks that a token object exists, not its expiry.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * 请求好友API
     */
    private void requestFriends() {
        Log.d(TAG, "requestFriends: ");
        if (isFacebookTokenValid()) {   //token有效
            if (isHavePermission()) {   //有权限
                graphRequestWithFriends();
            } else {
                // mCount is above 1 only after a successful login, so a second refusal of
                // user_friends reports failure rather than looping back into login.
                if (mCount > 1) {//已经申请过一次登陆，不再申请
                    handlerCallback(13, "fail:user_authorizate_no_user_friends");   //回调用户拒绝授权user_friends
                    finish();

                } else {
                    fbLogin();
                }
            }
        } else {
            fbLogin();
        }
    }

    /**
     * 获取 用户朋友列表 数据
     */
    private void graphRequestWithFriends() {
        // Refreshes mFbUserId from the current token, since login may not have run on this path.
        mFbUserId = AccessToken.getCurrentAccessToken().getUserId();

        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(
                            JSONArray jsonArray,
                            GraphResponse response) {
                        Log.d(TAG, "onCompleted: " + jsonArray);
                        Log.d(TAG, "onCompleted: " + response.toString());
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            LogUtil.e("FacebookGraphRequest/me/friends,onError: " + error.getErrorMessage());
                            // A Graph error only logs and closes the activity.
                            getActivity().finish();
                        } else { //返回有friends
                            // Takes "data" from the raw response body; a null or empty array is
                            // handled by setInvitableFri as an empty result.
                            mFriendsData = response.getJSONObject().optJSONArray("data");
                            setInvitableFri(mFriendsData);
                        }
                    }
                });
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,picture");
        // Asks for up to 1000 friends in one page; no further pages are requested.
        bundle.putString("limit", "1000");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * facebook 登录
     */
    private void fbLogin() {

        LogUtil.e("fbLoginBegin");
        // A fresh CallbackManager per login; onActivityResult passes the login result into it,
        // which is what fires the callback below.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mFbUserId = loginResult.getAccessToken().getUserId();
                LogUtil.e("fbLogin,mFbUserId: " + mFbUserId);
                // Incremented before retrying so the next requestFriends knows one login already
                // happened.
                mCount++;
                requestFriends();
            }

            @Override
            public void onCancel() {
                LogUtil.e("fbLogin,onCancel()");
                handlerCallback(13, GDUtil.toExtraJson("fail:fb_cancel"));
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e("fbLogin,onError: " + error.getMessage());
                handlerCallback(13, GDUtil.toExtraJson("fail:fb_error"));
                finish();
            }
        });
        // Asks for user_friends together with public_profile so the retry can pass
        // isHavePermission.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "user_friends"));
    }

    /**
     * 拼接好友id并请求服务器匹配
     */
    private void setInvitableFri(JSONArray friendsData) {
        StringBuilder idstrbuf = new StringBuilder();
        List<GDFBFriend> fbFriends = new ArrayList<GDFBFriend>();
        // With no friends the server is not called; an empty list is returned as JSON and the
        // activity closes.
        if (friendsData == null || friendsData.length() == 0) {   //回调空集合
            LogUtil.e("getInvitalbeFri/getFriends,friendsData == null || friendsData.length() == 0,回調空集合。");
            handlerCallback(13, GDUtil.toExtraJson(fbFriends));
            finish();
            return;
        }
        else {
            JSONObject tmpJo = null;
            for(int j = 0; j < friendsData.length(); j++) {
                try {
                    tmpJo = friendsData.getJSONObject(j);
                    // optString gives an empty string when "id" is missing, which adds a lone
                    // comma to the list.
                    idstrbuf.append(tmpJo.optString("id"));
                    idstrbuf.append(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mStringbuildstr = idstrbuf.toString();
        }
        // The reply to this call is matched against mFriendsData in requestSuccess.
        mAction.getFbUserList(mStringbuildstr,mFbUserId);

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Feeds login results into the callback registered in fbLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
