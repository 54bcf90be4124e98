package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * Stand-in for AuthRegisterViewConfig of Aliyun's one-click login SDK (not served): a view to
 * add to the auth page. The stand-in shows no page, so the values are not kept.
 */
public class AuthRegisterViewConfig {

    /** Where on the auth page a registered view goes. */
    public static class RootViewId {
        public static final int ROOT_VIEW_ID_BODY = 0;
    }

    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
