package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Job S5, recovering a guest account on a new device (GdRetrieveGuestAccountActivity from the
 * member login screen): the guest's UID and recovery code (which its login gave, drawn into a
 * picture for the player), then an email or a phone bound to it with a password
 * (GdRetrieveGuestAccountPanelActivity, GdTrialBindingEmailActivity / GdTrialBindingPhoneActivity),
 * after which that email or phone logs in to the same account.
 */
@RunWith(RobolectricTestRunner.class)
public class GdRetrieveGuestAccountTest {

    /**
     * One AppHost per test: its record of screens, toasts and dialogs is what happened() searches.
     */
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aLostGuestAccountIsRecoveredByBindingAnEmail() {
        // Logged in on its own device first, so the later recovery runs on a second device.
        GDInfoUser guest = GuestPlayer.login(host);
        // Read right after the guest's login, so the last /user/tourLoginNew reply is this
        // guest's.
        String[] uidAndCode = uidAndRecoveryCode();
        openRetrieveGuestAccount(guest);

        // With both fields empty, the empty-UID toast is shown at once, without waiting for the
        // backend.
        host.click("gd_next");
        assertTrue(host.happened("toast: " + string("gd_find_uid_null")));
        host.type("gd_guest_account_UID", uidAndCode[0]);
        // A right UID with a wrong code must be refused by the server.
        host.type("gd_recovery_code", uidAndCode[1] + "x");
        host.click("gd_next");
        assertTrue(host.pumpUntil(() -> host.happened("toast: UID或救援碼錯誤"), 5000));
        host.type("gd_recovery_code", uidAndCode[1]);
        host.click("gd_next");
        assertTrue(host.pumpUntil(() -> host.happened("screen GdRetrieveGuestAccountPanelActivity"), 5000));

        // Eight characters of a random UUID give each run its own address.
        String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        host.click("gd_email_icon");
        // The email screen gets the UID and recovery code as its extras showid and randPwd.
        assertTrue(host.happened("screen GdTrialBindingEmailActivity {showid=" + uidAndCode[0]
                + ", randPwd=" + uidAndCode[1] + "}"));
        host.type("gd_enter_email", email);
        host.click("gd_email_confirm");
        // The password step shows at once after the email is confirmed.
        assertEquals(View.VISIBLE, host.view("gd_binding_email_two").getVisibility());
        host.type("gd_enter_new_password", "secret12");
        host.type("gd_confirm_new_password", "secret12");
        host.click("gd_confirm");
        // Once bound, the member login screen opens with the new email filled in.
        assertTrue(host.pumpUntil(() -> host.happened("screen GdMemberLoginActivity {name=" + email + "}"), 5000));

        host.type("gd_password", "secret12");
        host.click("gd_login");
        assertTrue(atRefundGate());
        // The email logs in to the guest's own account, not a new one.
        assertEquals(guest.getUserid(), GDLib.getInstance().getUserInfo(app).getUserid());
        assertEquals(3, GDLib.getInstance().getUserInfo(app).getLoginType());
    }

    @Test
    public void byPhoneWithItsSmsCodeAndOnceBoundTheGuestIsSentToItsAccount() {
        GDInfoUser guest = GuestPlayer.login(host);
        String[] uidAndCode = uidAndRecoveryCode();
        openRetrieveGuestAccount(guest);
        host.type("gd_guest_account_UID", uidAndCode[0]);
        host.type("gd_recovery_code", uidAndCode[1]);
        host.click("gd_next");
        assertTrue(host.pumpUntil(() -> host.happened("screen GdRetrieveGuestAccountPanelActivity"), 5000));

        // The remainder is at most 89999998, so the number is always 8 digits after the 9:
        // remainder 12345 gives 910012345.
        String phone = "9" + (10000000 + Math.abs(UUID.randomUUID().getMostSignificantBits() % 89999999L));
        host.click("gd_phone_icon");
        assertTrue(host.happened("screen GdTrialBindingPhoneActivity"));
        // Opening the list before the codes arrive would show no "香港+852" to click.
        awaitAreaCodes();
        host.click("gd_phone_number_list");
        host.clickText("香港+852");
        host.type("gd_phone_number", phone);
        host.click("gd_get_verification_code");
        assertTrue(host.pumpUntil(() -> Backend.lastCode(phone) != null, 5000));
        host.type("gd_enter_verification_code", Backend.lastCode(phone));
        host.click("gd_next");
        assertTrue(host.pumpUntil(() -> host.view("gd_forget_password_phone_two").getVisibility() == View.VISIBLE, 5000));
        host.type("gd_enter_new_password", "secret12");
        host.type("gd_confirm_new_password", "secret12");
        host.click("gd_confirm");
        assertTrue(host.pumpUntil(() -> host.happened("screen GdMemberLoginActivity {name=" + phone + "}"), 5000));
        // The area code picked in the list is the one the binding request sends.
        assertEquals("852", Backend.lastRequest("/user/forgotNMobileBind").get("areacode"));

        // Recovered once, the guest's UID and code now point to the phone account.
        host.click("gd_retrieve_guest_account");
        host.type("gd_guest_account_UID", uidAndCode[0]);
        host.type("gd_recovery_code", uidAndCode[1]);
        host.click("gd_next");
        // A second recovery with the same UID and code names the phone it is now bound to.
        assertTrue(host.pumpUntil(() -> host.happened("dialog: " + string("gd_find_uid_binding_exist_account")
                + " " + phone), 5000));
        host.click("gd_tip_positive");
        assertTrue(host.happened("screen GdMemberLoginActivity"));
    }

    /** The UID and recovery code the guest's login gave it. */
    private static String[] uidAndRecoveryCode() {
        JSONObject lg = Backend.lastReply("/user/tourLoginNew").getJSONObject("data").getJSONObject("lg");
        return new String[]{lg.getString("showid"), lg.getString("randomPwd")};
    }

    /** A new device without the guest: the login screen, member login, "recover guest account". */
    private void openRetrieveGuestAccount(GDInfoUser guest) {
        // Removing the saved user and its record leaves this device with no trace of the guest.
        GDLib.getInstance().delUserInfo(app);
        GDAppInfo.getInstance().deleteUserRecord(app, guest.getUserid(), guest.getShowname());
        GuestPlayer.newDevice(host);
        Activity game = host.launch(Activity.class, null);
        // The login listener is never reached in these tests: the flow ends at the member login
        // screen.
        IXBEVEL.gamedreamerLogin(game, (user, server) -> { });
        // Lets the login screen come up before its buttons are clicked.
        host.pump(500);
        host.clickText(string("gd_member_login"));
        host.click("gd_retrieve_guest_account");
        assertTrue(host.happened("screen GdRetrieveGuestAccountActivity"));
    }

    private boolean atRefundGate() {
        // Waits longer than the other steps: a member login has to finish before its refund dialog
        // shows.
        return host.pumpUntil(() -> host.happened("dialog: " + string("gd_replenishment_dialog_btn1_msg")), 10000);
    }

    /** The phone area codes have come (the SDK keeps them once loaded), as a person waits for the list. */
    private void awaitAreaCodes() {
        assertTrue(host.pumpUntil(() -> !GDAppInfo.getInstance().getPhoneAreaCode(app).isEmpty(), 5000));
        host.pump(300);
    }

    private String string(String name) {
        return ResLoader.getString(app, name);
    }
}
