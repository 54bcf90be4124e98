package com.lorriria.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON through Gson: objects of the library's config classes from JSON text and back, and the
 * text configs are stored as.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();
    /**
     * Fields that are null are written as null instead of being left out.
     */
    private static final Gson GSON_WITH_NULLS = new GsonBuilder().serializeNulls().create();

    public static <T> T fromJson(String json, Class<T> type) {
        // Gson returns null for null or empty text, so callers get null rather than an object.
        return GSON.fromJson(json, type);
    }

    /** JSON text of an object; members that are null are left out. */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** JSON text of a value as the game gave it, members that are null included (as JSON.stringify). */
    public static String stringify(Object object) {
        return GSON_WITH_NULLS.toJson(object);
    }
}
