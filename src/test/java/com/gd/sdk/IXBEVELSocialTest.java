package com.gd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.gd.bwcjandroid.AppHost;
import com.gd.bwcjandroid.FacebookServer;
import com.gd.platform.activity.GdFacebookGetAppRequestsActivity;
import com.gd.platform.activity.GuestPlayer;
import com.gd.sdk.invite.GDFaceBookGetAppRequestsResult;
import com.gd.sdk.invite.GDFaceBookInviteFrisResult;
import com.gd.sdk.invite.GDFacebookInviteFrisContent;
import com.gd.sdk.share.GDShareFacebookContent;
import com.gd.sdk.util.GDController;
import com.gd.utils.ResLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Sharing and inviting through the SDK's calls (S15 Facebook link and image share, game-request
 * invites, app requests; S17 LINE and WhatsApp share) for a logged-in guest on server 1 with a
 * role. Facebook's pages and Graph servers are where a run stops ({@link FacebookServer}); this
 * device has no Facebook app.
 */
@RunWith(RobolectricTestRunner.class)
public class IXBEVELSocialTest {

    private final AppHost host = new AppHost();
    private Activity game;

    @Before
    public void playerWithRoleOnServerOne() {
        game = GuestPlayer.startGame(host, "1");
        // Each test starts signed out of Facebook, so the first invite has to pass Facebook's
        // sign-in page before its dialog.
        AccessToken.setCurrentAccessToken(null);
        // The shares and invites here act for a player with a role on server 1; the pump lets the
        // role's records settle before the test goes on.
        IXBEVEL.gamedreamerNewRoleName(game, "r1", "阿凹");
        host.pump(300);
    }

