package com.gd.platform.activity;

import android.content.Context;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

/**
 * Member accounts for the tests of the member screens: a guest (of another device) who bound an
 * email and/or a phone number with a password through the SDK's own binding requests (the phone
 * with the SMS code the backend stand-in sent); this device then forgets that player, as a new
 * install would.
 */
final class Members {

    private Members() {
    }

    /** Creates the account (email or phone may be null) and returns the guest it was. */
    static GDInfoUser create(AppHost host, String email, String phone, String password) {
        Context app = RuntimeEnvironment.getApplication();
        // The account starts as this guest; await later finds the binding records by the guest's
        // userid.
        GDInfoUser guest = GuestPlayer.login(host);
        GDLoginBindingAction binding = new GDLoginBindingAction(app);
        binding.setContext(app);
        if (email != null) {
            binding.bindingEmail(email, password);
            await(host, guest, record -> email.equals(record.getUserEmailName()));
        }
        if (phone != null) {
            GDVerificationCodeAction codes = new GDVerificationCodeAction(app);
            codes.setContext(app);
            // The same "886" goes to both sendBindSms and bindingPhone. Binding needs the code
            // recorded for this number, so wait for it first.
            codes.sendBindSms(phone, "886");
            if (!host.pumpUntil(() -> Backend.lastCode(phone) != null, 5000)) {
                throw new AssertionError("no SMS code for " + phone);
            }
            binding.bindingPhone(phone, password, Backend.lastCode(phone), "886");
            await(host, guest, record -> phone.equals(record.getUserPhoneName()));
        }
        // Both the logged-in user and the device's record of this guest are removed, so the next
        // login on this device starts as a new install would.
        GDLib.getInstance().delUserInfo(app);
        GDAppInfo.getInstance().deleteUserRecord(app, guest.getUserid(), guest.getShowname());
        return guest;
    }

    /**
     * Pumps for up to 5 s until the user's binding record passes bound. A missing record counts as
     * not bound yet. Fails the test if the time runs out.
     */
    private static void await(AppHost host, GDInfoUser user, Function<GDBindingUserRecord, Boolean> bound) {
        Context app = RuntimeEnvironment.getApplication();
        if (!host.pumpUntil(() -> {
            GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(app, user.getUserid());
            return record != null && bound.apply(record);
        }, 5000)) {
            throw new AssertionError("binding did not finish");
        }
    }
}
