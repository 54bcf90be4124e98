/*
 * Builds a map of log fields through chained setters and exposes it with getMap.
 */
package com.gd.platform.pay.billingv3.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class LogModel {
    /**
     * Shared by every setter; setting the same field again replaces its value.
     */
    private HashMap<String,Object> map;

    public LogModel() {
        map = new HashMap<>();
    }

    public LogModel setData(Object data) {
        // Stores the JSON text of data under the key "imei".
        map.put("imei", JSON.toJSONString(data));
        return this;
    }

    public LogModel setGPOrder(String gpOrderid) {
        map.put("gpOrderid", gpOrderid);
        return this;
    }

    public LogModel setGDOrder(String gdOrderid) {
        map.put("gdOrderid", gdOrderid);
        return this;
    }

    /**
     * Returns the live map, so changes made after this call are seen by the caller.
     */
    public HashMap<String, Object> getMap() {
        return map;
    }
}
