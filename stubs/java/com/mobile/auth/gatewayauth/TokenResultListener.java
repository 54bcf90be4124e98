package com.mobile.auth.gatewayauth;

/**
 * Stand-in for TokenResultListener of Aliyun's one-click login SDK (not served): the token
 * result, as the JSON text of a {@link com.mobile.auth.gatewayauth.model.TokenRet}.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
