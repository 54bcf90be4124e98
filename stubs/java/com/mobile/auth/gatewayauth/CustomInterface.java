package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for CustomInterface of Aliyun's one-click login SDK (not served): a click on a view
 * registered with AuthRegisterViewConfig.
 */
public interface CustomInterface {
    void onClick(Context context);
}
