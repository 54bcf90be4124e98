package com.lorriria.core;

/**
 * Library-wide event bus: activity events (back button, activity results) reach the plugin
 * adapters that listen on it.
 */
public class Core {
    /**
     * This one shared emitter is separate from each Plugin's own emitter.
     */
    public static final Emitter emitter = new Emitter();
}
