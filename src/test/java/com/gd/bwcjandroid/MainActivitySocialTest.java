package com.gd.bwcjandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.gd.backend.Backend;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.activity.GuestPlayer;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The game's social messages (A8 getUserInfo, getFriends; A9 share, invite, reportActivities; A10
 * score) through MainActivity's J2N bridge, for a logged-in guest on server 1 with a role. Facebook
 * ({@link FacebookServer}) and AppsFlyer's OneLink server ({@link AppsFlyerServer}) are where a run
 * stops: the test hands their answers in; the device has neither the Facebook nor the Play Store app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySocialTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    private GDInfoUser player;

    @Before
    public void gameWithPlayerOnServerOneWithRole() throws ReflectiveOperationException {
        // A new start of the app: the SDK's one-time ad init, and AppsFlyer's (which keeps the
        // conversion listener of its first init), run again for this test's application.
        Field adInit = IXBEVEL.class.getDeclaredField("sIsADInit");
        adInit.setAccessible(true);
        adInit.setBoolean(null, false);
        // The field is looked up on the singleton's runtime class, not on AppsFlyerLib itself.
        Field appsFlyerInit = AppsFlyerLib.getInstance().getClass().getDeclaredField("onConversionDataSuccess");
        appsFlyerInit.setAccessible(true);
        appsFlyerInit.setBoolean(AppsFlyerLib.getInstance(), false);
        player = GuestPlayer.login(host);
        // With no Facebook token at the start, every Facebook message below must go through a
        // sign-in.
        AccessToken.setCurrentAccessToken(null);
        host.launch(MainActivity.class, null);
        host.pump(3000);
        // Server code 1 and role r1 with this name are what the invite link must carry.
        j2n("checkServer", "{\"serverCode\":\"1\"}");
        j2n("roleCreate", "{\"roleId\":\"r1\",\"roleName\":\"阿凹\"}");
    }

    /** Sends a J2N message and returns the game's reply to it (the next N2J of that event). */
    private JSONObject j2n(String event, String data) {
        // Counted before sending, so an earlier reply to the same event is never taken.
        int before = host.n2j().size();
        host.j2n("{\"event\":\"" + event + "\",\"data\":" + data + "}");
        return reply(event, before);
    }

    private JSONObject reply(String event, int after) {
        String prefix = "{\"event\":\"" + event + "\"";
        // Waits up to 10 s for the first N2J of this event at or after index after; other events
        // in between are skipped.
        assertTrue("no " + event + " reply", host.pumpUntil(() -> {
            List<String> calls = host.n2j();
            for (int i = after; i < calls.size(); i++) {
                if (calls.get(i).startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }, 10000));
        // Searched again here, because the wait's lambda can only return a boolean.
        List<String> calls = host.n2j();
        for (int i = after; i < calls.size(); i++) {
            if (calls.get(i).startsWith(prefix)) {
                try {
                    return new JSONObject(calls.get(i)).getJSONObject("data");
                } catch (Exception e) {
                    // A reply that is not JSON with a data object fails the test and shows the raw
                    // message.
                    throw new AssertionError(calls.get(i), e);
                }
            }
        }
        throw new AssertionError();
    }

    /** The device has no Facebook app: starting it fails, as on a phone without it. */
    private static void noFacebookApp() {
        // Starting an activity that no installed app resolves now throws, so the SDK has to use
        // Facebook's web sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void getUserInfoSignsInOnFacebooksPageAndHandsNameAndPictureToTheGame() throws Exception {
        FacebookServer.ANSWERS.put("me", "{\"id\":\"fb-2001\",\"name\":\"阿凹\","
                + "\"picture\":{\"data\":{\"url\":\"https://graph.example/fb-2001.jpg\"}}}");
        noFacebookApp();
        int before = host.n2j().size();
        host.j2n("{\"event\":\"getUserInfo\",\"data\":{}}");
        // The sign-in goes to Facebook's mobile web dialog, because there is no app to hand it to.
        assertTrue(FacebookServer.page(host).startsWith("https://m.facebook.com/v12.0/dialog/oauth?"));
        FacebookServer.signIn(host, "fb-2001", "public_profile");

        JSONObject data = reply("getUserInfo", before);
        assertEquals(1, data.getInt("status"));
        assertEquals("阿凹", data.getJSONObject("userInfo").getString("nickName"));
        assertEquals("https://graph.example/fb-2001.jpg", data.getJSONObject("userInfo").getString("avatarUrl"));
        assertEquals("fb-2001", AccessToken.getCurrentAccessToken().getUserId());
    }

    @Test
    public void getFriendsHandsTheFacebookFriendsWhoPlayWithTheirPlayerIds() throws Exception {
        // A friend who plays: signed in with Facebook (fb-3001) on another phone.
        AccessToken.setCurrentAccessToken(new AccessToken("token-fb-3001", "YOUR_FACEBOOK_APP_ID", "fb-3001",
                Collections.singletonList("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null));
        GuestPlayer.newDevice(host);
        Context app = RuntimeEnvironment.getApplication();
        GDLoginAction friendLogin = new GDLoginAction(app);
        friendLogin.setContext(app);
        friendLogin.setActivity(host.top());
        // With the fb-3001 token current, this logs the new device in as that Facebook user.
        friendLogin.facebookLogin();
        // Done once the SDK's current user differs from this player, which means the friend has a
        // user id of their own.
        assertTrue(host.pumpUntil(() -> !GDLib.getInstance().getUserInfo(app).getUserid().equals(player.getUserid()), 10000));
        String friend = GDLib.getInstance().getUserInfo(app).getUserid();
        // The friend's token is cleared and this guest logs back in, so getFriends below needs a
        // new sign-in.
        AccessToken.setCurrentAccessToken(null);
        // Back to this player's phone.
        player = GuestPlayer.login(host);

        FacebookServer.ANSWERS.put("me/friends", "{\"data\":["
                + "{\"id\":\"fb-3001\",\"name\":\"小明\",\"picture\":{\"data\":{\"url\":\"https://graph.example/fb-3001.jpg\"}}},"
                + "{\"id\":\"fb-4001\",\"name\":\"不玩的朋友\",\"picture\":{\"data\":{\"url\":\"https://graph.example/fb-4001.jpg\"}}}]}");
        noFacebookApp();
        int before = host.n2j().size();
        host.j2n("{\"event\":\"getFriends\",\"data\":{}}");
        // This sign-in grants user_friends, which the friends request needs.
        FacebookServer.signIn(host, "fb-2001", "public_profile,user_friends");

        JSONObject data = reply("getFriends", before);
        assertEquals(1, data.getInt("status"));
        JSONArray friends = data.getJSONArray("data");
        // Of the two friends, only fb-3001 has a player, so fb-4001 is dropped.
        assertEquals(1, friends.length());
        assertEquals(friend, friends.getJSONObject(0).getString("userId"));
        assertEquals("小明", friends.getJSONObject(0).getString("nickName"));
        assertEquals("https://graph.example/fb-3001.jpg", friends.getJSONObject(0).getString("avatarUrl"));
        // All Facebook ids go in one comma-joined string with a trailing comma, together with the
        // player's own id.
        assertEquals("fb-3001,fb-4001,", Backend.lastRequest("/fbids/to/uids/v2").get("fbids"));
        assertEquals("fb-2001", Backend.lastRequest("/fbids/to/uids/v2").get("ownFbid"));
    }

    @Test
    public void getFriendsWithoutTheFriendsPermissionFailsAfterOneSignIn() throws Exception {
        noFacebookApp();
        int before = host.n2j().size();
        host.j2n("{\"event\":\"getFriends\",\"data\":{}}");
        FacebookServer.signIn(host, "fb-2001", "public_profile");
        assertEquals(0, reply("getFriends", before).getInt("status"));
        // Without user_friends the friends list is never requested from Facebook.
        assertFalse(FacebookServer.ASKED.contains("me/friends"));

        // The player closes Facebook's sign-in page.
        AccessToken.setCurrentAccessToken(null);
        before = host.n2j().size();
        host.j2n("{\"event\":\"getFriends\",\"data\":{}}");
        FacebookServer.cancelDialog(host);
        // A cancelled sign-in also answers status 0, so the game always gets a reply.
        assertEquals(0, reply("getFriends", before).getInt("status"));
    }

    @Test
    public void shareOffersTheLinkToTheSharingApps() throws Exception {
        JSONObject data = j2n("share", "{\"link\":\"https://bwcj.example/s/abc\"}");
        assertEquals(1, data.getInt("status"));
        assertTrue(host.happened("outside app android.intent.action.CHOOSER"));
        // The shared text is the game's fixed message followed by the link.
        assertTrue(host.events.toString().contains("全民一起凹嗚，連麥一起玩吧！https://bwcj.example/s/abc"));
    }

    @Test
    public void inviteBuildsTheInviteLinkOfThisPlayerAndOffersIt() throws Exception {
        AppsFlyerServer.shortLink = "https://bwcj.onelink.me/AbCd/inv1";
        JSONObject data = j2n("invite", "{\"inviteEventKey\":\"invite_friend\",\"inviteEventData\":{\"day\":1}}");
        assertEquals(1, data.getInt("status"));
        // The short link is offered with af_force_deeplink=true appended.
        assertTrue(host.events.toString().contains("https://bwcj.onelink.me/AbCd/inv1?af_force_deeplink=true"));
        Map<String, String> link = AppsFlyerServer.asked.getUserParams();
        assertEquals("1", link.get("inviter_server_code"));
        assertEquals("r1", link.get("inviter_role_id"));
        assertEquals("阿凹", link.get("inviter_role_name"));
        assertEquals("invite_friend", link.get("invite_event_key"));
        // invite_event_value is the event data turned into JSON text.
        assertEquals("{\"day\":1}", link.get("invite_event_value"));
        assertEquals("channel_normal", AppsFlyerServer.asked.getChannel());

        // The OneLink server cannot be reached: the game hears of it, and may ask again; an "&"
        // in the event key is escaped in the link.
        AppsFlyerServer.shortLink = null;
        assertEquals(0, j2n("invite", "{\"inviteEventKey\":\"invite&friend\",\"inviteEventData\":{}}").getInt("status"));
        // The link parameters are still recorded when the short link could not be built.
        assertEquals("invite%26friend", AppsFlyerServer.asked.getUserParams().get("invite_event_key"));
    }

    @Test
    public void reportActivitiesClaimsTheRewardOfTheInvitationThisPhoneCameThroughOnce() throws Exception {
        // Nothing came through an invitation yet.
        assertEquals(0, j2n("reportActivities", "{}").getInt("status"));

        // This phone opens another player's invite link: AppsFlyer attributes the open, the SDK
        // records it with the game's server (invite callback).
        AppsFlyerLib.getInstance().performOnAppAttribution(host.top(), URI.create(
                "https://bwcj.onelink.me/AbCd?pid=af_app_invites&af_referrer_uid=99999&af_channel=channel_normal"
                        + "&invite_event_key=invite_friend&inviter_server_code=1&inviter_role_id=r9&inviter_role_name=Inviter"));
        // The open counts only once the invite callback has reached the backend; the extra second
        // lets its answer be handled before reportActivities asks.
        assertTrue(host.pumpUntil(() -> Backend.lastRequest("/active/invite/callback") != null, 10000));
        host.pump(1000);

        assertEquals(1, j2n("reportActivities", "{}").getInt("status"));
        // Rewarded once only.
        assertEquals(0, j2n("reportActivities", "{}").getInt("status"));
    }

    @Test
    public void scoreAsksForTheReviewAndAnswersTheGameWithoutAPlayStore() throws Exception {
        // A Play Store is not needed for status 1 here.
        assertEquals(1, j2n("score", "{}").getInt("status"));
        // The review is on (server config "commentOn"): its event reached the log server.
        assertNotNull(Uploads.logged(host, GDEventTypeNum.GD_EVENT_TYPE_COMMENT_ON, "roleid", "r1"));
        // A second request is not refused as a repeat once the first has finished.
        assertEquals(1, j2n("score", "{}").getInt("status"));
    }
}
