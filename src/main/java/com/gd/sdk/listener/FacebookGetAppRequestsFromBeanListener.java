package com.gd.sdk.listener;

import com.gd.sdk.invite.GDFaceBookGetAppRequestsResult;

/**
 * Result of fetching the Facebook app requests.
 */
public interface FacebookGetAppRequestsFromBeanListener {
    /**
     * Check result.getCode() first; 200 is the only success code.
     */
    void onResult(GDFaceBookGetAppRequestsResult result);
}
