/*
 * Exchanges a request token and the browser-supplied OAuth verifier for an access token off the
 * main thread using twitter4j. doInBackground stores either the token or the error details in
 * fields. onPostExecute, which AsyncTask runs on the main thread afterwards, hands exactly one of
 * them to the listener.
 */
package com.ixbevel.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class GDTwiAccessTokenAsyncTask extends AsyncTask<GDTwiAccessTokenAsyncTask.ParamsObject, Object, Boolean> {

    private static final String TAG = "IXBEVEL_Twi_AccessToken";

    private final AccessTokenListener mListener;
    private String mErrorCode;
    private String mErrorMessage;
    private AccessToken mOAuthAccessToken;

    public GDTwiAccessTokenAsyncTask(AccessTokenListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(ParamsObject... params) {
        try {
            // Only the first ParamsObject is read; any extra ones are ignored.
            mOAuthAccessToken = params[0].twitter.getOAuthAccessToken(params[0].requestToken, params[0].oauthVerifier);
            return true;
        } catch (TwitterException e) {
            Log.w(TAG, "getOAuthAccessToken", e);
            // The numeric error code is turned into a string by concatenation, so a code of 88
            // reaches the listener as "88".
            mErrorCode = e.getErrorCode() + "";
            mErrorMessage = e.getErrorMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            mListener.onSuccess(mOAuthAccessToken);
        } else {
            mListener.onFail(mErrorCode, mErrorMessage);
        }
    }

    /**
     * Bundles the three inputs because AsyncTask takes a single parameter type.
     */
    public static class ParamsObject {
        private final Twitter twitter;
        private final RequestToken requestToken;
        private final String oauthVerifier;

        public ParamsObject(Twitter twitter, RequestToken requestToken, String oauthVerifier) {
            this.requestToken = requestToken;
            this.twitter = twitter;
            this.oauthVerifier = oauthVerifier;
        }
    }

    public interface AccessTokenListener {
        void onSuccess(AccessToken accessToken);
        void onFail(String errorCode, String errorMessage);
    }
}
