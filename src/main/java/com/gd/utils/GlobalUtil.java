package com.gd.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide objects of the SDK: the one Volley request queue every action sends through.
 */
public class GlobalUtil {

    private static RequestQueue requestQueue;

    /**
     * Created on first use from the application context and kept for the life of the process.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so the queue, kept for the life of the process,
            // never holds an Activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
