package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gd.sdk.appsflyer.dto.CacheBean;

import java.util.HashMap;

/**
 * Private "gd_af_active_invite_sp" preferences holding the AppsFlyer invite cache: one
 * {@link CacheBean} per invite event key, kept as a fastjson map.
 */
public class GDAFActiveInviteSharedPreferences {
    private static final String FILE_NAME = "gd_af_active_invite_sp";
    private static final String CACHE_MAP = "cacheMap";

    private final SharedPreferences mSharedPreferences;

    public GDAFActiveInviteSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A fresh copy of the cache, keyed by event key; empty when nothing was saved. Changes to the
     * beans are kept only after {@link #saveCacheBeanToMap(CacheBean)}.
     */
    public HashMap<String, CacheBean> getCacheMap() {
        String json = mSharedPreferences.getString(CACHE_MAP, null);
        // Nothing saved yet gives an empty map rather than null.
        if (json == null) {
            return new HashMap<>();
        }
        return JSON.parseObject(json, new TypeReference<HashMap<String, CacheBean>>() {
        });
    }

    /**
     * Adds the bean under its event key, replacing any bean saved under the same key.
     */
    public void saveCacheBeanToMap(CacheBean cacheBean) {
        // Locks on the class, not the instance, so saves through different instances don't
        // overwrite each other's beans.
        synchronized (GDAFActiveInviteSharedPreferences.class) {
            // Re-reads the stored map inside the lock so beans saved meanwhile are kept.
            HashMap<String, CacheBean> cacheMap = getCacheMap();
            cacheMap.put(cacheBean.mEventKey, cacheBean);
            // commit() writes to disk before returning; it blocks the calling thread.
            mSharedPreferences.edit().putString(CACHE_MAP, JSON.toJSONString(cacheMap)).commit();
        }
    }
}