    /** The device has no Facebook app: starting it fails, as on a phone without it. */
    private static void noFacebookApp() {
        // With this set, Robolectric throws when an intent resolves to no installed activity, as a
        // phone without the app would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void facebookLinkShareShowsFacebooksShareDialogAndHandsItsResult() {
        // With no Facebook app the share falls back to Facebook's web dialog, which is where
        // FacebookServer takes over.
        noFacebookApp();
        List<Integer> results = new ArrayList<>();
        GDShareFacebookContent content = new GDShareFacebookContent();
        content.setLinkUrl("https://bwcj.example/s/1");
        IXBEVEL.gamedreamerFacebookShare(game, content, results::add);
        host.pump(500);
        assertTrue(FacebookServer.page(host).startsWith("https://m.facebook.com/v12.0/dialog/feed?"));
        assertTrue(FacebookServer.page(host).contains("link=https%3A%2F%2Fbwcj.example%2Fs%2F1"));
        FacebookServer.finishDialog(host, "post_id=10_20");
        // pumpUntil returns false on timeout, so a result that never comes fails the test instead
        // of passing silently.
        assertTrue(host.pumpUntil(() -> !results.isEmpty(), 3000));
        // One call, one result: 1 is a completed share.
        assertEquals(Arrays.asList(1), results);
        assertTrue(FacebookServer.appEvents().contains("share"));
        assertTrue(host.happened("finished GdFacebookShareActivity"));

        // The player closes the dialog: 2, and no share event. The same share asked for again
        // within a second is dropped.
        host.pump(1000);
        // Counted now so the closed dialog below can be shown to add no app event.
        int events = FacebookServer.appEvents().size();
        IXBEVEL.gamedreamerFacebookShare(game, content, results::add);
        IXBEVEL.gamedreamerFacebookShare(game, content, results::add);
        host.pump(500);
        // Two screens in all: the first share and one of the two quick repeats; the other repeat
        // is dropped.
        assertEquals(2, host.events.stream().filter(e -> e.startsWith("screen GdFacebookShareActivity")).count());
        FacebookServer.cancelDialog(host);
        assertTrue(host.pumpUntil(() -> results.size() == 2, 3000));
        assertEquals(Arrays.asList(1, 2), results);
        assertEquals(events, FacebookServer.appEvents().size());

        // A share without a link is refused.
        host.pump(1000);
        // Refused before any screen: only the toast, and the result list stays at two.
        IXBEVEL.gamedreamerFacebookShare(game, new GDShareFacebookContent(), results::add);
        host.pump(300);
        assertEquals(ResLoader.getString(game, "gd_share_link"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, results.size());
    }

    @Test
    public void facebookImageShareWithoutTheFacebookAppFailsWithItsNotice() {
        noFacebookApp();
        List<Integer> results = new ArrayList<>();
        // A null bitmap is turned away at once, before any screen and without a result.
        IXBEVEL.gamedreamerFacebookShareImage(game, null, results::add);
        assertEquals("Facebook Share Image Error:Bitmap Null!", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        host.pump(1000);
        // A real bitmap is needed to get past the null check and reach the missing app.
        IXBEVEL.gamedreamerFacebookShareImage(game, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), results::add);
        host.pump(500);
        // -1 is the failure: there is no Facebook app to take the image.
        assertEquals(Arrays.asList(-1), results);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Facebook"));
        assertTrue(host.happened("finished GdFacebookImageShareActivity"));
        // The image is held in a static field only while its screen runs; it is cleared once the
        // screen finishes.
        assertNull(IXBEVEL.sFacebookShareBitmap);
    }

    @Test
    public void inviteWithGameRequestsSignsInSendsTheRequestsAndCountsNewInvitees() {
        noFacebookApp();
        List<GDFaceBookInviteFrisResult> results = new ArrayList<>();
        GDFacebookInviteFrisContent content = new GDFacebookInviteFrisContent();
        content.setTitle("一起玩");
        content.setMessage("來玩全民一起凹嗚");
        IXBEVEL.gamedreamerFacebookInviteWithFriends(game, content, results::add);
        host.pump(500);
        // Signed out, so Facebook's sign-in page comes before the request dialog.
        assertTrue(FacebookServer.page(host).startsWith("https://m.facebook.com/v12.0/dialog/oauth?"));
        FacebookServer.signIn(host, "fb-2001", "public_profile");
        assertTrue(FacebookServer.page(host).startsWith("https://m.facebook.com/v12.0/dialog/apprequests?"));
        // The redirect carries the request id and the list of friends it went to.
        FacebookServer.finishDialog(host, "request=5001&to%5B0%5D=fb-3001&to%5B1%5D=fb-4001");
        assertTrue(host.pumpUntil(() -> !results.isEmpty(), 3000));
        GDFaceBookInviteFrisResult first = results.get(0);
        assertEquals(200, first.getCode());
        // Both friends are new invitees, so both count.
        assertEquals(2, first.getNumOfInvited());
        assertEquals(Arrays.asList("fb-3001", "fb-4001"), first.getInvitedFriendsIdList());
        assertEquals("fb-2001", first.getFacebookId());

        // Signed in now: the dialog comes at once; a friend invited before is not counted again.
        IXBEVEL.gamedreamerFacebookInviteWithFriends(game, content, results::add);
        host.pump(500);
        FacebookServer.finishDialog(host, "request=5002&to%5B0%5D=fb-3001&to%5B1%5D=fb-5001");
        assertTrue(host.pumpUntil(() -> results.size() == 2, 3000));
        assertEquals(200, results.get(1).getCode());
        // fb-3001 was invited by the first request, so only fb-5001 counts as new.
        assertEquals(Arrays.asList("fb-5001"), results.get(1).getInvitedFriendsIdList());
        // The full list still holds every friend this request went to.
        assertEquals(Arrays.asList("fb-3001", "fb-5001"), results.get(1).getAllInvitedFriendsIdList());
        assertEquals("fb-2001", results.get(1).getFacebookId());

        IXBEVEL.gamedreamerFacebookInviteWithFriends(game, content, results::add);
        host.pump(500);
        FacebookServer.finishDialog(host, "request=5003&to%5B0%5D=fb-3001");
        assertTrue(host.pumpUntil(() -> results.size() == 3, 3000));
        // 201 when nobody new was invited; the count is 0.
        assertEquals(201, results.get(2).getCode());
        assertEquals(0, results.get(2).getNumOfInvited());

        // Closed dialog: 302; no title: 401 before anything is shown.
        IXBEVEL.gamedreamerFacebookInviteWithFriends(game, content, results::add);
        host.pump(500);
        FacebookServer.cancelDialog(host);
        assertTrue(host.pumpUntil(() -> results.size() == 4, 3000));
        // 302 when the player closes the dialog.
        assertEquals(302, results.get(3).getCode());
        content.setTitle(null);
        IXBEVEL.gamedreamerFacebookInviteWithFriends(game, content, results::add);
        // No pump before this: 401 comes without any page being shown.
        assertTrue(host.pumpUntil(() -> results.size() == 5, 3000));
        assertEquals(401, results.get(4).getCode());
    }

    @Test
    public void appRequestsHandBackWhoSentThePlayerRequests() {
        noFacebookApp();
        // fb-3001 sent two requests, so three requests give only two senders.
        FacebookServer.ANSWERS.put("/me/apprequests", "{\"data\":["
                + "{\"id\":\"1_2001\",\"from\":{\"id\":\"fb-3001\",\"name\":\"小明\"}},"
                + "{\"id\":\"2_2001\",\"from\":{\"id\":\"fb-3001\",\"name\":\"小明\"}},"
                + "{\"id\":\"3_2001\",\"from\":{\"id\":\"fb-5001\",\"name\":\"小華\"}}]}");
        List<GDFaceBookGetAppRequestsResult> results = new ArrayList<>();
        // The listener must be set before the screen starts, since that screen hands its result to
        // it.
        GDController.getInstance().setFacebookGetAppRequestsFromBeanListener(results::add);
        game.startActivity(new Intent(game, GdFacebookGetAppRequestsActivity.class));
        host.pump(500);
        FacebookServer.signIn(host, "fb-2001", "public_profile,user_friends");
        assertTrue(host.pumpUntil(() -> !results.isEmpty(), 3000));
        assertEquals(200, results.get(0).getCode());
        assertEquals("fb-2001", results.get(0).getFacebookId());
        // Compared as sets: duplicates collapse and order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("fb-3001", "fb-5001")), results.get(0).getFromIdSet());
    }

    @Test
    public void lineAndWhatsAppShareHandTheTextToThoseApps() {
        IXBEVEL.gamedreamerLineShare(game, "一起凹嗚 & 連麥");
        host.pump(100);
        // The text reaches LINE URL-encoded in the query; the & is encoded, not taken as a
        // separator.
        assertTrue(host.happened("outside app android.intent.action.VIEW https://line.me/R/msg/text/?"
                + "%E4%B8%80%E8%B5%B7%E5%87%B9%E5%97%9A+%26+%E9%80%A3%E9%BA%A5"));

        // No WhatsApp on this phone: its notice.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IXBEVEL.gamedreamerWhatsAppShare(game, "https://bwcj.example/s/2");
        // The notice comes at once, with no pump.
        assertEquals(ResLoader.getString(game, "gd_not_found_whats_app"), ShadowToast.getTextOfLatestToast());

        // WhatsApp installed: the link goes to it.
        host.pump(1000);
        // Registering an activity with a SEND text/plain filter lets the share's intent resolve
        // now that activities are checked.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType declares a checked exception; this fixed type never throws it, so any throw
        // is an assertion failure.
        try {
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(whatsApp, send);
        IXBEVEL.gamedreamerWhatsAppShare(game, "https://bwcj.example/s/2");
        host.pump(100);
        // The link travels as the intent's EXTRA_TEXT.
        assertTrue(host.happened("outside app android.intent.action.SEND null {android.intent.extra.TEXT=https://bwcj.example/s/2}"));
    }
}
