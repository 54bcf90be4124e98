/*
 * Sends Facebook game requests (invites) and reports the outcome as a GDFaceBookInviteFrisResult
 * through handlerCallback with code 14. init reads a GDFacebookInviteFrisContent from the
 * PROXY_INTENT_DATA extra and rejects a null title or message. It then chooses between preset
 * recipients and letting the user pick, and logs in first when no access token exists. After the
 * dialog succeeds, compareSavedRecipientList merges the recipients into the ids already stored for
 * this user and server and counts only new ones, reporting code 200, 201 or 202. Dialog errors and
 * cancel report 300, 301 or 302.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.gd.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDFacebookInviteFriendPreferences;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.GDFBFriend;
import com.gd.sdk.invite.GDFaceBookInviteFrisResult;
import com.gd.sdk.invite.GDFacebookInviteFrisContent;
import com.gd.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * facebook邀请好友
 */
public class GdFacebookInviteFriendsActivity extends GDBaseActivity {

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    private CallbackManager callbackManager;
    private String tilie;
    private String message;
    private String userId;                  //passportId
    private String serverCode;              //server
    private String facebookId;              //facebook用户id
    /**
     * Filled only by a successful login and copied into facebookId.
     */
    private String mFbUserId;
    private List<GDFBFriend> fbFriends;     //要邀请的好友集合
    private static int INVITE_FRI_WITH_NATIVE_VIEW = 0;
    /**
     * The two values of inviteMode: WITHOUT_NATIVE_VIEW sends the request straight to preset
     * recipients, WITH_NATIVE_VIEW leaves the choice to the user in the dialog.
     */
    private static int INVITE_FRI_WITHOUT_NATIVE_VIEW = 1;    //控制是否需要原生facebook界面
    /**
     * Preset recipients by default; init switches to the other mode when no friends are supplied.
     */
    private int inviteMode = INVITE_FRI_WITHOUT_NATIVE_VIEW;

    /**
     * 回调
     */
    private GDFaceBookInviteFrisResult mResultInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // User id and server code together key the stored set of already-invited friends.
        userId = GDAppInfo.getInstance().getUserInfo(GdFacebookInviteFriendsActivity.this).getUserid();      //passportId
        serverCode = GDAppInfo.getInstance().getServer(GdFacebookInviteFriendsActivity.this).getServercode();       //server

        // The extra must hold JSON for GDFacebookInviteFrisContent; its title, message and
        // invitedFriList drive all later steps.
        GDFacebookInviteFrisContent content = JSON.parseObject(getIntent().getStringExtra("PROXY_INTENT_DATA"), GDFacebookInviteFrisContent.class);

        // facebook 弹出窗 标题
        tilie = content.getTitle();
        // facebook 弹出窗 message
        message = content.getMessage();
        // 好友集合，facebookID 的集合
        fbFriends = content.getInvitedFriList();
        mResultInfo = new GDFaceBookInviteFrisResult();

        // Only null is rejected; an empty title passes this check.
        if (tilie == null) {    //title不能为空
            mResultInfo.setCode(401);
            mResultInfo.setMessage("參數title不能爲空");
            handlerCallback(14, GDUtil.toExtraJson(mResultInfo));

            getActivity().finish();
            return;
        }

        if (message == null) {    //message不能为空
            mResultInfo.setCode(402);
            mResultInfo.setMessage("參數message不能爲空");
            handlerCallback(14, GDUtil.toExtraJson(mResultInfo));
            getActivity().finish();
            return;
        }

        // A null or empty friend list switches to the mode where the user selects recipients.
        if (fbFriends == null || fbFriends.size() == 0) {    //判断fbuserID是否为空集合
            inviteMode = INVITE_FRI_WITH_NATIVE_VIEW;
        }

