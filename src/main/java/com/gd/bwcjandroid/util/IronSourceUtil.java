/*
 * Wraps the IronSource rewarded-video SDK for the app. initIronSourceSDK sets metadata, installs
 * one rewarded-video listener and one impression listener, and initializes the SDK with API_KEY.
 * The host activity should forward onResume and onPause. Each showAVideoAd call stores its
 * listener in the static sListener, and the SDK callbacks forward open, close, reward and failure
 * events to whichever listener was stored most recently. Ad opens and impression data are also
 * posted through IXBEVEL.gamedreamerEvent, using the listener's activity.
 */
package com.gd.bwcjandroid.util;

import android.app.Activity;
import android.util.Log;

import com.gd.sdk.IXBEVEL;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSourceUtil {

    private static final String TAG = "IronSourceUtil";

    /**
     * Callers implement this interface; getActivity supplies the activity used when posting
     * analytics events.
     */
    public interface IronSourceShowAVideoAdListener {
        /**
         * 获取 activity
         */
        Activity getActivity();

        /**
         * 广告开
         */
        void onVideoOpened();

        /**
         * 广告关
         */
        void onVideoClosed();

        /**
         * 奖励发放
         */
        void onReward();

        /**
         * 打开失败
         */
        void onFail(String msg);

        /**
         * 达到播放上限
         *
         * @param placementName placementName
         */
        void onCapped(String placementName);
    }

    /**
     * This is shared by every call and is never cleared, so callbacks for an earlier ad go to the
     * listener from the latest show call. It is null until the first show.
     */
    private static IronSourceShowAVideoAdListener sListener;
    private static final RewardedVideoListener sRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {
            Log.d(TAG, "onRewardedVideoAvailabilityChanged() called with: b = [" + b + "]");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (null != sListener) {
                sListener.onVideoOpened();
                if (sListener.getActivity() != null) {
                    // Posts the open event with no parameters, and only when the listener supplies
                    // an activity.
                    IXBEVEL.gamedreamerEvent(sListener.getActivity(), "is_video_success", null);
                } else {
                    Log.w(TAG, "onRewardedVideoAdOpened: sActivity is null.");
                }
            }
        }


        @Override
        public void onRewardedVideoAdClosed() {
            if (null != sListener) {
                sListener.onVideoClosed();
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            Log.i(TAG, "onRewardedVideoAdStarted: ");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            Log.i(TAG, "onRewardedVideoAdEnded: ");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // here you can reward your user for watching the video.
            if (null != sListener) {
                sListener.onReward();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            // Combines code and message into one text; code 509 with message "No ads" gives "Video
            // Show Failed,Code:509,Message:No ads".
            String msg = String.format("Video Show Failed,Code:%s,Message:%s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
            Log.w(TAG, "onRewardedVideoAdShowFailed: " + msg);
            if (null != sListener) {
                sListener.onFail(msg);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.d(TAG, "onRewardedVideoAdClicked() called with: placement = [" + placement + "]");
        }
    };

    private static final ImpressionDataListener sImpressionDataListener = new ImpressionDataListener() {
        @Override
        public void onImpressionSuccess(ImpressionData impressionData) {
            // Impression data is dropped, with only a warning logged, when no listener or activity
            // has been set yet.
            if (sListener != null && sListener.getActivity() != null) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("revenue", impressionData.getRevenue().toString());
                values.put("adNetwork", impressionData.getAdNetwork());
                values.put("allData", impressionData.getAllData());
                IXBEVEL.gamedreamerEvent(sListener.getActivity(), "is_impression_data", values);
            } else {
                Log.w(TAG, "onImpressionSuccess: Activity is null.");
            }

        }
    };

    public static void initIronSourceSDK(Activity activity) {
        // The audience metadata is set before the listeners are registered and before init.
        IronSource.setMetaData("is_child_directed", "false");
        IronSource.setMetaData("AdMob_TFCD", "false");
        IronSource.setMetaData("META_Mixed_Audience", "true");
        IronSource.setMetaData("Pangle_COPPA", "0");
        IronSource.setRewardedVideoListener(sRewardedVideoListener);
        IronSource.addImpressionDataListener(sImpressionDataListener);

        // Only the rewarded-video unit is initialized, so the listeners above are the only ad
        // callbacks wired up here.
        IronSource.init(activity, API_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
        IntegrationHelper.validateIntegration(activity);
    }

    /**
     * onResume and onPause pass the host activity's lifecycle straight to the SDK.
     */
    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * This overload shows an ad with the default placement, or reports failure when nothing is available.
     */
    public static void showAVideoAd(Activity activity, IronSourceShowAVideoAdListener listener) {
        // The listener is stored before the availability check, so an immediate failure is
        // reported to this caller. A null listener or activity throws at the log line below.
        sListener = listener;
        Log.i(TAG, String.format("showAVideoAd,activity:%s,listener:%s", activity.toString(), listener.toString()));
        if (!IronSource.isRewardedVideoAvailable()) {
            Log.w(TAG, "showAVideoAd: false");
            sListener.onFail("失敗，IronSource.isRewardedVideoAvailable()返回false");
        } else {
            IronSource.showRewardedVideo();
        }
    }

    public static void showAVideoAd(Activity activity, String placementName, IronSourceShowAVideoAdListener listener) {

        Log.i(TAG, String.format("showAVideoAd,activity:%s,placementName:%s,listener:%s", activity.toString(), placementName, listener.toString()));
        // A null or empty placement falls back to the default-placement overload.
        if (placementName == null || placementName.isEmpty()) {
            showAVideoAd(activity, listener);
            return;
        }
        sListener = listener;
        // The cap is checked before availability, so a capped placement reports onCapped instead
        // of onFail.
        if (IronSource.isRewardedVideoPlacementCapped(placementName)) {
            Log.w(TAG, "showAVideoAd: " + String.format("placementName={%s} is capped.", placementName));
            sListener.onCapped(placementName);
            return;
        } else if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
        } else {
            Log.w(TAG, "showAVideoAd: false");
            sListener.onFail("失敗，IronSource.isRewardedVideoAvailable()返回false");
        }
    }

    public static boolean isRewardedVideoAvailable() {
        // Calling this does not touch sListener, so it can be used to check availability before
        // offering an ad.
        boolean result = IronSource.isRewardedVideoAvailable();
        Log.i(TAG, "isRewardedVideoAvailable() returned: " + result);
        return result;
    }

    /**
     * This app key is passed to IronSource.init in initIronSourceSDK.
     */
    public static final String API_KEY ="YOUR_IRONSOURCE_APP_KEY";
}
