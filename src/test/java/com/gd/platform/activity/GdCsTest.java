package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDUtil;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Job S9, customer service (IXBEVEL.gamedreamerCs) of a logged-in player on server 1: the centre,
 * mail, the question list, a new question with images, the conversation (replies, images, the
 * polling for answers) and its rating, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GdCsTest {

    private final AppHost host = new AppHost();

    /** The conversation screen polls from a thread of its own until it stops. */
    @After
    public void leave() {
        // Finishing the conversation screen stops that thread so it does not run past the test.
        if (host.find(GdCsOnlineDetailActivity.class) != null) {
            host.find(GdCsOnlineDetailActivity.class).finish();
            host.pump(100);
        }
    }

    private String string(String name) {
        return ResLoader.getString(RuntimeEnvironment.getApplication(), name);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** What the system's picker hands back: these many pictures picked from the gallery. */
    private static Intent pictures(int count) {
        // The first URI creates the ClipData and later ones are added to it. A count of 0 gives an
        // Intent with no clip data.
        ClipData clip = null;
        for (int i = 1; i <= count; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each picture is a real 8x8 PNG registered with the content resolver, so reading its
            // URI yields image bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            if (clip == null) {
                clip = ClipData.newRawUri("picture", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        return picked;
    }

    /** Opens customer service from the game and asks a question with two pictures. */
    private void ask(Activity game, String title) {
        IXBEVEL.gamedreamerCs(game).show();
        host.pump(300);
        host.click("gd_online");
        // The online screen shows a dialog first. Its confirm opens the question editor.
        waitFor(() -> host.topDialog() != null);
        host.click("gd_confirm");
        host.click("gd_question_type");
        ((AlertDialog) host.topDialog()).getListView().performItemClick(null, 1, 1);
        host.type("gd_title", title);
        host.type("gd_content", "昨天儲值的鑽石沒有收到");
        host.click("gd_select_img");
        ((GdCsOnlineEditActivity) host.top()).onActivityResult(100, Activity.RESULT_OK, pictures(2));
        waitFor(() -> text("gd_imgs_count").contains("2"));
        host.click("gd_commit");
        waitFor(() -> host.top() instanceof GdCsOnlineActivity && messages() > 0);
    }

    /** The rows of the list on top (0 until it is filled). */
    private int messages() {
        ListView list = (ListView) host.view("gd_listview");
        // No adapter yet counts as 0, so polling can begin before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Lets time pass until this holds (a reply of the backend stand-in has come). */
    private void waitFor(BooleanSupplier what) {
        // Each wait allows 8 seconds of pumped time, and running out fails the test.
        assertTrue(host.pumpUntil(what, 8000));
    }

    @Test
    public void theCentreOffersMailAndTheOnlineService() {
        Activity game = GuestPlayer.startGame(host, "1");

        IXBEVEL.gamedreamerCs(game).show();
        host.pump(300);
        assertTrue(host.top() instanceof GdCsCenterActivity);
        assertEquals(View.VISIBLE, host.view("gd_online").getVisibility());
        // No mail app on this device: the address is shown instead.
        host.click("gd_email");
        host.click("gd_open");
        assertTrue(text("gd_msg").contains(string("gd_cs_email_address")));
        host.click("gd_yes");
        host.back();

        host.click("gd_online");
        waitFor(() -> host.topDialog() != null);
        assertTrue(host.top() instanceof GdCsOnlineActivity);
        // With no questions yet, the list screen shows the empty message.
        assertEquals(string("gd_cs_list_empty"), text("gd_msg"));
    }

    @Test
    public void aNewQuestionTakesUpToThreePicturesAndAllItsFields() {
        Activity game = GuestPlayer.startGame(host, "1");
        IXBEVEL.gamedreamerCs(game).show();
        host.pump(300);
        host.click("gd_online");
        waitFor(() -> host.topDialog() != null);
        host.click("gd_confirm");
        GdCsOnlineEditActivity edit = (GdCsOnlineEditActivity) host.top();

        // Each field is required, and "%" is refused.
        host.type("gd_title", "儲值沒到帳");
        host.type("gd_content", "100% 沒收到");
        // The type is checked first, so the "%" in the content is reported only once a type is
        // chosen.
        host.click("gd_commit");
        assertTrue(host.happened("toast: " + string("gd_cs_question_type_not_null")));
        host.click("gd_question_type");
        ((AlertDialog) host.topDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("儲值問題", text("gd_question_type"));
        host.click("gd_commit");
        assertTrue(host.happened("toast: " + string("gd_cs_question_content_error")));

        // Four pictures are too many; three are taken.
        host.click("gd_select_img");
        // Four pictures are refused whole, and the count label keeps its default text.
        edit.onActivityResult(100, Activity.RESULT_OK, pictures(4));
        host.pump(300);
        assertTrue(host.happened("toast: " + string("gd_cs_img_count_limit")));
        assertEquals(string("gd_cs_online_img_files"), text("gd_imgs_count"));
        edit.onActivityResult(100, Activity.RESULT_OK, pictures(3));
        waitFor(() -> !text("gd_imgs_count").equals(string("gd_cs_online_img_files")));
        // The label is the two strings around the count, e.g. count1 + 3 + count2.
        assertEquals(string("gd_cs_online_img_count1") + 3 + string("gd_cs_online_img_count2"), text("gd_imgs_count"));

        host.type("gd_content", "昨天儲值的鑽石沒有收到");
        host.click("gd_commit");
        waitFor(() -> host.top() instanceof GdCsOnlineActivity && messages() == 1);

        Map<String, String> sent = Backend.lastRequest("/gameQuestion/question/save");
        assertEquals("儲值沒到帳", sent.get("title"));
        assertEquals("2", sent.get("type"));
        assertEquals("1", sent.get("servercode"));
        // The content travels base64-encoded, while the title goes as plain text.
        assertEquals("昨天儲值的鑽石沒有收到", GDUtil.base64Decode(sent.get("content")));
        // Pictures go out as numbered fields. file3 present and file4 absent shows three were
        // sent.
        assertTrue(sent.containsKey("file3"));
        assertFalse(sent.containsKey("file4"));
    }

    @Test
    public void theConversationTakesRepliesAndPicturesPollsForAnswersAndIsRated() {
        Activity game = GuestPlayer.startGame(host, "1");
        GDInfoUser player = GDLib.getInstance().getUserInfo(game);
        ask(game, "儲值沒到帳");

        host.clickText("儲值沒到帳");
        // The question and customer service's first answer.
        waitFor(() -> host.top() instanceof GdCsOnlineDetailActivity && messages() == 2);
        host.type("gd_edit", "請幫我查詢");
        host.click("gd_submit");
        // Each reply, text or picture, adds one row: 3 after the text, 4 after the picture.
        waitFor(() -> messages() == 3);
        host.click("gd_selectImg");
        ((GdCsOnlineDetailActivity) host.top()).onActivityResult(100, Activity.RESULT_OK, pictures(1));
        waitFor(() -> messages() == 4);

        // Customer service answers; the open conversation picks it up by itself.
        assertTrue(Backend.answerQuestion(player.getUserid(), "已為您補發鑽石"));
        // Up to 60 s, because the answer arrives only through the screen's own polling.
        assertTrue(host.pumpUntil(() -> messages() == 5, 60000));

        // Leaving after an answer: resolved? then the rating.
        host.click("gd_header_back");
        host.click("gd_yes");
        View stars = host.view("gd_rating");
        long now = SystemClock.uptimeMillis();
        // A press and release at the right edge of the rating bar gives the top score, sent as
        // mark "5".
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        waitFor(() -> host.happened("finished GdCsOnlineDetailActivity"));

        assertEquals("5", Backend.lastRequest("/gameQuestion/question/mark").get("mark"));
        assertTrue(host.happened("toast: " + string("gd_cs_score_success")));
        assertTrue(host.happened("finished GdCsOnlineDetailActivity"));
    }

    @Test
    public void aPictureOfTheConversationOpensFullScreen() {
        Activity game = GuestPlayer.startGame(host, "1");
        ask(game, "帳號問題");
        host.clickText("帳號問題");
        waitFor(() -> host.top() instanceof GdCsOnlineDetailActivity && messages() == 2);

        ListView conversation = (ListView) host.view("gd_listview");
        View question = conversation.getChildAt(0);
        // The first picture of the question.
        View picture = question.findViewById(ResLoader.getId(game, "gd_img0"));
        assertNotNull(picture);
        picture.performClick();
        host.pump(300);

        assertTrue(host.top() instanceof GdCsImagePagerActivity);
        // The indicator reads position, slash string, total: the first of two pictures.
        assertEquals("1" + string("gd_cs_online_slash") + "2", text("gd_indicator"));
    }

    @Test
    public void aConversationOfASessionEndedElsewhereClosesWithTheLoginMessage() {
        Activity game = GuestPlayer.startGame(host, "1");
        ask(game, "問題一");
        // The same account logs in on another device: this device's session has ended.
        GDInfoUser here = GDLib.getInstance().getUserInfo(game);
        // A trial login from another action replaces the stored session id. The wait confirms the
        // new session before the old user info is written back.
        GDLoginAction elsewhere = new GDLoginAction(game);
        elsewhere.setContext(game.getApplicationContext());
        elsewhere.loginTrial();
        waitFor(() -> !GDLib.getInstance().getUserInfo(game).getSessionid().equals(here.getSessionid()));
        // Puts the ended session back locally, so the conversation is requested with it.
        GDAppInfo.getInstance().saveUserInfo(game, here);

        host.clickText("問題一");

        // The detail screen closes with the login-error toast and leaves the list on top.
        waitFor(() -> host.happened("finished GdCsOnlineDetailActivity"));
        assertTrue(host.happened("toast: " + string("gd_cs_login_error")));
        assertTrue(host.top() instanceof GdCsOnlineActivity);
    }
}
