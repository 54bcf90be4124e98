package com.ironsource.mediationsdk.impressionData;

/**
 * Stand-in for com.ironsource.mediationsdk.impressionData.ImpressionDataListener of the ironSource
 * SDK (not served): told about each ad impression.
 */
public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
