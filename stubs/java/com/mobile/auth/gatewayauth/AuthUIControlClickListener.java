package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for AuthUIControlClickListener of Aliyun's one-click login SDK (not served): clicks on
 * the auth page's own controls (code, context, JSON details).
 */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
