package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small working replacement for XXPermissions (com.hjq.permissions, not served), with only the
 * members the app calls: runtime permissions through the platform.
 * <p>
 * request: when every permission is granted already, onGranted(all, true) at once. Otherwise, from
 * an activity that receives activity results (an androidx ComponentActivity such as
 * AppCompatActivity), the missing permissions are requested from the platform
 * (ActivityCompat.requestPermissions through the activity's result registry) and, once the
 * platform answers (the activity's onRequestPermissionsResult), the granted ones go to onGranted
 * and the denied ones to onDenied, never = the platform would not ask again for one of them. From
 * any other context nothing can be asked: the missing permissions go to onDenied(list, false).
 */
public final class XXPermissions {

    private static final AtomicInteger sNextRequest = new AtomicInteger();

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<String>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        Collections.addAll(mPermissions, permissions);
        return this;
    }

    /**
     * Every name goes through checkSelfPermission here, while XXPermissions checks special
     * permissions (such as overlay or all-files access) through their own system settings, so
     * those may read differently here.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(final OnPermissionCallback callback) {
        List<String> denied = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (!isGranted(mContext, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<String>(mPermissions), true);
            return;
        }
        if (!(mContext instanceof Activity) || !(mContext instanceof ActivityResultRegistryOwner)) {
            callback.onDenied(denied, false);
            return;
        }
        final Activity activity = (Activity) mContext;
        final List<String> requested = new ArrayList<String>(mPermissions);
        String key = "com.hjq.permissions.XXPermissions#" + sNextRequest.getAndIncrement();
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<ActivityResultLauncher<String[]>>();
        launcher.add(((ActivityResultRegistryOwner) activity).getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher.get(0).unregister();
                        List<String> granted = new ArrayList<String>();
                        List<String> stillDenied = new ArrayList<String>();
                        boolean never = false;
                        for (String permission : requested) {
                            if (isGranted(activity, permission) || Boolean.TRUE.equals(result.get(permission))) {
                                granted.add(permission);
                            } else {
                                stillDenied.add(permission);
                                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                            }
                        }
                        if (!granted.isEmpty()) {
                            callback.onGranted(granted, stillDenied.isEmpty());
                        }
                        if (!stillDenied.isEmpty()) {
                            callback.onDenied(stillDenied, never);
                        }
                    }
                }));
        launcher.get(0).launch(denied.toArray(new String[0]));
    }
}
