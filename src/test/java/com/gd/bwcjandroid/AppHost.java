package com.gd.bwcjandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gd.backend.Backend;
import com.gd.utils.ResLoader;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system around the app under Robolectric, for the tests and the start runner: starts the
 * backend stand-in, gives the device an id and free storage, creates the activities and services the
 * app starts, finishes them and hands their results back, and lets time pass (the fake clock with
 * real time, so that replies of the backend stand-in arrive). What the app shows or sends is written
 * to {@link #events} as it happens: screens with their extras, finished screens with their results,
 * dialogs and toasts with their text, the engine starting the game, and the game's N2J messages. Nothing here decides a result.
 */
public class AppHost {

    /**
     * Each step moves the fake clock 20 ms, so pump(300) is 15 steps.
     */
    private static final long STEP_MS = 20;

    /** What happened, in order: "screen ...", "finished ...", "dialog: ...", "toast: ...", "N2J ...". */
    public final List<String> events = new ArrayList<>();
    /** Prints each event as it is recorded when true (the start runner). */
    public boolean print;
    /**
     * What an outside-app screen started for a result hands back, by its intent's action (once:
     * RESULT_OK with that intent), e.g. the picture a person picks; other outside screens are
     * cancelled.
     */
    public final Map<String, Intent> outsideAnswers = new HashMap<>();

    /**
     * Started screens, oldest first; the last one is on top. A screen is removed once it is
     * finishing.
     */
    private final List<Started> stack = new ArrayList<>();
    /**
     * Each dialog is recorded only the first time it is seen.
     */
    private final List<Dialog> seenDialogs = new ArrayList<>();
    private int seenToasts;
    /**
     * Index of the next N2J call to record in the current engine's list; restarts at 0 for a new
     * engine.
     */
    private int seenN2J;
    /**
     * The last engine URL recorded, so each engine start is recorded once.
     */
    private String seenEngineUrl;
    /** The engine of an earlier test in this JVM (the Egret stand-in keeps the last one): not this app's. */
    private final EgretNativeAndroid earlierEngine = EgretNativeAndroid.current();
    private EgretNativeAndroid seenEngine;

    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * The screen that started this one for a result, or null; it gets the result when this one
         * finishes.
         */
        final Activity starter;

        Started(ActivityController<? extends Activity> controller, Intent intent, Activity starter) {
            this.controller = controller;
            this.intent = intent;
            this.starter = starter;
        }
    }

    /** The backend stand-in runs, the device has an id and free storage. */
    public AppHost() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Set in both System and Secure, so the same id is found whichever table the app reads.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // 1 << 20 blocks in all, half of them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // Install-time permissions of the manifest are granted, as the system does at install.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // The outside services where a run stops start with nothing handed in.
        FacebookServer.reset();
        AppsFlyerServer.reset();
        FirebaseEvents.reset();
        // No Play Store app on this device: its in-app review service cannot be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
    }

    /** Starts {@code cls} as the system would for {@code intent} and lets it settle. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // Without an intent the screen gets an explicit one for its class, as from a launcher.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // Pushed and recorded before setup, so events it causes while starting come after its own
        // "screen" event.
        stack.add(new Started(controller, intent, null));
        record("screen " + cls.getSimpleName() + extras(intent));
        controller.setup();
        // 300 ms pass so that posted work, and the screens and services it starts, run before
        // returning.
        pump(300);
        return controller.get();
    }

    /** The activity on top, or null when every screen has finished. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The running activity of this class, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (cls.isInstance(activity)) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    /** Lets {@code ms} of time pass, doing what the system does meanwhile. */
    public void pump(long ms) {
        // Rounded up to whole steps: 30 ms makes 2 steps (40 ms), and 0 makes none.
        for (long t = 0; t < ms; t += STEP_MS) {
            step();
        }
    }

    /** Lets time pass until {@code condition} holds, at most {@code timeoutMs}; true when it held. */
    public boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        // Checked before each step and once after the timeout; a condition that already holds
        // returns with no time passing.
        for (long t = 0; t < timeoutMs; t += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /** True once an event starting with {@code prefix} was recorded. */
    public boolean happened(String prefix) {
        for (String event : events) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The game's side of the bridge: sends a J2N message to the app's registered interface. */
    public void j2n(String message) {
        record("J2N " + message);
        // false means the app registered no J2N interface; this is recorded, not thrown.
        if (!EgretNativeAndroid.current().callInterface("J2N", message)) {
            record("J2N not registered");
        }
        pump(300);
    }

    /** Messages the app sent to the game (N2J), oldest first. */
    public List<String> n2j() {
        return EgretNativeAndroid.current().getExternalCalls("N2J");
    }

    /** The view with this id name in the popup or dialog on top, else in the activity on top. */
    public View view(String idName) {
        int id = ResLoader.getId(RuntimeEnvironment.getApplication(), idName);
        // 0 means the resources have no id of that name.
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + describe(top()));
    }

    /** The root views a tap can reach, the one on top first: the showing popup, the dialog, the activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        // Only the latest popup is looked at; an older one still showing is not.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** A tap on the view with this id name. */
    public void click(String idName) {
        record("click " + idName);
        tap(view(idName));
        pump(300);
    }

    /** A tap on the view showing exactly this text (the popup or dialog on top first), e.g. a list row's label. */
    public void clickText(String text) {
        record("click text " + text);
        for (View root : windows()) {
            View view = withText(root, text);
            if (view != null) {
                tap(view);
                pump(300);
                return;
            }
        }
        throw new IllegalArgumentException("no text " + text + " on " + describe(top()));
    }

    /**
     * As a finger does: the tap goes to the view, or to the nearest clickable view around it; a
     * row of a list view is an item click of that list.
     */
    private static void tap(View view) {
        // Climbs the parents until one is clickable, as a touch would reach it.
        for (View target = view; ; target = (View) target.getParent()) {
            if (target.isClickable()) {
                target.performClick();
                return;
            }
            // The parent is a list, so the tap becomes an item click of that row, which
            // performClick on the row would not give.
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            // The root is reached with nothing clickable on the way, so the view itself gets
            // performClick; a click listener on it still runs.
            if (!(target.getParent() instanceof View)) {
                view.performClick();
                return;
            }
        }
    }

    private static View withText(View view, String text) {
        // Hidden subtrees are skipped, so text that cannot be seen cannot be tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match. Depth-first, so the first match in layout order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Text typed into the view with this id name. */
    public void type(String idName, String text) {
        record("type " + idName + " " + text);
        ((TextView) view(idName)).setText(text);
        pump(100);
    }

    /** The back key: closes the dialog on top, else goes to the activity on top. */
    public void back() {
        record("back");
        Dialog dialog = topDialog();
        if (dialog != null) {
            // An open dialog takes the back key before its activity, as on a device.
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        pump(300);
    }

    /**
     * The showing dialog that was shown last, or null; a dialog of a screen below the one on top
     * is behind that screen.
     */
    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity owner = owner(shown.get(i));
            // A dialog with no owning screen (made from a non-activity context) always counts as
            // on top.
            if (shown.get(i).isShowing() && (owner == null || owner == top())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The screen a dialog was made for, or null. */
    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps wrappers such as theme wrappers down to the activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void step() {
        // Runs the main-looper work due in these 20 ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS / 4);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters. New screens are built before finished ones are removed, so a screen that
        // starts another and finishes in the same step is still the new screen's starter.
        startActivities();
        startServices();
        finishActivities();
        watch();
    }

    private void startActivities() {
        ShadowApplication instrumentation = shadowOf(RuntimeEnvironment.getApplication());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // The queue hands back the latest start first; adding at the front puts the starts back in
        // the order they were made.
        for (ShadowActivity.IntentForResult next; (next = instrumentation.getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        instrumentation.clearNextStartedActivities();
        for (ShadowActivity.IntentForResult next : started) {
            Intent intent = next.intent;
            // The top at this moment. With several starts in one step, each one's starter is the
            // screen added just before it.
            Activity starter = top();
            Class<? extends Activity> cls = activityClass(intent);
            // An intent with no component, or a class not on the test classpath, is treated as
            // another app's screen.
            if (cls == null) {
                record("outside app " + intent.getAction() + " " + intent.getDataString() + extras(intent));
                // A requestCode below 0 is a plain start, and a plain start gets no answer.
                if (next.requestCode >= 0 && starter != null) {
                    // Removed, so each answer is used once; with no answer the start is cancelled
                    // with no data.
                    Intent answer = outsideAnswers.remove(intent.getAction());
                    shadowOf(starter).receiveResult(intent,
                            answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
                }
                continue;
            }
            record("screen " + cls.getSimpleName() + extras(intent));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            // The starter is kept only for a start made for a result.
            stack.add(new Started(controller, intent, next.requestCode >= 0 ? starter : null));
            if (next.requestCode >= 0 && starter != null) {
                // started for a result: the screen knows who called it (getCallingActivity)
                shadowOf(controller.get()).setCallingActivity(starter.getComponentName());
            }
            // Creates, starts, resumes and shows the screen.
            controller.setup();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void startServices() {
        ShadowApplication instrumentation = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = instrumentation.getNextStartedService()) != null; ) {
            // No component means an implicit intent, which reaches another app's service.
            if (intent.getComponent() == null) {
                // a service of another app (Play services...), not on this device
                record("outside service " + intent.getAction() + " " + intent.getPackage());
                continue;
            }
            record("service " + intent.getComponent().getShortClassName() + extras(intent));
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    // The IntentService's work runs right here, on this thread.
                    Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create()
                            .handleIntent();
                } else {
                    Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                record("service not found " + intent.getComponent());
            }
        }
    }

    private void finishActivities() {
        // Walks from the end, so remove(i) does not shift entries still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Started started = stack.get(i);
            Activity activity = started.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            ShadowActivity shadow = shadowOf(activity);
            record("finished " + activity.getClass().getSimpleName() + " result " + shadow.getResultCode()
                    + extras(shadow.getResultIntent()));
            // The finished screen's life cycle ends before its result is handed back.
            started.controller.pause().stop().destroy();
            // A starter already destroyed gets no result.
            if (started.starter != null && !started.starter.isDestroyed()) {
                shadowOf(started.starter).receiveResult(started.intent, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
        }
    }

    private void watch() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!seenDialogs.contains(dialog)) {
                seenDialogs.add(dialog);
                record("dialog: " + (dialog.getWindow() == null ? "" : texts(dialog.getWindow().getDecorView())));
            }
        }
        // Only the latest toast's text is recorded; several toasts within one step give one event.
        if (seenToasts < ShadowToast.shownToastCount()) {
            seenToasts = ShadowToast.shownToastCount();
            record("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The engine left over from an earlier test counts as none, so its N2J calls are not
        // recorded again.
        EgretNativeAndroid engine = EgretNativeAndroid.current() == earlierEngine ? null : EgretNativeAndroid.current();
        if (engine != seenEngine) {
            seenEngine = engine;
            seenN2J = 0;
        }
        // Recorded only when the URL changes, which happens once per engine start.
        if (engine != null && engine.getInitializedUrl() != null
                && !engine.getInitializedUrl().equals(seenEngineUrl)) {
            record("engine initialize " + engine.getInitializedUrl() + " preload "
                    + engine.getInitializedPreloadPath());
        }
        if (engine != null) {
            seenEngineUrl = engine.getInitializedUrl();
            List<String> calls = engine.getExternalCalls("N2J");
            for (; seenN2J < calls.size(); seenN2J++) {
                record("N2J " + calls.get(seenN2J));
            }
        }
    }

    private void record(String event) {
        events.add(event);
        if (print) {
            System.out.println(event);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (String text : shown(view)) {
            out.append(text).append(" | ");
        }
        // trim drops only the trailing space: "OK" and "Cancel" give "OK | Cancel |".
        return out.toString().trim();
    }

    /** The texts of the visible text views in {@code view}, in layout order. */
    public static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static String extras(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return "";
        }
        Bundle extras = intent.getExtras();
        StringBuilder out = new StringBuilder(" {");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // an intent inside (a chooser's): its action and extras, e.g. the text to share
            out.append(key).append('=').append(value instanceof Intent
                    ? ((Intent) value).getAction() + extras((Intent) value) : value).append(", ");
        }
        // Drops the last ", ": two extras give " {a=1, b=x}".
        out.setLength(out.length() - 2);
        return out.append('}').toString();
    }

    private static String describe(Activity activity) {
        return activity == null ? "no screen" : activity.getClass().getSimpleName();
    }
}
