package com.gd.platform.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.sdk.sp.GDWhatsAppMerchantIDSharedPreferences;
import com.gd.utils.ResLoader;

/**
 * WhatsApp sign-in. WhatsApp opens, for a result with request code 205, a chat with the game's
 * WhatsApp business account (the merchant id from the server config) holding the mode as message
 * ("LoginAuth" to log in, "BindAuth" to bind). A successful result carries the token in the extra
 * "token", which goes to the listener; a cancelled or failed sign-in calls nothing and lets the
 * login screen start another login (GDConfig.isLoginView). Without WhatsApp installed a toast says
 * so.
 */
public class GDWhatsAppLogin {

    private static final String TAG = "IXBEVEL_WhatsAppLogin";
    private static final int REQUEST_CODE = 205;
    private static final String EXTRA_TOKEN = "token";

    private WhatsAppLoginListener mListener;

    public void whatsAppLogin(Activity activity, String mode, WhatsAppLoginListener listener) {
        mListener = listener;
        String merchantId = new GDWhatsAppMerchantIDSharedPreferences(activity).getWhatsappMerchantId();
        Uri uri = Uri.parse("https://wa.me/" + merchantId).buildUpon()
                .appendQueryParameter("text", mode)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits the intent to WhatsApp. Without WhatsApp installed,
        // startActivityForResult throws ActivityNotFoundException instead of opening a browser.
        intent.setPackage("com.whatsapp");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            GDToast.showToast(activity, ResLoader.getString(activity, "gd_not_found_whats_app"));
            GDConfig.isLoginView = false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, or a missing intent, counts as cancelled.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.w(TAG, "whatsapp login cancelled or failed, resultCode=" + resultCode);
            GDConfig.isLoginView = false;
            return;
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        // An empty or missing token after RESULT_OK calls nothing and leaves isLoginView
        // unchanged.
        if (!TextUtils.isEmpty(token)) {
            mListener.onWhatsApp(token);
        }
    }

    public interface WhatsAppLoginListener {
        void onWhatsApp(String token);
    }
}
