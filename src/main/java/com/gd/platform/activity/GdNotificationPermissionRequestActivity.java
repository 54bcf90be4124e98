/*
 * Asks for the notification permission and reports the outcome to the listener held by
 * GDController. init records a debug entry first. Below SDK 33, or when the permission is already
 * granted, init reports granted and closes at once. Otherwise it requests POST_NOTIFICATIONS, and
 * onRequestPermissionsResult reports granted or declined and then closes. launch starts this
 * screen from any Context.
 */
package com.gd.platform.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDDebug;

public class GdNotificationPermissionRequestActivity extends GDBaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 100;
    private String permission;

    public static void launch(Context context) {
        context.startActivity(new Intent(context,GdNotificationPermissionRequestActivity.class));
    }

    @Override
    public void init() {
        new GDDebugSharedPreferences(this.getActivity()).addRequiredMethod(GDDebugSharedPreferences.GD_NOTIFICATION_PERMISSION,
                GDDebugSharedPreferences.GD_NOTIFICATION_PERMISSION_EXPLAIN, null);

        // Before API 33 (Android 13) notifications need no runtime permission, so callers get
        // onGranted without any prompt.
        if (android.os.Build.VERSION.SDK_INT < 33) {
            GDDebug.debug(this, "android.os.Build.VERSION.SDK_INT < 33");
            onGrantedCallback();
            finish();
            return;
        }

        // The field is set only on this path, which is the only path that reaches extracted.
        permission = Manifest.permission.POST_NOTIFICATIONS;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            GDDebug.debug(this, "checkSelfPermission return true.");
            onGrantedCallback();
            finish();
        } else {
            extracted();
        }
    }

    /**
     * The listener may be null. In that case the outcome is dropped and the screen still finishes.
     */
    private static void onGrantedCallback() {

        GDNotificationPermissionRequestListener requestListener = GDController.getInstance().getGDNotificationPermissionRequestListener();
        if (requestListener != null) {
            requestListener.onGranted();
        }
    }

    private static void onDeclinedCallback() {
        GDNotificationPermissionRequestListener requestListener = GDController.getInstance().getGDNotificationPermissionRequestListener();
        if (requestListener != null) {
            requestListener.onDeclined();
        }
    }

    private void extracted() {
        // requestPermissions exists only from API 23, and init calls this only after confirming
        // SDK 33 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GDDebug.debug(this, "begin to request notification permission.");
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code are ignored, and the screen stays open.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as delivered when the request is interrupted, is
            // treated as declined.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GDDebug.debug(this, "request notification permission granted.");
                onGrantedCallback();
                finish();
            } else {
                GDDebug.debug(this, "request notification permission declined.");
                onDeclinedCallback();
                finish();
            }
        }
    }


    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
