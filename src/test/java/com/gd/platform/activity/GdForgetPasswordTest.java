package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.activity.noemailactivity.GdPhoneMemberLoginActivity;
import com.gd.sdk.IXBEVEL;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Job S4, a forgotten password, from the member login screens: GdForgetPasswordActivity with its
 * phone tab (area code, SMS code, new password) and email tab (mailed code), and the phone-only
 * GdPhoneForgetPasswordActivity, against the backend stand-in (codes from its inbox); the new
 * password then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class GdForgetPasswordTest {

    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aForgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() {
        String phone = newPhone();
        // The account exists with only a phone and the old password before the reset.
        Members.create(host, null, phone, "oldpass1");
        openForgetPassword();

        awaitAreaCodes();
        host.click("gd_phone_number_list");
        host.clickText("台灣+886");
        host.type("gd_phone_number", phone);
        host.click("gd_get_verification_code");
        // Waits until the SMS request carries this phone. sent() gives an empty map before any
        // request, so get is safe.
        assertTrue(host.pumpUntil(() -> phone.equals(sent("/user/forgetPwdSMS").get("mobile")), 5000));
        assertEquals("886", sent("/user/forgetPwdSMS").get("areacode"));
        // The code button stays disabled for a while after a code was sent.
        assertTrue(host.pumpUntil(() -> !host.view("gd_get_verification_code").isEnabled(), 3000));

        host.type("gd_enter_verification_code", Backend.lastCode(phone));
        host.click("gd_next");
        // Step two appears only after the right code.
        assertTrue(host.pumpUntil(() -> host.view("gd_forget_password_phone_two").getVisibility() == View.VISIBLE, 5000));
        host.type("gd_enter_new_password", "newpass2");
        host.type("gd_confirm_new_password", "newpass3");
        host.click("gd_confirm");
        assertTrue(host.happened("toast: " + string("gd_forger_unequals")));
        host.type("gd_confirm_new_password", "newpass2");
        host.click("gd_confirm");
        // On success the member login opens with the phone filled in as the name.
        assertTrue(host.pumpUntil(() -> host.happened("screen GdMemberLoginActivity {name=" + phone + "}"), 5000));
        // The new password is sent base64-encoded without line breaks.
        assertEquals(base64("newpass2"), sent("/user/forgotPwd").get("password"));

        host.type("gd_password", "newpass2");
        host.click("gd_login");
        // A successful login is seen by the refund dialog that follows it.
        assertTrue(atRefundGate());
    }

    @Test
    public void byEmailAWrongCodeKeepsTheFirstStep() {
        String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        Members.create(host, email, null, "oldpass1");
        openForgetPassword();
        host.clickText(string("gd_phone_email_tab"));
        // Tab index 1 is the email page.
        assertEquals(1, ((ViewPager) host.view("gd_viewpager")).getCurrentItem());
        // Both tabs use the same view ids, so every lookup is scoped to the email page.
        View page = ((ViewPager) host.view("gd_viewpager")).getChildAt(1);

        type(page, "gd_enter_email", "nobody-" + email);
        click(page, "gd_get_verification_code");
        // An unregistered address gets its own toast and no code.
        assertTrue(host.pumpUntil(() -> host.happened("toast: 此信箱尚未註冊"), 5000));
        type(page, "gd_enter_email", email);
        click(page, "gd_get_verification_code");
        assertTrue(host.pumpUntil(() -> Backend.lastCode(email) != null, 5000));

        type(page, "gd_enter_verification_code", "x" + Backend.lastCode(email));
        click(page, "gd_email_next");
        assertTrue(host.pumpUntil(() -> host.happened("toast: 驗證碼錯誤"), 5000));
        // A wrong code keeps step one showing.
        assertEquals(View.VISIBLE, page.findViewById(id("gd_forget_password_email_one")).getVisibility());

        type(page, "gd_enter_verification_code", Backend.lastCode(email));
        click(page, "gd_email_next");
        // The email tab's second step also uses the id gd_forget_password_phone_two.
        assertTrue(host.pumpUntil(() -> page.findViewById(id("gd_forget_password_phone_two")).getVisibility() == View.VISIBLE, 5000));
        type(page, "gd_enter_new_password", "newpass2");
        type(page, "gd_confirm_new_password", "newpass2");
        click(page, "gd_confirm");
        assertTrue(host.pumpUntil(() -> host.happened("screen GdMemberLoginActivity {name=" + email + "}"), 5000));
        Map<String, String> reset = sent("/user/forgotPwd");
        // The reset carries the address as username and the mailed code as validCode.
        assertEquals(email, reset.get("username"));
        assertEquals(Backend.lastCode(email), reset.get("validCode"));
    }

    @Test
    public void thePhoneOnlyScreenResetsAndReturnsToThePhoneLogin() {
        String phone = newPhone();
        Members.create(host, null, phone, "oldpass1");
        openLoginScreen();
        // The screen of the "phone" login channel (for games that log in by phone only).
        host.launch(GdPhoneMemberLoginActivity.class, null);
        host.click("gd_forget_password");
        assertTrue(host.happened("screen GdPhoneForgetPasswordActivity"));

        awaitAreaCodes();
        host.click("gd_phone_number_list");
        host.clickText("台灣+886");
        host.type("gd_phone_number", phone);
        host.click("gd_get_verification_code");
        assertTrue(host.pumpUntil(() -> phone.equals(sent("/user/forgetPwdSMS").get("mobile")), 5000));
        host.type("gd_enter_verification_code", Backend.lastCode(phone));
        host.click("gd_next");
        assertTrue(host.pumpUntil(() -> host.view("gd_forget_password_phone_two").getVisibility() == View.VISIBLE, 5000));
        host.type("gd_enter_new_password", "newpass2");
        host.type("gd_confirm_new_password", "newpass2");
        host.click("gd_confirm");
        assertTrue(host.pumpUntil(() -> host.happened("screen GdPhoneMemberLoginActivity {name=" + phone + "}"), 5000));

        // This screen's password field has the id gd_pssword.
        host.type("gd_pssword", "newpass2");
        host.click("gd_login");
        assertTrue(atRefundGate());
    }

    /** The login screen of a new install, its member login, and there "forgot password". */
    private void openForgetPassword() {
        openLoginScreen();
        host.clickText(string("gd_member_login"));
        host.click("gd_forget_password");
        assertTrue(host.happened("screen GdForgetPasswordActivity"));
    }

    /** The game's login on a new install: the login screen. */
    private void openLoginScreen() {
        GuestPlayer.newDevice(host);
        Activity game = host.launch(Activity.class, null);
        IXBEVEL.gamedreamerLogin(game, (user, server) -> { });
        host.pump(500);
    }

    /**
     * Sets the text without pumping. click() pumps 300 ms after each press.
     */
    private void type(View page, String idName, String text) {
        ((TextView) page.findViewById(id(idName))).setText(text);
    }

    private void click(View page, String idName) {
        page.findViewById(id(idName)).performClick();
        host.pump(300);
    }

    private Map<String, String> sent(String path) {
        Map<String, String> sent = Backend.lastRequest(path);
        // Null becomes an empty map, so callers can poll before any request was made.
        return sent == null ? Collections.<String, String>emptyMap() : sent;
    }

    private boolean atRefundGate() {
        // Allows up to 10 s for the login to finish.
        return host.pumpUntil(() -> host.happened("dialog: " + string("gd_replenishment_dialog_btn1_msg")), 10000);
    }

    private int id(String name) {
        return ResLoader.getId(app, name);
    }

    /** The phone area codes have come (the SDK keeps them once loaded), as a person waits for the list. */
    private void awaitAreaCodes() {
        assertTrue(host.pumpUntil(() -> !GDAppInfo.getInstance().getPhoneAreaCode(app).isEmpty(), 5000));
        host.pump(300);
    }

    private String string(String name) {
        return ResLoader.getString(app, name);
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    private static String newPhone() {
        // Same scheme as the bind test: a 9 followed by eight digits.
        return "9" + (10000000 + Math.abs(UUID.randomUUID().getMostSignificantBits() % 89999999L));
    }
}
