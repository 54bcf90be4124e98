package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Job S6, the binding centre as the game opens it (IXBEVEL.gamedreamerBind) for the logged-in
 * player: binding an email (GdLoginBindingEmailActivity) or a phone with its area code and SMS
 * code (GdLoginBindingPhoneActivity) or a third-party account (through its provider's sign-in)
 * to the account, against the backend stand-in; what the game hears, the binding record the SDK
 * keeps, and that the bound email or phone then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class GdBindTest {

    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();
    /** What the game's bind listener got. */
    private final List<String> results = new ArrayList<>();

    @Test
    public void theBindingCentreBindsAnEmailThatThenLogsIn() {
        GDInfoUser guest = GuestPlayer.login(host);
        // A random 8-character prefix keeps each run's address apart from any earlier one.
        String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        openBindingCentre("email");
        host.clickText(string("gd_email_icon"));
        // The email screen must have been opened with type=1 in its extras.
        assertTrue(host.happened("screen GdLoginBindingEmailActivity {type=1}"));

        // An empty field and a malformed address each get their own toast.
        host.click("gd_email_confirm");
        assertTrue(host.happened("toast: " + string("gd_forger_email_validate_null")));
        host.type("gd_enter_email", "not-an-address");
        host.click("gd_email_confirm");
        assertTrue(host.happened("toast: " + string("gd_forger_email_validate_fail")));
        host.type("gd_enter_email", email);
        host.type("gd_enter_new_password", "secret12");
        // The passwords differ on purpose. The tip showing the address comes first, and the
        // mismatch is reported only after its positive button.
        host.type("gd_confirm_new_password", "secret13");
        host.click("gd_email_confirm");
        assertTrue(((TextView) host.view("gd_tip_message")).getText().toString().contains(email));
        host.click("gd_tip_positive");
        assertTrue(host.happened("toast: " + string("gd_password_unequals")));
        host.type("gd_confirm_new_password", "secret12");
        host.click("gd_email_confirm");
        host.click("gd_tip_positive");
        // 201 is the result code of a finished email bind here. The phone bind below ends with
        // 203.
        assertTrue(host.pumpUntil(() -> host.happened("finished GdLoginBindingEmailActivity result 201"), 5000));
        assertEquals("[email success]", results.toString());

        GDBindingUserRecord record = record(guest);
        assertEquals(email, record.getUserEmailName());
        // The email type is 3, and the phone type stays 0 until a phone is bound. A phone is 4 and
        // a line account is 6.
        assertEquals(3, record.getUserTypeEmail());
        assertEquals(0, record.getUserTypePhone());
        // The centre still offers the one channel it was opened for, now bound.
        assertEquals(1, ((RecyclerView) host.view("gd_login_grid_view")).getAdapter().getItemCount());
        host.clickText(string("gd_email_icon"));
        // A second tap on a bound channel toasts the "already" text followed by the channel name,
        // and reports "email already".
        assertTrue(host.happened("toast: " + string("gd_bind_center_already") + "email"));
        host.click("gd_header_close");
        assertEquals("[email success, email already, close]", results.toString());

        // The bound address and its password now log in as a member.
        assertNotNull(GuestPlayer.memberLogin(host, email, "secret12"));
    }

    @Test
    public void aPhoneIsBoundWithItsAreaAndSmsCodeToAnAccountThatHasAnEmail() {
        GDInfoUser guest = GuestPlayer.login(host);
        String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // The email is bound through the action, not the screen, so the account already has a
        // password when the phone is bound. The wait polls the stored record until the email shows
        // up.
        GDLoginBindingAction binding = new GDLoginBindingAction(app);
        binding.setContext(app);
        binding.bindingEmail(email, "secret12");
        assertTrue(host.pumpUntil(() -> record(guest) != null && email.equals(record(guest).getUserEmailName()), 5000));

        // A 9 followed by 8 digits. 10000000 plus a remainder of 0 to 89999998 stays eight digits,
        // e.g. remainder 12345 gives "910012345".
        String phone = "9" + (10000000 + Math.abs(UUID.randomUUID().getMostSignificantBits() % 89999999L));
        openBindingCentre("phone");
        host.clickText(string("gd_phone_icon"));
        assertTrue(host.happened("screen GdLoginBindingPhoneActivity {type=1}"));
        // The account has a password already: the SMS code alone binds the phone.
        assertEquals(string("gd_confirm"), ((TextView) host.view("gd_next")).getText().toString());
        awaitAreaCodes();
        host.click("gd_phone_number_list");
        // Picked by its shown label. Its area code 852 must reach the SMS request.
        host.clickText("香港+852");
        host.type("gd_phone_number", phone);
        host.click("gd_get_verification_code");
        assertTrue(host.pumpUntil(() -> Backend.lastCode(phone) != null, 5000));
        assertEquals("852", Backend.lastRequest("/user/userBindSMS").get("areacode"));
        // A wrong code gets its own toast and does not end the screen.
        host.type("gd_enter_verification_code", "x");
        host.click("gd_next");
        assertTrue(host.pumpUntil(() -> host.happened("toast: 驗證碼錯誤"), 5000));
        host.type("gd_enter_verification_code", Backend.lastCode(phone));
        host.click("gd_next");
        assertTrue(host.pumpUntil(() -> host.happened("finished GdLoginBindingPhoneActivity result 203"), 5000));
        assertEquals("[phone success]", results.toString());

        GDBindingUserRecord record = record(guest);
        assertEquals(phone, record.getUserPhoneName());
        assertEquals(4, record.getUserTypePhone());
        assertEquals(3, record.getUserTypeEmail());
        // The phone logs in with the password set when the email was bound.
        assertNotNull(GuestPlayer.memberLogin(host, phone, "secret12"));
    }

    @Test
    public void aThirdPartyAccountIsBoundThroughItsProvidersSignIn() {
        GDInfoUser guest = GuestPlayer.login(host);
        openBindingCentre("line");
        host.clickText(string("gd_line"));
        host.click("gd_yes");
        // The provider's sign-in leaves the app through a VIEW intent. Only its start is checked
        // here.
        assertTrue(host.happened("outside app android.intent.action.VIEW https://access.line.me/oauth2/v2.1/authorize"));
        String token = "line-" + UUID.randomUUID().toString().substring(0, 8);
        // Plays the provider's answer: request code 100 with the token in a "token" extra.
        host.find(GdNewBindActivity.class).onActivityResult(100, Activity.RESULT_OK,
                new Intent().putExtra("token", token));
        assertTrue(host.pumpUntil(() -> results.contains("line success"), 5000));
        // The token is sent as fbid with sitecode "line", and becomes the record's line name.
        Map<String, String> sent = Backend.lastRequest("/user/tourBindFB");
        assertEquals("line", sent.get("sitecode"));
        assertEquals(token, sent.get("fbid"));
        assertEquals(token, record(guest).getUserLineName());
        assertEquals(6, record(guest).getUserTypeLine());
        assertEquals(1, ((RecyclerView) host.view("gd_login_grid_view")).getAdapter().getItemCount());
    }

    private void openBindingCentre(String... types) {
        Activity game = host.launch(Activity.class, null);
        // Each bind result is logged as "<bindType> <status>" and closing as "close", so the tests
        // can compare the whole sequence.
        IXBEVEL.gamedreamerBind(game, types, new GamedreamerBindListener() {
            @Override
            public void onBindResult(HashMap<String, Object> params) {
                results.add(params.get("bindType") + " " + params.get("status"));
            }

            @Override
            public void onClose() {
                results.add("close");
            }
        });
        host.pump(500);
        assertTrue(host.happened("screen GdNewBindActivity"));
    }

    /**
     * Null until something is bound, which is why the phone test checks it before reading.
     */
    private GDBindingUserRecord record(GDInfoUser user) {
        return GDAppInfo.getInstance().getUserBindingAccount(app, user.getUserid());
    }

    /** The phone area codes have come (the SDK keeps them once loaded), as a person waits for the list. */
    private void awaitAreaCodes() {
        assertTrue(host.pumpUntil(() -> !GDAppInfo.getInstance().getPhoneAreaCode(app).isEmpty(), 5000));
        // The extra 300 ms lets the screen put the loaded codes in its list.
        host.pump(300);
    }

    private String string(String name) {
        return ResLoader.getString(app, name);
    }
}
