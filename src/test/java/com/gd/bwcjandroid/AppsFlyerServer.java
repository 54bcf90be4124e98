package com.gd.bwcjandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * AppsFlyer's OneLink server, where a run stops, as a Robolectric shadow of
 * LinkGenerator.generateLink (for every test: src/test/resources/robolectric.properties): it
 * answers the short link a test set in {@link #shortLink}, or, as when the server cannot be
 * reached, an error. AppsFlyer itself runs for real; its own network attempt at this point, with
 * no server to reach, would retry without end.
 */
@Implements(LinkGenerator.class)
public class AppsFlyerServer {

    /** The short link the server makes; null: it cannot be reached. */
    public static String shortLink;
    /** The last link asked for (its parameters, channel...), or null. */
    public static LinkGenerator asked;

    @RealObject
    private LinkGenerator link;

    @Implementation
    protected void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        asked = link;
        // shortLink is read now, not in the posted task, so the answer is the one set when the
        // link was asked for, even if the test changes it before the answer is delivered.
        String answer = shortLink;
        // The answer arrives on a later main-looper turn, never inside generateLink, so the
        // listener runs only once the test lets the main looper run.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer != null) {
                listener.onResponse(answer);
            } else {
                listener.onResponseError("onelink.appsflyer.com cannot be reached");
            }
        });
    }

    /** The server unreachable and nothing asked (each AppHost, i.e. each test, starts so). */
    public static void reset() {
        shortLink = null;
        asked = null;
    }
}
