package com.facebook.react;

/**
 * Stand-in for the R class of React Native's library resources, with only the id ReactView reads:
 * the view tag that carries a React view's nativeID. No such tag is set here (no JS runs), so any
 * unique key does.
 */
public final class R {

    public static final class id {
        public static final int view_tag_native_id = 0x7f5e0001;
    }
}