        // Created before either branch so the login callback and the dialog callback both register
        // on the same manager that onActivityResult feeds.
        callbackManager = CallbackManager.Factory.create();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // With a token the dialog opens at once; otherwise fbLogin opens it after login.
        if (accessToken != null) {
            // 用户已经登录，获取facebook用户id
            facebookId = accessToken.getUserId();
            showDialogForDirectedRequests();
        } else {
            fbLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivers login and dialog results to the callbacks registered on callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 创建并且显示请求对话框
     */
    private void showDialogForDirectedRequests() {
        GameRequestDialog requestDialog = new GameRequestDialog(getActivity());
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Get the request ID from the result
                String requestId = result.getRequestId();
                // Get the recipients of the request
                List<String> requestRecipients = result.getRequestRecipients();

                LogUtil.e("FacebookShowDialogForDirectedRequests,onSuccess: " + requestRecipients);
                //比较选中的好友列表和被记录的好友id列表 并封装返回结果并回调
                compareSavedRecipientList(requestRecipients);
                // compareSavedRecipientList has already sent the callback, so the activity only
                // needs to close.
                getActivity().finish();
            }

            @Override
            public void onError(FacebookException e) {
                //上报结果
                if (e != null) {
                    e.printStackTrace();
                    mResultInfo.setMessage(e.getMessage());
                    mResultInfo.setCode(300);
                } else {
                    mResultInfo.setCode(301);
                }
                handlerCallback(14, GDUtil.toExtraJson(mResultInfo));
                getActivity().finish();
            }


            @Override
            public void onCancel() {
                mResultInfo.setMessage("facebook invite friends cancel");
                mResultInfo.setCode(302);
                handlerCallback(14, GDUtil.toExtraJson(mResultInfo));
                getActivity().finish();

            }
        });

        GameRequestContent content;
        if (inviteMode == INVITE_FRI_WITHOUT_NATIVE_VIEW) {     // 无原生界面
            // The recipients are the Facebook ids of the supplied GDFBFriend objects.
            List<String> facebookids = new ArrayList<>();
            for (int i = 0; i < fbFriends.size(); i++) {
                facebookids.add(fbFriends.get(i).getId());
            }
            content = new GameRequestContent.Builder()
                    .setTitle(tilie)
                    .setMessage(message)
                    .setRecipients(facebookids).build();
        } else {      //有原生界面
            content = new GameRequestContent.Builder()
                    .setTitle(tilie)
                    .setMessage(message)
                    .build();
        }

        // canShow reports whether the dialog can present this content on the device.
        if (!requestDialog.canShow(content)) {
            Toast.makeText(getApplication(), "nonsupport facebook invite friends", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }

        requestDialog.show(content);
    }

    /**
     * 把页面选中的好友列表和本地记录的已邀请好友id集合做比较，
     * 更新本地记录并回调邀请结果
     */
    protected void compareSavedRecipientList(List<String> facebookIdList) {

        GDFacebookInviteFriendPreferences sp = new GDFacebookInviteFriendPreferences(getActivity());
        // 存储在本地的已邀请好友集合
        Set<String> hasInvitedFriends = sp.getInvitedFriends(userId, serverCode);
        // Stays null, not empty, when no recipient is new, and is reported that way.
        List<String> invitedFriendsIdList = null;
        int numOfInvited = 0;
        // Example: stored {A}, recipients [A, B, B]: A is skipped, the first B is added to the set
        // and list, the second B is then found in the set, so numOfInvited is 1 and the new list
        // is [B].
        for (int i = 0; i < facebookIdList.size(); i++) {
            if (!hasInvitedFriends.contains(facebookIdList.get(i))) {
                hasInvitedFriends.add(facebookIdList.get(i));
                numOfInvited++;
                if (invitedFriendsIdList == null) {
                    invitedFriendsIdList = new ArrayList<>();
                }
                invitedFriendsIdList.add(facebookIdList.get(i));
            }
        }

        mResultInfo.setInvitedFriendsIdList(invitedFriendsIdList);
        // The full recipient list, repeats included, is reported alongside the new ones.
        mResultInfo.setAllInvitedFriendsIdList(facebookIdList);
        mResultInfo.setFacebookId(facebookId);

        // The save result picks the code: 200 if saved with new ids, 201 if saved with none new,
        // 202 if the save failed, whatever was new.
        if (sp.setInvitedFriend(userId, serverCode, hasInvitedFriends)) {    //保存到了本地
            if (invitedFriendsIdList != null && invitedFriendsIdList.size() > 0) {
                mResultInfo.setCode(200);
                mResultInfo.setNumOfInvited(numOfInvited);
                mResultInfo.setMessage("邀請成功");
            } else {
                mResultInfo.setCode(201);
                mResultInfo.setNumOfInvited(numOfInvited);
                mResultInfo.setMessage("邀請成功，存在重複邀請情況");
            }
        } else {    //没有保存到本地
            mResultInfo.setCode(202);
            mResultInfo.setNumOfInvited(numOfInvited);
            mResultInfo.setMessage("邀請成功，本地緩存失敗");
        }

        //上报结果
        handlerCallback(14, GDUtil.toExtraJson(mResultInfo));

    }

    private void fbLogin() {
        LogUtil.e("fbLoginBegin");
        // Registers on the callbackManager built in init, before login starts.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mFbUserId = loginResult.getAccessToken().getUserId();
                // The logged-in id is reported as facebookId in the result.
                facebookId = mFbUserId;
                LogUtil.e("fbLogin,mFbUserId: " + mFbUserId);
                // After login the dialog opens directly, with the mode already chosen in init.
                showDialogForDirectedRequests();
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
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
    }


    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
