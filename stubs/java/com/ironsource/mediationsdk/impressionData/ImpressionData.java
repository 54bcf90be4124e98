package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

/**
 * Stand-in for com.ironsource.mediationsdk.impressionData.ImpressionData of the ironSource SDK (not
 * served): the data of one ad impression, read from its JSON ("revenue", "adNetwork").
 */
public class ImpressionData {

    private final JSONObject mAllData;

    public ImpressionData(JSONObject allData) {
        mAllData = allData;
    }

    /** The revenue, or null when the data holds none. */
    public Double getRevenue() {
        return mAllData.has("revenue") ? mAllData.optDouble("revenue") : null;
    }

    public String getAdNetwork() {
        return mAllData.optString("adNetwork", null);
    }

    public JSONObject getAllData() {
        return mAllData;
    }
}
