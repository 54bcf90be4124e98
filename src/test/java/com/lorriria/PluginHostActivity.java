package com.lorriria;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lorriria.core.Core;
import com.lorriria.event.activity.ActivityEvent;

/**
 * A host app's screen as the plugin library asks it to be (for the tests): it sends its back key
 * and its activity results on Core.emitter, and, for React Native, has its own back handling.
 */
public class PluginHostActivity extends Activity implements DefaultHardwareBackBtnHandler {

    /** Times the screen's own back handling ran (React did not take the back key). */
    public int defaultBackPressed;

    /**
     * super is not called, so the framework's default finish never runs here; listeners on
     * Core.emitter decide what back does.
     */
    @Override
    public void onBackPressed() {
        ActivityEvent.Data_onBackButton data = new ActivityEvent.Data_onBackButton();
        data.activity = this;
        data.keyCode = KeyEvent.KEYCODE_BACK;
        Core.emitter.emit(ActivityEvent.Data_onBackButton.EVENT, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super first, then the result goes out on the emitter.
        super.onActivityResult(requestCode, resultCode, intent);
        ActivityEvent.Data_onActivityResult data = new ActivityEvent.Data_onActivityResult();
        data.activity = this;
        data.requestCode = requestCode;
        data.resultCode = resultCode;
        data.intent = intent;
        Core.emitter.emit(ActivityEvent.Data_onActivityResult.EVENT, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        defaultBackPressed++;
    }
}
