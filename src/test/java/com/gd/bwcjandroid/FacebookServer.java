package com.gd.bwcjandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook's side of a test run, where a run stops: its Graph servers and its own pages (the web
 * sign-in, the share and game-request dialogs). The Facebook SDK runs for real up to there, and
 * the test hands their results in. As a Robolectric shadow of GraphRequest (for every test:
 * src/test/resources/robolectric.properties) it answers each Graph request with what the test put
 * in {@link #ANSWERS} for its path (a path without an answer gets a Graph error, as Facebook's
 * servers cannot be reached), as the request's own task would, on the main thread. {@link #signIn}, {@link #finishDialog} and
 * {@link #cancelDialog} end the Facebook page on top as Facebook's page does, by its redirect.
 */
@Implements(GraphRequest.class)
public class FacebookServer {

    /** Graph answers by path, e.g. "me/friends" to {"data":[...]}. */
    public static final Map<String, String> ANSWERS = new HashMap<>();
    /** The Graph paths asked for, oldest first. */
    public static final List<String> ASKED = new ArrayList<>();

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        String path = request.getGraphPath();
        // The path is recorded even when no answer is set, so tests can see requests that failed.
        ASKED.add(path);
        String answer = ANSWERS.get(path);
        GraphResponse response;
        try {
            // A path without an answer gets a 404 Graph error. An answer that is not a JSON object
            // throws IllegalArgumentException, with the answer as its message, from executeAsync
            // itself.
            response = answer == null
                    ? new GraphResponse(request, null, new FacebookRequestError(404, "GraphMethodException", "no such path"))
                    : new GraphResponse(request, null, answer, new JSONObject(answer));
        } catch (JSONException e) {
            throw new IllegalArgumentException(answer, e);
        }
        // A request without a callback gets no answer at all; nothing is posted.
        if (request.getCallback() != null) {
            // The callback runs on a later main-looper turn, as the request's own task would
            // deliver it on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
        }
        // No task is returned; the answer only reaches the callback.
        return null;
    }

    /** No answers and nothing asked (each AppHost, i.e. each test, starts so). */
    public static void reset() {
        ANSWERS.clear();
        ASKED.clear();
    }

    /** The player signs in on Facebook's sign-in page on top and grants these scopes ("a,b"). */
    public static void signIn(AppHost host, String facebookId, String scopes) {
        // The signed request is "sig." followed by the URL-safe Base64 of the payload, with no
        // padding or line breaks. For example, id "7" encodes {"user_id":"7"}.
        String signed = "sig." + Base64.encodeToString(("{\"user_id\":\"" + facebookId + "\"}")
                .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Scopes go in as given, so a list like "a,b" passes through unchanged.
        redirect(host, "fbconnect://success#access_token=token-" + facebookId + "&expires_in=5183999"
                + "&granted_scopes=" + scopes + "&denied_scopes=&signed_request=" + signed);
    }

    /** The Facebook dialog on top (share, game request) is done; query: what it answers. */
    public static void finishDialog(AppHost host, String query) {
        redirect(host, "fbconnect://success?" + query);
    }

    /** The player closes the Facebook page on top. */
    public static void cancelDialog(AppHost host) {
        redirect(host, "fbconnect://cancel");
    }

    /** The address of the Facebook page on top, or null when none shows. */
    public static String page(AppHost host) {
        WebView page = webView(host);
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    /** The names of the app events the Facebook SDK was given, oldest first. */
    public static List<String> appEvents() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            // Only lines starting "Created app event" count. The name is the text between
            // "_eventName":" and the next quote. Other lines under this tag are skipped.
            int at = item.msg.indexOf("\"_eventName\":\"");
            if (item.msg.startsWith("Created app event") && at >= 0) {
                int from = at + "\"_eventName\":\"".length();
                names.add(item.msg.substring(from, item.msg.indexOf('"', from)));
            }
        }
        return names;
    }

    private static void redirect(AppHost host, String url) {
        WebView page = webView(host);
        if (page == null) {
            throw new IllegalStateException("no Facebook page on top");
        }
        // The URL is fed to the page's own WebViewClient as if the page had navigated there. The
        // host is pumped only after that.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        host.pump(500);
    }

    private static WebView webView(AppHost host) {
        Dialog dialog = host.topDialog();
        // A top dialog without a window counts the same as no dialog.
        return dialog == null || dialog.getWindow() == null ? null : find(dialog.getWindow().getDecorView());
    }

    /**
     * Search is depth-first in child order, so the first WebView found wins.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
