package com.ixbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gd.bwcjandroid.AppHost;
import com.ixbevel.dto.GDTwitterLoginResult;
import com.ixbevel.dto.GDTwitterShareResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Twitter sign-in and share through the Twitter SDK classes (S20, twitter4j). Twitter's servers are
 * where a run stops: here they cannot be reached, so the sign-in ends before Twitter's page, and
 * the caller gets the failure with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class GDTwitterSDKTest {

    private final AppHost host = new AppHost();

    /** The caller's screen: keeps the result the Twitter screens hand back. */
    public static class Caller extends Activity {
        /**
         * Starting values no result uses, so the waits below can tell when one has arrived.
         */
        int requestCode = -1;
        int resultCode = -99;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void shareAsksForTheSignInFirstAndHandsBackWhyItFailed() {
        Caller caller = host.launch(Caller.class, null);
        GDTwitterSDK.twitterShareWord(caller, "全民一起凹嗚，來玩吧", Constants.GDTwiRequestCode);
        // Waits for the result under the share's request code; the sign-in runs first.
        assertTrue(host.pumpUntil(() -> caller.requestCode == Constants.GDTwiRequestCode, 10000));
        assertTrue(host.happened("screen GDTwitterShareActivity {share_content="));
        assertTrue(host.happened("screen GDTwitterLoginActivity"));
        // No browser with Twitter's page: the request token never came.
        assertFalse(host.happened("outside app android.intent.action.VIEW https://api.twitter.com"));
        GDTwitterShareResult shared = GDTwitterSDK.handleShareResult(caller.resultCode, caller.data);
        assertFalse(shared.isSuccess);
        // On failure the message starts with the error code and holds the reason.
        assertTrue(shared.message, shared.message.startsWith("code="));

        // Signing in alone ends the same way.
        GDTwitterSDK.twitterLogin(caller, 7);
        // Request code 7 separates this result from the share's.
        assertTrue(host.pumpUntil(() -> caller.requestCode == 7, 10000));
        GDTwitterLoginResult login = GDTwitterSDK.handleLoginResult(caller.resultCode, caller.data);
        assertFalse(login.isSuccess);
        // Both fail for the same reason, so the messages match.
        assertEquals(shared.message, login.message);
        assertEquals(Activity.RESULT_CANCELED, caller.resultCode);
    }
}
