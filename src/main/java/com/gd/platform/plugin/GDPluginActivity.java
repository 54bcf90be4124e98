package com.gd.platform.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gd.sdk.util.GDController;

/**
 * Base of every SDK screen (through GDBaseActivity): hands results to the game through
 * GDController and lets a screen keep the back key from closing it.
 */
public class GDPluginActivity extends Activity {

    /**
     * Main-looper handler that turns {@code Message(what = code, obj = json)} into
     * {@link #handlerCallback}; it still delivers after the screen has finished.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Senders must put a String or null in obj; any other type fails this cast on the main
            // thread.
            handlerCallback(msg.what, (String) msg.obj);
        }
    };

    /**
     * The activity itself; usable before onCreate.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Hands a result to the game: {@code GDController.getInstance().handlerResult(code, json)}.
     */
    public void handlerCallback(int code, String json) {
        GDController.getInstance().handlerResult(code, json);
    }

    /**
     * Whether the back key closes the screen; screens that handle back themselves return false.
     */
    public boolean isBackPressed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only when the screen allows it does the default handling run and finish the activity;
        // otherwise the key press is dropped.
        if (isBackPressed()) {
            super.onBackPressed();
        }
    }
}
