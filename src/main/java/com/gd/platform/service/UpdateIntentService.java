package com.gd.platform.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.gd.sdk.action.GDCheckVersionAction;

/**
 * Runs the version/config check (GDCheckVersionAction, request 1) again in the background, so the
 * server config it stores (login channels, auto login, account cancellation, language, Facebook and
 * WhatsApp settings) is up to date. Nothing is handed back.
 */
public class UpdateIntentService extends IntentService {

    private static final String ACTION_UPDATE = "com.gd.platform.service.action.UPDATE";

    public UpdateIntentService() {
        super("UpdateIntentService");
    }

    public static void startAction(Context context) {
        Intent intent = new Intent(context, UpdateIntentService.class);
        intent.setAction(ACTION_UPDATE);
        // From Android 8 on, startService throws IllegalStateException while the app is in the
        // background, so start this while the game is in front.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent (redelivery after a restart) or any other action does nothing.
        if (intent != null && ACTION_UPDATE.equals(intent.getAction())) {
            GDCheckVersionAction action = new GDCheckVersionAction(this);
            action.setContext(this);
            action.checkVersion();
        }
    }
}
