package com.gd.fcmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gd.bwcjandroid.AppHost;
import com.gd.bwcjandroid.MainActivity;
import com.gd.bwcjandroid.Uploads;
import com.gd.platform.activity.GuestPlayer;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.share.GDFCMTokenShare;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * Push messages (S19): Firebase Messaging hands the SDK's service its token and the messages that
 * arrive (Firebase's servers are where a run stops; the test hands in what they send).
 */
@RunWith(RobolectricTestRunner.class)
public class GDFirebaseMessagingServiceTest {

    private final AppHost host = new AppHost();

    /**
     * Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void newTokenIsStoredAndSentWithTheEventLog() {
        Activity game = GuestPlayer.startGame(host, "1");
        GDFirebaseMessagingService service = Robolectric.buildService(GDFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-1");
        // The token must be stored where GDFCMTokenShare reads it for the game screen.
        assertEquals("fcm-token-1", new GDFCMTokenShare(game).get());

        HashMap<String, Object> params = new HashMap<>();
        params.put("af_key", "step 1");
        // Any event logged after the token arrives should carry it as noticeToken in the upload.
        IXBEVEL.gamedreamerEvent(game, "tutorial_done", params);
        assertNotNull(Uploads.logged(host, "tutorial_done", "noticeToken", "fcm-token-1"));
    }

    @Test
    public void aMessageOfTheSdksServerIsShownOthersAreBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        GDFirebaseMessagingService service = Robolectric.buildService(GDFirebaseMessagingService.class).create().get();
        // Of these four messages, the two tagged backend are shown, the uninstall-tracking one is
        // neither shown nor broadcast, and the game-tagged one is broadcast.
        service.onMessageReceived(message("tag", "backend", "title", "活動開始", "body", "快來領取獎勵"));
        service.onMessageReceived(message("tag", "backend", "body", "伺服器維護完成"));
        service.onMessageReceived(message("af-uinstall-tracking", "true"));
        service.onMessageReceived(message("tag", "game", "kind", "gift"));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, shown.size());
        Notification first = shown.get(0);
        assertEquals("活動開始", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快來領取獎勵", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Notifications go to the SDK's own channel.
        assertEquals("GDChannel_1", first.getChannelId());
        // Tapping the notification opens MainActivity.
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // No title: the app's name.
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                shown.get(1).extras.getString(Notification.EXTRA_TITLE));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("com.gd.fcm.action", broadcasts.get(0).getAction());
        RemoteMessage passed = broadcasts.get(0).getParcelableExtra("remoteMessage");
        // The broadcast carries the whole message, so the receiver sees every data key.
        assertTrue("gift".equals(passed.getData().get("kind")));
    }
}
