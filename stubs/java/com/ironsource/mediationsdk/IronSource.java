package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for com.ironsource.mediationsdk.IronSource, the ironSource ad mediation SDK (the served
 * versions lack the API the app uses), with only the members IronSourceUtil calls. No ad network is
 * reached, so no rewarded video is ever available: showing one fails through the listener's
 * onRewardedVideoAdShowFailed, and no impression is ever reported.
 */
public class IronSource {

    /** Error code the SDK reports when there is no ad to show. */
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private static RewardedVideoListener sRewardedVideoListener;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Always false here; the SDK turns true once a rewarded video has loaded.
     */
    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public static void showRewardedVideo() {
        showRewardedVideo(null);
    }

    public static void showRewardedVideo(String placementName) {
        if (sRewardedVideoListener != null) {
            sRewardedVideoListener.onRewardedVideoAdShowFailed(
                    new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        }
    }
}
