package com.gd.sdk.listener;

/**
 * Listener for Facebook promotion details; it is only stored by {@code GDController} and never
 * called.
 */
public interface FacebookGetPromotionDetailsCodeListener {
}
