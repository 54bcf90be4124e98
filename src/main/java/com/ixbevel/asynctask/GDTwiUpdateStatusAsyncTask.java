/*
 * Posts a tweet through twitter4j on a background thread, optionally with one uploaded media item,
 * and reports success or the error to a listener on the main thread. The text comes from the share
 * content, while the media source is read from static fields on GDTwitterSDK at the moment the
 * task runs.
 */
package com.ixbevel.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.ixbevel.GDTwitterSDK;
import com.ixbevel.dto.GDTwitterShareContent;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.UploadedMedia;

public class GDTwiUpdateStatusAsyncTask extends AsyncTask<GDTwitterShareContent, Object, Boolean> {

    private UpdateStatusAsyncTaskListener mListener;
    private String mErrorCode;
    private String mErrorMessage;
    private Twitter mTwitter;

    public GDTwiUpdateStatusAsyncTask(Twitter twitter, UpdateStatusAsyncTaskListener listener) {
        mTwitter = twitter;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(GDTwitterShareContent... params) {
        GDTwitterShareContent shareContent = params[0];
        StatusUpdate statusUpdate = new StatusUpdate(shareContent.getContentMessage());
        try {
            UploadedMedia media = null;
            // A media file takes priority: when GDTwitterSDK.sMediaFile is set, any stream is
            // ignored. The stream is used only when both it and the share content's file name are
            // present; with neither, the tweet is text only.
            if (GDTwitterSDK.sMediaFile != null) {
                media = mTwitter.uploadMedia(GDTwitterSDK.sMediaFile);
            } else if (shareContent.getFileName() != null && GDTwitterSDK.sMediaInputStream != null) {
                media = mTwitter.uploadMedia(shareContent.getFileName(), GDTwitterSDK.sMediaInputStream);
            }

            // Only one media id is attached, the one from this upload.
            if (media != null)
                statusUpdate.setMediaIds(media.getMediaId());

            // A TwitterException from either the upload or the post lands in the same catch, so a
            // failed upload stops the status from being posted.
            twitter4j.Status status = mTwitter.updateStatus(statusUpdate);
            Log.i("GDTwitterSDK", "GDTwiUpdateStatusAsyncTask , status = " + status.getText());
            return true;
        } catch (TwitterException e) {
            Log.e("GDTwitterSDK", "GDTwiUpdateStatusAsyncTask , updateStatus失敗=", e);
            mErrorCode = e.getErrorCode() + "";
            mErrorMessage = e.getErrorMessage();
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            mListener.onSuccess();
        } else {
            mListener.onFail(mErrorCode, mErrorMessage);
        }
    }

    public interface UpdateStatusAsyncTaskListener {
        void onSuccess();
        void onFail(String errorCode, String errorMessage);
    }
}
