package com.gd.platform.util;

import android.content.Context;

import com.gd.platform.app.GDAppInfo;

import java.util.Locale;

/**
 * Per-language text scale for the SDK screens: languages written in CJK characters keep the
 * design size, the Latin and Thai scripts (longer words for the same text) are drawn smaller.
 */
public class GDLanguage {
    private static final float RATE_CJK = 1.0f;
    private static final float RATE_OTHER = 0.85f;

    public static float getTextRate(Context context) {
        // Never null: falls back to the device locale, e.g. "zh_TW" or "en_US".
        String lang = GDAppInfo.getInstance().getLanguage(context).toLowerCase(Locale.ROOT);
        // Matches the language prefix, so "zh_TW", "zh_CN" and "ja_JP" keep 1.0; every other
        // language, Thai included, gets 0.85.
        if (lang.startsWith("zh") || lang.startsWith("ja") || lang.startsWith("ko")) {
            return RATE_CJK;
        }
        return RATE_OTHER;
    }
}
