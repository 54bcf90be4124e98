package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.service.PayRequestManager;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.listener.GamedreamerMemberBindListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Job S7, the member centre (IXBEVEL.gamedreamerMemberCenter) of a logged-in player on server 1,
 * and S10's system messages and orders, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GdMemberCenterTest {

    /**
     * A fresh host and record list per test, since JUnit makes a new instance each time.
     */
    private final AppHost host = new AppHost();
    private final List<String> got = new ArrayList<>();

    /** The member centre with the listener that also hears binds and closing. */
    private void open(Activity game) {
        // Each callback appends to got, so a test can check both which callbacks came and their
        // order.
        IXBEVEL.gamedreamerMemberCenter(game, new GamedreamerMemberBindListener() {
            @Override
            public void onClose() {
                got.add("close");
            }

            @Override
            public void onLogout() {
                got.add("logout");
            }

            @Override
            public void onBind(HashMap<String, Object> params) {
                got.add("bind " + params.get("bindType"));
            }
        });
        // The gift grid fills only after its reply; an empty grid means the centre is not ready.
        waitFor(() -> host.top() instanceof GdMemberCenterActivity
                && ((GridView) host.view("gd_gridview")).getCount() > 0);
        host.pump(500);
    }

    /** Picks Taiwan from the phone area list once it has come. */
    private void pickTaiwan() {
        host.click("gd_phone_number_list");
        // The area list comes from a reply; host.view throws until its rows exist.
        waitFor(() -> {
            try {
                return host.view("gd_phone_area_name") != null;
            } catch (IllegalArgumentException notYet) {
                return false;
            }
        });
        host.clickText("台灣+886");
    }

    /** Lets time pass until this holds (a reply of the backend stand-in has come). */
    private void waitFor(BooleanSupplier what) {
        assertTrue(host.pumpUntil(what, 8000));
    }

    /** The count the message button's badge draws ("" when it draws none). */
    private String badge() {
        View button = host.view("gd_member_btn_info");
        // Bitmap.createBitmap throws on a zero width or height, which an unlaid-out button has,
        // hence at least 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()),
                Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The badge is a circle with the count drawn last; no circle means no badge, even if other
        // text was drawn.
        return drawn.hasDrawnCircle() ? drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text : "";
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private String string(String name) {
        // Resources are read through the activity on top, which may be a screen the centre opened.
        return com.gd.utils.ResLoader.getString(host.top(), name);
    }

    /** Binds this email with this password from the email safety row. */
    private void bindEmail(String email, String password) {
        host.click("gd_member_center_Safety_email_btn");
        host.type("gd_enter_email", email);
        host.type("gd_enter_new_password", password);
        host.type("gd_confirm_new_password", password);
        host.click("gd_email_confirm");
        // Confirms the bind dialog; the wait returns to the centre without checking that it got
        // there.
        host.click("gd_tip_positive");
        host.pumpUntil(() -> host.top() instanceof GdMemberCenterActivity, 3000);
        host.pump(500);
    }

    @Test
    public void theCentreShowsThePlayerGiftsMessagesAndSafetyAndClosesOrLogsOut() {
        // A logged-in player that has entered server 1.
        Activity game = GuestPlayer.startGame(host, "1");
        GDInfoUser player = GDLib.getInstance().getUserInfo(game);
        open(game);

        assertEquals(player.getShowname(), text("gd_member_user_name"));
        // Server 1 offers one gift.
        assertEquals(1, ((GridView) host.view("gd_gridview")).getCount());
        // One unread system message.
        waitFor(() -> badge().equals("1"));
        assertEquals(string("gd_member_center_Safety_notbinding"), text("gd_member_center_Safety_email"));
        assertEquals(View.VISIBLE, host.view("gd_member_center_Safety_layout_facebook").getVisibility());
        assertEquals(View.VISIBLE, host.view("gd_member_center_account_cancellation").getVisibility());
        assertEquals(View.GONE, host.view("gd_member_center_account_release").getVisibility());
        host.click("gd_header_close");
        // Closing tells the listener onClose only.
        assertEquals("[close]", got.toString());

        // The other listener kind: it hears the logout, which ends the login-free login.
        IXBEVEL.gamedreamerMemberCenter(game, () -> got.add("logout only"));
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);
        host.click("gd_member_btn_loginout");
        assertEquals("[close, logout only]", got.toString());
        assertTrue(host.top() == game);
        // Logging out also ends the login-free login for the next start.
        assertFalse(GDLib.getInstance().getConfigSP(game).isLoginFree());
    }

    @Test
    public void aGiftIsClaimedForTheServerWithItsCode() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);

        host.clickText("新手禮包");
        host.click("gd_get_gift");
        // The code text is empty until the claim's reply comes.
        waitFor(() -> !text("gd_gift_code").isEmpty());

        String code = text("gd_gift_code");
        assertTrue(code.startsWith("GIFT"));
        // A claimed gift cannot be claimed again from this screen.
        assertFalse(host.view("gd_get_gift").isEnabled());
        Map<String, String> sent = Backend.lastRequest("/active/getGamePackageNum");
        assertEquals("1", sent.get("servercode"));
        // The claim names both the server and the gift package.
        assertEquals("1", sent.get("packageId"));
    }

    @Test
    public void systemMessagesAreListedShownAndMarkedRead() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);
        assertEquals("1", badge());

        host.click("gd_member_btn_info");
        host.clickText("歡迎");
        assertEquals("歡迎來到全民一起凹嗚！", text("gd_content"));
        host.back();
        // Two backs: the message page, then the message list.
        host.back();
        assertEquals("", badge());

        // Read stays read.
        host.click("gd_header_close");
        open(game);
        assertEquals("", badge());
    }

    @Test
    public void theNoticePageShowsTheConfiguredNotice() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);

        host.click("gd_member_center_event_notice");

        assertTrue(host.top() instanceof GdProtocolActivity);
        WebView page = findWebView(host.top().getWindow().getDecorView());
        assertEquals(GDLib.getInstance().getConfigSP(game).getNoticeUrl(), shadowOf(page).getLastLoadedUrl());
    }

    private static WebView findWebView(View view) {
        // Depth-first: returns the first WebView found, or null when the tree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bindingAnEmailFromItsSafetyRowTellsTheGame() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);

        bindEmail("bound@example.com", "abc12345");

        assertEquals(string("gd_member_center_Safety_bingdinged"), text("gd_member_center_Safety_email"));
        // Binding tells the game its type, here "email".
        assertEquals("[bind email]", got.toString());
        assertNotNull(GuestPlayer.memberLogin(host, "bound@example.com", "abc12345"));
    }

    @Test
    public void anAccountLoginChangesItsPasswordFromMoreFunctions() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);
        // A guest has no password; binding an email and logging in with it gives an account that
        // has one.
        bindEmail("member@example.com", "old12345");
        host.click("gd_header_close");
        GuestPlayer.memberLogin(host, "member@example.com", "old12345");
        open(game);

        host.click("gd_member_center_more");
        assertEquals(View.VISIBLE, host.view("gd_member_center_modify_password").getVisibility());
        host.click("gd_member_center_modify_password");
        host.type("gd_enter_old_password", "old12345");
        host.type("gd_enter_new_password", "new12345");
        host.type("gd_confirm_new_password", "new12345");
        host.click("gd_confirm");

        waitFor(() -> host.happened("finished GdModifyPasswordActivity"));
        // After the change the old password no longer logs in.
        assertNull(GuestPlayer.memberLogin(host, "member@example.com", "old12345"));
        assertNotNull(GuestPlayer.memberLogin(host, "member@example.com", "new12345"));
    }

    @Test
    public void subAccountsAreRegisteredByEmailAndByPhoneAndTheGameLogsOut() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);

        // A guest has no password to change: more functions offer the registration only.
        host.click("gd_member_center_more");
        // A guest's more functions hide the password change.
        assertEquals(View.GONE, host.view("gd_member_center_modify_password").getVisibility());
        host.click("gd_member_center_register_new_account");
        host.clickText(string("gd_phone_email_tab"));
        host.type("gd_enter_email", "child@example.com");
        host.type("gd_enter_password", "abc12345");
        host.type("gd_enter_password_again", "abc12345");
        host.click("gd_email_next");
        waitFor(() -> host.happened("dialog: " + string("gd_register_account_register_success")));
        host.click("gd_yes");
        // A registered sub-account logs the game out and returns to it.
        assertEquals("[logout]", got.toString());
        assertTrue(host.top() == game);

        // The registration closed the centre, so it is opened again.
        open(game);
        host.click("gd_member_center_more");
        host.click("gd_member_center_register_new_account");
        pickTaiwan();
        host.type("gd_phone_number", "912345678");
        host.click("gd_get_verification_code");
        waitFor(() -> Backend.lastCode("912345678") != null);
        host.type("gd_enter_verification_code", Backend.lastCode("912345678"));
        host.click("gd_next");
        waitFor(() -> host.view("gd_enter_new_password").isShown());
        host.type("gd_enter_new_password", "abc12345");
        host.type("gd_confirm_new_password", "abc12345");
        host.click("gd_confirm");
        // Waits for the success dialog's yes button; the dialog itself may not be up yet.
        waitFor(() -> host.topDialog() != null && host.topDialog().findViewById(
                com.gd.utils.ResLoader.getId(game, "gd_yes")) != null);
        host.click("gd_yes");
        assertEquals("[logout, logout]", got.toString());

        assertNotNull(GuestPlayer.memberLogin(host, "child@example.com", "abc12345"));
        assertNotNull(GuestPlayer.memberLogin(host, "912345678", "abc12345"));
    }

    @Test
    public void anAccountIsCancelledByEmailAfterThePolicyAndReleasedAgain() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);
        bindEmail("leaving@example.com", "abc12345");

        host.click("gd_member_center_account_cancellation");
        assertTrue(host.top() instanceof GdAccountCancellationPolicyActivity);
        // The next step stays blocked until the policy is accepted.
        assertFalse(host.view("gd_next").isClickable());
        host.click("gd_policy_checkbox");
        assertTrue(host.view("gd_next").isClickable());
        host.click("gd_next");
        host.type("gd_enter_email", "leaving@example.com");
        host.click("gd_get_verification_code");
        waitFor(() -> Backend.lastCode("leaving@example.com") != null);
        // Any code other than the mailed one: 111111 when the mailed code is 000000, else 000000.
        host.type("gd_enter_verification_code", "000000".equals(Backend.lastCode("leaving@example.com"))
                ? "111111" : "000000");
        host.click("gd_next");
        host.click("gd_yes");
        waitFor(() -> host.happened("toast: 驗證碼錯誤"));
        // A wrong code keeps the player on the email step.
        assertTrue(host.top() instanceof GdAccountCancellationEmailActivity);
        host.type("gd_enter_verification_code", Backend.lastCode("leaving@example.com"));
        host.click("gd_next");
        host.click("gd_yes");
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);

        assertEquals(View.GONE, host.view("gd_member_center_account_cancellation").getVisibility());
        // Once cancellation is requested, the centre offers release instead.
        assertEquals(View.VISIBLE, host.view("gd_member_center_account_release").getVisibility());

        host.click("gd_member_center_account_release");
        waitFor(() -> host.view("gd_member_center_account_cancellation").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.view("gd_member_center_account_release").getVisibility());
        assertNotNull(Backend.lastRequest("/user/releaseCloseAccount"));
    }

    @Test
    public void cancellationOffersTheChannelsTheAccountIsBoundTo() {
        Activity game = GuestPlayer.startGame(host, "1");
        open(game);

        // Nothing bound: the player is asked to bind an account first.
        host.click("gd_member_center_account_cancellation");
        // With nothing bound, cancellation only asks the player to bind first.
        assertEquals(string("gd_member_center_bind_account_first"), text("gd_msg"));
        host.click("gd_yes");

        // Email and phone bound: the player picks the channel, here the phone.
        bindEmail("both@example.com", "abc12345");
        host.click("gd_member_center_Safety_phone_btn");
        pickTaiwan();
        host.type("gd_phone_number", "987654321");
        host.click("gd_get_verification_code");
        waitFor(() -> Backend.lastCode("987654321") != null);
        host.type("gd_enter_verification_code", Backend.lastCode("987654321"));
        host.click("gd_next");
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);
        // Binds are reported in the order they were made.
        assertEquals("[bind email, bind phone]", got.toString());

        host.click("gd_member_center_account_cancellation");
        // With two channels bound, the player picks one before the policy.
        assertTrue(host.top() instanceof GdAccountCancellationChannelActivity);
        host.click("gd_phone_confirm");
        assertTrue(host.top() instanceof GdAccountCancellationPolicyActivity);
        host.click("gd_policy_checkbox");
        host.click("gd_next");
        assertTrue(host.top() instanceof GdAccountCancellationPhoneActivity);
        pickTaiwan();
        host.type("gd_phone_number", "987654321");
        host.click("gd_get_verification_code");
        // lastCode for this number already holds the bind code, so the wait is on the new SMS
        // request instead.
        waitFor(() -> Backend.lastRequest("/user/closeAccountSms") != null);
        host.type("gd_enter_verification_code", Backend.lastCode("987654321"));
        host.click("gd_next");
        host.click("gd_yes");
        waitFor(() -> host.top() instanceof GdMemberCenterActivity);

        // The cancellation names the phone picked on the channel screen.
        assertEquals("987654321", Backend.lastRequest("/user/closeAccount").get("mobile"));
        assertEquals(View.VISIBLE, host.view("gd_member_center_account_release").getVisibility());
    }

    /** The texts the order history shows on its current tab (visible views only). */
    private List<String> shown() {
        ViewPager pager = (ViewPager) host.view("gd_viewpager");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children; the current one starts at
            // currentItem * width, e.g. item 1 at 1080 when the width is 1080.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                texts.addAll(AppHost.shown(pager.getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void orderHistoryListsThePlayersOrdersByStatusAndMonth() {
        Activity game = GuestPlayer.startGame(host, "1");
        IXBEVEL.gamedreamerNewRoleName(game, "r1", "阿凹");
        // An order the player made for item 1 and did not pay (there is no store here).
        GDItem item = new GDItem();
        item.setId("1");
        // An array so the anonymous listener can write the order id back.
        String[] orderId = new String[1];
        new PayRequestManager(game).getPurchaseOrder(item, new PlatformOrderListener() {
            @Override
            public void onPlatformOrder(String gdOrderId, GDItem gpItem) {
                orderId[0] = gdOrderId;
            }

            @Override
            public void onPlatformRefundOrder(String gdOrderId, GDReplenishmentListData refundDetailData) {
            }

            @Override
            public void onPlatformOrderError(String msg) {
            }
        });
        // The order id is known only after the order reply.
        assertTrue(host.pumpUntil(() -> orderId[0] != null, 5000));
        open(game);

        host.click("gd_member_center_order_inquiry");
        String line = string("gd_order_id") + orderId[0];
        // The unpaid order shows on the default tab.
        waitFor(() -> shown().contains(line));
        host.clickText(string("gd_successful_order"));
        waitFor(() -> shown().contains(string("gd_cs_list_empty")));
        // The successful-orders tab asks for type "1".
        assertEquals("1", Backend.lastRequest("/data/getStoreList").get("type"));
        assertFalse(shown().contains(line));
        host.clickText(string("gd_failure_order"));
        // An unpaid order is listed as failed.
        waitFor(() -> shown().contains(line));

        host.click("gd_last_month");
        waitFor(() -> shown().contains(string("gd_cs_list_empty")));
        // The order is from this month, so last month's list is empty.
        assertFalse(shown().contains(line));
    }
}
