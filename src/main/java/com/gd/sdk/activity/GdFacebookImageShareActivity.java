/*
 * Shares one bitmap, handed over through the static IXBEVEL.sFacebookShareBitmap, to Facebook and
 * reports the outcome to the listener held by GDController. onCreate checks the bitmap, wires a
 * ShareDialog to a CallbackManager and calls postPhoto. postPhoto uses the dialog when it can show
 * photo content, and otherwise falls back to ShareApi when the current token holds publish
 * permission. The listener receives 1 for success, 2 for cancel, and -1 for errors or when sharing
 * cannot start.
 */
package com.gd.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.util.GDController;

import java.util.ArrayList;
import java.util.Locale;

public class GdFacebookImageShareActivity extends GDBaseActivity {
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private Bitmap mFacebookShareBitmap;
    private String language;
    /**
     * Computed once in onCreate, this decides in postPhoto whether the dialog is used or the
     * direct API fallback is tried.
     */
    private boolean canPresentShareDialogWithPhotos;
    /**
     * Both the dialog and ShareApi.share use this callback, so both routes report the same codes;
     * each branch finishes the activity before notifying the listener.
     */
    private final FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("IXBEVEL","FacebookImageShare:onSuccess");
            finish();
            GDController.getInstance().getGamedreamerFacebookShareListener().onFacebookShare(1);
        }

        @Override
        public void onCancel() {
            Log.d("IXBEVEL","FacebookImageShare:onCancel");
            finish();
            GDController.getInstance().getGamedreamerFacebookShareListener().onFacebookShare(2);
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("IXBEVEL","FacebookImageShare:onError" + error.getLocalizedMessage());
            finish();
            GDController.getInstance().getGamedreamerFacebookShareListener().onFacebookShare(-1);
        }
    };

    @Override
    public void init() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the language code is compared, so any Chinese locale (zh-TW and zh-CN both report
        // zh) gets the Chinese toasts, and every other language gets English.
        language = Locale.getDefault().getLanguage();
        // The caller must set the bitmap before launching; without it the activity reports -1 and
        // returns before any Facebook object is created.
        if (IXBEVEL.sFacebookShareBitmap == null) {
            if ("zh".equalsIgnoreCase(language)) {
                toast("分享圖片異常，請重試。");
            } else {
                toast("Share photos is empty!Please try again.");
            }
            Log.e("IXBEVEL", "Share photos is empty!Please try again.");
            GDController.getInstance().getGamedreamerFacebookShareListener().onFacebookShare(-1);
            finish();
            return;
        }
        mFacebookShareBitmap = IXBEVEL.sFacebookShareBitmap;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Registering through the CallbackManager lets onActivityResult route the dialog's result
        // back into shareCallback.
        shareDialog.registerCallback(callbackManager, shareCallback);

        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);

        postPhoto();
    }

    private void postPhoto() {
        // The bitmap is wrapped as the only photo in a one-element list, because SharePhotoContent
        // takes its photos as a list.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(mFacebookShareBitmap)
                .build();
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(photo);

        SharePhotoContent content = new SharePhotoContent.Builder()
                .setPhotos(photos)
                .build();
        if(canPresentShareDialogWithPhotos) {
            shareDialog.show(content);
        } else if(hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            if ("zh".equalsIgnoreCase(language)) {
                toast("您需要安装版本 70 或以上的原生 Android 版 Facebook 应用。");
            } else {
                toast("You need the native Facebook for Android app installed, version 70 or higher.");
            }
            Log.e("IXBEVEL", "You need the native Facebook for Android app installed, version 70 or higher.");
            finish();
            GDController.getInstance().getGamedreamerFacebookShareListener().onFacebookShare(-1);
        }
    }

    @Override
    public void requestSuccess(GData jo) {

    }

    @Override
    public void requestFail(GData jo) {

    }

    private void toast(String text){
        Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A null token, as when no Facebook login exists, yields false instead of throwing.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field means a later launch fails the null check in onCreate unless a
        // new bitmap is supplied first.
        mFacebookShareBitmap = null;
        IXBEVEL.sFacebookShareBitmap = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result of the Facebook screen opened by the dialog; without this the
        // dialog's outcome would not reach shareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
