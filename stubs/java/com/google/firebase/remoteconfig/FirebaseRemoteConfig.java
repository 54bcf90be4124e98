package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small working replacement for Firebase Remote Config (com.google.firebase:firebase-config, not
 * served by Maven), with only the members the SDK calls. Defaults are read from the app's XML
 * resource (<defaultsMap><entry><key>..</key><value>..</value></entry></defaultsMap>) as the real
 * library does; there is no Remote Config server, so fetchAndActivate() completes at once with
 * nothing fetched and the values read are the defaults. The instance belongs to the process's
 * application.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    /** Values the real library reads as true; any other value is false. */
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context application = currentApplication();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new FirebaseRemoteConfig(application);
        }
        return sInstance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application in this process", e);
        }
    }

    /**
     * The settings are ignored here; the real library applies them, such as its fetch timeout and
     * minimum fetch interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the entries of the XML resource; like the real library, a file
     * that cannot be parsed is logged and gives no defaults.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parsed at once on the calling thread, so the returned task is already complete; the real
        // library stores the defaults in the background and completes its task later.
        mDefaults.clear();
        XmlResourceParser parser = mContext.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            mDefaults.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Encountered an error while parsing the defaults XML file", e);
        } finally {
            parser.close();
        }
        return Tasks.forResult(null);
    }

    /**
     * No Remote Config server stands behind this replacement: the fetch succeeds with nothing
     * fetched, so nothing is activated (false).
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /**
     * The default for key read as a boolean; false when there is none.
     */
    public boolean getBoolean(String key) {
        String value = mDefaults.get(key);
        return value != null && TRUE_REGEX.matcher(value).matches();
    }
}
