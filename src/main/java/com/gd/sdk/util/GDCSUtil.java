package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.sdk.IXBEVEL;

import java.util.HashMap;

/**
 * Customer service entry handed to the game (IXBEVEL.gamedreamerCs): show() opens the customer
 * service centre for the game server checked last.
 */
public class GDCSUtil {
    private final Context mContext;

    public GDCSUtil(Context context) {
        mContext = context;
    }

    public void show() {
        HashMap<String, String> data = new HashMap<>();
        // Server code of the last checked server, handed to the customer service screen.
        data.put("serverCode", IXBEVEL.sServerCode);
        Intent intent = new Intent(mContext, GdCsCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY_INTENT_DATA", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // Only an Activity can switch off the opening animation; (0, 0) shows the screen without
        // one.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }
}
