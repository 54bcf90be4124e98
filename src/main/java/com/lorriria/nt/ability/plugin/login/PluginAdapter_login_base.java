package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent.Data_onActivityResult;
import com.lorriria.nt.ability.PluginAdapter;

/**
 * Base of the login adapters: once initialised, the activity results the host sends on
 * {@link Core#emitter} reach {@link #onActivityResult}.
 */
public class PluginAdapter_login_base extends PluginAdapter<Plugin_login> {

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        // Registered on each init. Every activity result reaches onActivityResult, whatever
        // request it answers.
        Core.emitter.on(Data_onActivityResult.EVENT, new Emitter.Listener<Data_onActivityResult>() {
            @Override
            public void onEvent(String event, Data_onActivityResult data, Emitter self) {
                onActivityResult(data.activity, data.requestCode, data.resultCode, data.intent);
            }
        });
    }

    /**
     * Does nothing here; subclasses override it and check requestCode themselves.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
