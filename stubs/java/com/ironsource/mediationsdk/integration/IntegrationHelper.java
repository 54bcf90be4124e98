package com.ironsource.mediationsdk.integration;

import android.app.Activity;

/**
 * Stand-in for com.ironsource.mediationsdk.integration.IntegrationHelper of the ironSource SDK (not
 * served). The real one logs whether the ad networks are integrated; there are none here, so it
 * does nothing.
 */
public class IntegrationHelper {

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
    }
}
