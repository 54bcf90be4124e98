package com.gd.platform.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.gd.core.GData;
import com.gd.platform.action.GDAdsConfigAction;

import java.util.Observable;
import java.util.Observer;

/**
 * Asks the server whether the ads-consent tip must be shown (GDAdsConfigAction, 1602) and answers
 * through the caller's AdsResultReceiver: result code 1 with "is_show_tip" (boolean) and "local"
 * (the region flag) when the server answered 1000, result code 0 otherwise.
 */
public class AdsTipsIntentService extends IntentService implements Observer {

    private static final String ACTION_ADS_TIPS = "com.gd.platform.service.action.ADS_TIPS";
    private static final String EXTRA_RECEIVER = "com.gd.platform.service.extra.RECEIVER";

    /**
     * Set again by each request in onHandleIntent and read in update, so an answer goes to the
     * receiver of the latest request.
     */
    private ResultReceiver mReceiver;

    public AdsTipsIntentService() {
        super("AdsTipsIntentService");
    }

    public static void startAction(Context context, AdsResultReceiver receiver) {
        Intent intent = new Intent(context, AdsTipsIntentService.class);
        intent.setAction(ACTION_ADS_TIPS);
        // The receiver travels as a Parcelable extra. The caller keeps its own instance, with its
        // Receiver set, to get the answer.
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent (redelivery after a restart) or any other action is ignored, and no answer
        // is sent then.
        if (intent != null && ACTION_ADS_TIPS.equals(intent.getAction())) {
            mReceiver = intent.getParcelableExtra(EXTRA_RECEIVER);
            GDAdsConfigAction action = new GDAdsConfigAction(this);
            action.addObserver(this);
            action.getAdsConfig();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        GData data = (GData) arg;
        // The parsed data must hold "code" as an Integer, and on 1000 also "isTip". isTip 1 means
        // show the tip; any other number means don't.
        if (data.isSuccess() && (Integer) data.getData().get("code") == 1000) {
            Bundle result = new Bundle();
            result.putBoolean("is_show_tip", (Integer) data.getData().get("isTip") == 1);
            result.putString("local", (String) data.getData().get("flag"));
            mReceiver.send(1, result);
        } else {
            mReceiver.send(0, null);
        }
    }

    /**
     * Hands the service's answer to the Receiver set on it, on the thread of the Handler given.
     */
    public static class AdsResultReceiver extends ResultReceiver {

        private Receiver mReceiver;

        public AdsResultReceiver(Handler handler) {
            super(handler);
        }

        public void setReceiver(Receiver receiver) {
            mReceiver = receiver;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // setReceiver must have been called before the service answers. This runs on the given
            // Handler's thread, or on the sending thread when the Handler is null.
            mReceiver.onReceiveResult(resultCode, resultData);
        }

        public interface Receiver {
            void onReceiveResult(int resultCode, Bundle resultData);
        }
    }
}
