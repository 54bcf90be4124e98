/*
 * Fetches an OAuth request token from twitter4j on a background thread and reports it, or the
 * failure's code and message, to a listener on the main thread.
 */
package com.ixbevel.asynctask;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

public class GDTwiLoginAsyncTask extends AsyncTask<TwitterFactory, Object, Boolean> {

    private LoginListener mListener;
    private RequestToken requestToken;
    private String errorCode;
    private String errorMsg;

    public GDTwiLoginAsyncTask(LoginListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(TwitterFactory... params) {
        try {
            // Only the first factory is used; the request token comes from the Twitter instance it
            // hands out.
            requestToken = params[0].getInstance().getOAuthRequestToken();
            return true;
        } catch (TwitterException e) {
            e.printStackTrace();
            // Error details are kept in fields because doInBackground can return only a flag;
            // onPostExecute reads them when the flag is false.
            errorCode = e.getErrorCode() + "";
            errorMsg = e.getErrorMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            mListener.onSuccess(requestToken);
        } else {
            mListener.onFail(errorCode, errorMsg);
        }
    }

    public interface LoginListener {
        void onSuccess(RequestToken requestToken);
        void onFail(String errorCode, String errorMsg);
    }
}
