package com.gd.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a link through the Facebook SDK's share dialog. The listener gets the outcome as a
 * status: 1 shared, 2 cancelled, -1 failed (the same values as the image share).
 */
public class GDFacebookShare {

    private static final String TAG = "IXBEVEL_FacebookShare";

    private final Activity mActivity;
    private final CallbackManager mCallbackManager;
    private GDShareFacebookListener mListener;

    public GDFacebookShare(Activity activity) {
        mActivity = activity;
        // One CallbackManager for the life of this object. The host activity must forward its
        // onActivityResult to this object, or no listener call ever comes.
        mCallbackManager = CallbackManager.Factory.create();
    }

    public void setOnShareFacebookListener(GDShareFacebookListener listener) {
        mListener = listener;
    }

    public void shareFb(String url) {
        ShareDialog shareDialog = new ShareDialog(mActivity);
        // Each shareFb builds a new dialog but registers it with the same CallbackManager.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // setOnShareFacebookListener must be called before shareFb, because every outcome
                // calls the listener.
                mListener.onShareFacebookSuccess(1);
            }

            @Override
            public void onCancel() {
                mListener.onShareFacebookSuccess(2);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook share failed: " + error.getMessage());
                mListener.onShareFacebookSuccess(-1);
            }
        });
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass every activity result on; the CallbackManager picks out the share dialog's result
        // by its request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface GDShareFacebookListener {
        void onShareFacebookSuccess(int status);
    }
}
