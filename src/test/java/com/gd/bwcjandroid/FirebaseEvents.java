package com.gd.bwcjandroid;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The events the SDK gives Firebase Analytics, as a Robolectric shadow of
 * FirebaseAnalytics.logEvent (for every test: src/test/resources/robolectric.properties): Firebase's
 * measurement service does not run here (it is not in the app's manifest), so what it is given is
 * kept, "name Bundle[{params}]", oldest first.
 */
@Implements(FirebaseAnalytics.class)
public class FirebaseEvents {

    /**
     * The list is static and is shared across tests until reset.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        // Null params are written as "Bundle[{}]" so every entry keeps the "name Bundle[...]"
        // shape.
        EVENTS.add(name + " " + (params == null ? "Bundle[{}]" : params.toString()));
    }

    /** The first event of this name, or null. */
    public static String event(String name) {
        for (String event : EVENTS) {
            // Matching the name plus a space keeps "login" from matching "login_done ...".
            if (event.startsWith(name + " ")) {
                return event;
            }
        }
        return null;
    }

    /** Nothing given yet (each AppHost, i.e. each test, starts so). */
    public static void reset() {
        EVENTS.clear();
    }
}
