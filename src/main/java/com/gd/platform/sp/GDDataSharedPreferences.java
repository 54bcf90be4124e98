package com.gd.platform.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_data_sp" preferences holding the last Google Play order created on the server, as
 * the JSON text {@code {gdOrderId, sv}}.
 */
public class GDDataSharedPreferences {
    private static final String FILE_NAME = "gd_data_sp";
    private static final String ORDER_DATA = "orderData";

    private final SharedPreferences mSharedPreferences;

    public GDDataSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void save(String orderData) {
        // apply writes to disk in the background but the value is readable at once. A newer save
        // replaces the older order.
        mSharedPreferences.edit().putString(ORDER_DATA, orderData).apply();
    }
}
