/*
 * Wraps twitter4j for a three-step flow. login obtains a request token in a background task and
 * reports its authentication URL. getOAuthAccessToken exchanges the stored request token and the
 * verifier for an access token and reports the user. updateStatus posts share content through the
 * same Twitter client. The tokens are kept in fields of a single lazily created instance, so login
 * must succeed before getOAuthAccessToken, and isLogin turns true only after an access token
 * arrives.
 */
package com.ixbevel.action;

import android.content.Context;
import android.util.Log;

import com.ixbevel.asynctask.GDTwiAccessTokenAsyncTask;
import com.ixbevel.asynctask.GDTwiLoginAsyncTask;
import com.ixbevel.asynctask.GDTwiUpdateStatusAsyncTask;
import com.ixbevel.dto.GDTwitterShareContent;
import com.ixbevel.dto.GDTwitterUserInfo;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class GDTwitterSDKAction {

    private static final String TAG = "IXBEVEL_TwitterSDKAction";
    
    private static GDTwitterSDKAction ourInstance;

    private TwitterFactory mTwitterFactory;
    private Twitter mTwitter;
    private RequestToken mRequestToken;
    private AccessToken mAccessToken;

    /**
     * The context is used only on the first call, to read the keys; later contexts are ignored.
     */
    public static GDTwitterSDKAction getInstance(Context context) {
        if(ourInstance == null){
            ourInstance = new GDTwitterSDKAction(context);
        }
        return ourInstance;
    }

    private GDTwitterSDKAction(Context context) {
        // Keys are looked up by resource name at runtime, so the host app must define the string
        // resources gd_twitter_api_key and gd_twitter_api_secret_key. A missing name gives id 0,
        // and getString then throws Resources.NotFoundException.
        String twitterKey = context.getString(context.getResources().getIdentifier("gd_twitter_api_key", "string", context.getPackageName()));
        String twitterSecret = context.getString(context.getResources().getIdentifier("gd_twitter_api_secret_key", "string", context.getPackageName()));
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(twitterKey);
        builder.setOAuthConsumerSecret(twitterSecret);
        Configuration configuration = builder.build();
        mTwitterFactory = new TwitterFactory(configuration);
        // mTwitter shares the factory's consumer key and secret. The login task receives the
        // factory itself, while later steps use this client.
        mTwitter = mTwitterFactory.getInstance();
    }

    public void login(final LoginListener loginListener){
        GDTwiLoginAsyncTask twiLoginAsyncTask = new GDTwiLoginAsyncTask(new GDTwiLoginAsyncTask.LoginListener() {
            @Override
            public void onSuccess(RequestToken requestToken) {
                // Kept for the verifier exchange. A second login replaces it, so the exchange uses
                // the token from the most recent URL.
                mRequestToken = requestToken;
                // 这里只返回登录URL
                String url = mRequestToken.getAuthenticationURL();
                Log.i(TAG, "Twitter初始化成功，返回登錄Url = {" + url + "}");
                if(url.isEmpty()){
                    loginListener.onFail("", "Error: AuthenticationURL Is Empty!");
                }else{
                    loginListener.onSuccess(url);
                }

            }

            @Override
            public void onFail(String errorCode, String message) {
                loginListener.onFail(errorCode, message);
            }
        });
        twiLoginAsyncTask.execute(mTwitterFactory);
    }

    public void getOAuthAccessToken(String oauthVerifier, final GetOAuthAccessTokenListener getOAuthAccessTokenListener){
        // mRequestToken is captured now, so it holds whatever the last successful login stored, or
        // null if none has.
        GDTwiAccessTokenAsyncTask.ParamsObject paramsObject = new GDTwiAccessTokenAsyncTask.ParamsObject(mTwitter, mRequestToken, oauthVerifier);
        GDTwiAccessTokenAsyncTask twiAccessTokenAsyncTask = new GDTwiAccessTokenAsyncTask(new GDTwiAccessTokenAsyncTask.AccessTokenListener(){

            @Override
            public void onSuccess(AccessToken accessToken) {
                // Stored before the user id is checked, so isLogin reports true even when this
                // call then reports failure.
                mAccessToken = accessToken;
                // getUserId() returns a long, which is turned into its decimal string and paired
                // with the screen name.
                GDTwitterUserInfo gdTwitterUserInfo = new GDTwitterUserInfo(mAccessToken.getUserId() + "", mAccessToken.getScreenName());
                if((gdTwitterUserInfo.userId) == null || gdTwitterUserInfo.userId.isEmpty()){
                    getOAuthAccessTokenListener.onFail("","Error: UserId That Twitter Callback Is Null!");
                }else{
                    getOAuthAccessTokenListener.onSuccess(gdTwitterUserInfo);
                }
            }

            @Override
            public void onFail(String errorCode, String message) {
                getOAuthAccessTokenListener.onFail(errorCode, message);
            }
        });
        twiAccessTokenAsyncTask.execute(paramsObject);
    }

    public boolean isLogin(){
        return mAccessToken != null;
    }

    public void updateStatus(final GDTwitterShareContent gdShareContent, final UpdateStatusListener listener){
        GDTwiUpdateStatusAsyncTask twiUpdateStatusAsyncTask = new GDTwiUpdateStatusAsyncTask(mTwitter, new GDTwiUpdateStatusAsyncTask.UpdateStatusAsyncTaskListener(){
            @Override
            public void onSuccess() {
            listener.onSuccess();
            }

            @Override
            public void onFail(String errorCode, String message) {
                listener.onFail(errorCode, message);
            }
        });
        twiUpdateStatusAsyncTask.execute(gdShareContent);
    }

    public interface LoginListener{
        void onSuccess(String url);
        void onFail(String errorCode, String message);
    }

    public interface GetOAuthAccessTokenListener{
        void onSuccess(GDTwitterUserInfo userInfo);
        void onFail(String errorCode, String message);
    }

    public interface UpdateStatusListener{
        void onSuccess();
        void onFail(String errorCode, String message);
    }
}
