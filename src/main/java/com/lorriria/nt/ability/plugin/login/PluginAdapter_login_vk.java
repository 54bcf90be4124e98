/*
 * Adds VK sign-in as a login plugin. login checks that the VK app is installed, stores the
 * caller's callback in a static field and starts VK authorization. onActivityResult passes results
 * with the matching request code to the VK SDK. After a successful authorization, a users.get
 * request fetches the user's name and photo, which are packed with the token into a VKResult and
 * returned through the stored callback. Failures at each stage go to the same callback with origin
 * code 10001, 10003 or 10004. Because the callback is static, a new login call replaces the
 * callback of any login still in progress.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.util.PhoneUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.requests.VKRequest;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginAdapter_login_vk extends PluginAdapter_login_base {

    /**
     * onActivityResult compares against this code, and only results carrying it are handed to the
     * VK SDK.
     */
    private static int REQUEST_VK = 282;
    /**
     * Static, so every instance shares it; it holds the callback of the latest login call. The
     * asynchronous VK callbacks check it for null before replying.
     */
    private static Callback<Plugin_login.Result_login> mLoginCallback;

    public PluginAdapter_login_vk(){
        classPath2CheckEnabled = "com.vk.api.sdk.VK";
        name = "vk";
        version = "1.0.0";
        apiList.add("login");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        VK.initialize(context);
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // Origin codes used by this adapter; each reply passes them through
        // getSubMsgCodeByOriginCode before building Msg_login.
        mDefaultMsg.put(10001, "vk_not_install");
        mDefaultMsg.put(10003, "vk_login_error");
        mDefaultMsg.put(10004, "get_vk_user_info_error");
    }

    public void login(Activity activity, Plugin_login.Opt_login opt_login, Callback<Plugin_login.Result_login> callback) {
        mLoginCallback = callback;
        // The callback is stored before this check, so a missing VK app fails at once with code
        // 10001 and no authorization is started.
        if(!PhoneUtil.checkApkExist(activity, "com.vkontakte.android")){
            mLoginCallback.fail(new Msg_login(getSubMsgCodeByOriginCode(10001)));
        }
        else{
            // Only the offline scope is requested; the result arrives later through
            // onActivityResult rather than as a return value.
            VK.login(activity, Collections.singletonList(VKScope.OFFLINE));
        }
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // Results with any other request code are ignored, and exceptions thrown while
            // handling a VK result are only printed, so the login callback gets no reply in that
            // case.
            if (REQUEST_VK == requestCode) {
                resultVK(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resultVK(final Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // The SDK reads the result intent and calls either onLogin with the token or
            // onLoginFailed with an error code.
            VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
                @Override
                public void onLogin(VKAccessToken vkAccessToken) {
                    getVkUserInfo(activity, vkAccessToken);
                }

                @Override
                public void onLoginFailed(int errorCode) {
                    if (mLoginCallback != null){
                        // The SDK error code is appended as detail text; for example, errorCode 3
                        // produces "error_code=3".
                        mLoginCallback.fail(new Msg_login(getSubMsgCodeByOriginCode(10003), "error_code=" + errorCode));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getVkUserInfo(final Activity activity, final VKAccessToken vkAccessToken) {
        // Wrapping the user id as an Integer selects the single-id constructor, so the request
        // asks users.get for exactly this user together with photo_200.
        VK.execute(new VKUserRequest(Integer.valueOf(vkAccessToken.getUserId())), new VKApiCallback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    VKResult vkResult = new VKResult();
                    vkResult.userId = vkAccessToken.getUserId();
                    vkResult.accessToken = vkAccessToken.getAccessToken();
                    // The app id is read from the app's integer resource, not from the token.
                    vkResult.VKId = activity.getResources().getInteger(R.integer.com_vk_sdk_AppId);
                    VKUser vkUser = new VKUser();
                    try {
                        // Only the first element of the response array is read. A missing array,
                        // an empty array or a non-object element throws JSONException, which is
                        // caught, and vkUser then keeps the default fields of the empty instance.
                        JSONArray response = jsonObject.getJSONArray("response");
                        String first = response.getJSONObject(0).toString();
                        vkUser = new Gson().fromJson(first, VKUser.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (vkUser!=null){
                        // The first and last names are joined with no separator, so "Ann" and
                        // "Lee" become "AnnLee".
                        vkResult.nickname = vkUser.firstName+vkUser.lastName;
                        vkResult.headUrl = vkUser.photo;
                    }
                    // The raw API response and the full token object are also returned, so callers
                    // can read fields this adapter does not copy.
                    vkResult.jsonObject= jsonObject;
                    vkResult.vkAccessToken = vkAccessToken;
                    if (mLoginCallback != null){
                        mLoginCallback.success(new Plugin_login.Result_login(vkResult));
                    }
                } catch (Exception e) {
                    if (mLoginCallback != null){
                        mLoginCallback.fail(new Msg_login(getSubMsgCodeByOriginCode(10004), e.getMessage()));
                    }
                }
            }
            @Override
            public void fail(VKApiExecutionException e) {
                if (mLoginCallback != null){
                    mLoginCallback.fail(new Msg_login(getSubMsgCodeByOriginCode(10004), e.getMessage()));
                }
            }
        });
    }


    /**
     * Plain holder for the fields gathered after login; it reaches the caller wrapped in
     * Plugin_login.Result_login.
     */
    public static class VKResult {
        /**
         * 应用id
         */
        public int VKId;
        /**
         * 用户id
         */
        public int userId;
        /**
         * 用户授权令牌
         */
        public String accessToken;

        /**
         * 用户昵称
         */
        public String nickname;
        /**
         * 用户头像
         */
        public String headUrl;

        public JSONObject jsonObject;
        public VKAccessToken vkAccessToken;
    }

    public static class VKUserRequest extends VKRequest<JSONObject> {
        public VKUserRequest(String method) {
            super(method);
        }

        /**
         * ArrayList.toString writes ids as "[1, 2]", and that bracketed text is sent as user_ids.
         * An empty list leaves user_ids out and sends only fields.
         */
        public VKUserRequest(ArrayList<Integer> userIds) {
            super("users.get");
            if (!userIds.isEmpty()) {
                addParam("user_ids", userIds.toString());
            }
            addParam("fields", "photo_200");
        }

        public VKUserRequest(Integer userIds) {
            super("users.get");

            addParam("user_ids", userIds.toString());
            addParam("fields", "photo_200");
        }

        @Override
        public JSONObject parse(JSONObject r) throws Exception {
            JSONArray response = r.getJSONArray("response");
            ArrayList<VKUser> usersList = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                VKUser user = new Gson().fromJson(response.get(i).toString(), VKUser.class);
                usersList.add(user);
            }
            return super.parse(r);
        }
    }

    /**
     * Gson fills this from users.get elements using the SerializedName keys; it can also be
     * written to a Parcel.
     */
    public static class VKUser implements Parcelable {
        public int id;
        // 名字
        @SerializedName("first_name")
        public String firstName;

        // 姓
        @SerializedName("last_name")
        public String lastName;

        // 头像
        @SerializedName("photo_200")
        public String photo;

        public boolean deactivated = false;


        public VKUser() {
        }

        public VKUser(int id, String firstName, String lastName, String photo, boolean deactivated) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.photo = photo;
            this.deactivated = deactivated;
        }

        /**
         * Fields are read in the same order writeToParcel writes them: int, three strings, then
         * one byte. Both methods must change together.
         */
        protected VKUser(Parcel in) {
            id = in.readInt();
            firstName = in.readString();
            lastName = in.readString();
            photo = in.readString();
            deactivated = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(photo);
            // The boolean is stored as byte 1 or 0, and the Parcel constructor treats any non-zero
            // value as true.
            dest.writeByte((byte) (deactivated ? 1 : 0));
        }

        public static final Creator<VKUser> CREATOR = new Creator<VKUser>() {
            @Override
            public VKUser createFromParcel(Parcel in) {
                return new VKUser(in);
            }

            @Override
            public VKUser[] newArray(int size) {
                return new VKUser[size];
            }
        };


    }
}
