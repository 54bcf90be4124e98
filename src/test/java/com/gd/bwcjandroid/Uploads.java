package com.gd.bwcjandroid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gd.backend.Backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * The SDK's uploads to the log servers as the backend stand-in received them: the event log
 * ("/log/db") and the error log ("/errorlog/sdk"), each a Base64 JSON array of entries in "content".
 */
public final class Uploads {

    private Uploads() {
    }

    /** The entries of the last upload to this path, or an empty array when none came. */
    public static JSONArray last(String path) {
        Map<String, String> request = Backend.lastRequest(path);
        if (request == null || request.get("content") == null) {
            return new JSONArray();
        }
        // The MIME decoder also accepts Base64 that the sender wrapped with line breaks.
        return JSON.parseArray(new String(Base64.getMimeDecoder().decode(request.get("content")),
                StandardCharsets.UTF_8));
    }

    /**
     * Lets time pass until an event log upload carries an entry of this event type whose key has
     * this value; that entry, or null.
     */
    public static JSONObject logged(AppHost host, Object eventType, String key, String value) {
        // This is a one-element array because the lambda can only write through a final local.
        JSONObject[] found = new JSONObject[1];
        host.pumpUntil(() -> {
            JSONArray entries = last("/log/db");
            for (int i = 0; i < entries.size(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // The event type is compared as text, so the caller may pass a number or a string.
                if (String.valueOf(eventType).equals(entry.getString("eventType"))
                        && value.equals(entry.getString(key))) {
                    found[0] = entry;
                    return true;
                }
            }
            return false;
        }, 5000);
        // This is null when no matching entry came within 5000 ms.
        return found[0];
    }
}
