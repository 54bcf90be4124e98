package com.gd.platform.util;

import android.app.Activity;

import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts bound to the logged-in user, read from the local binding record, as the entries
 * the guest-login binding dialog offers (phone, e-mail, then the third-party channels).
 */
public class GDBindingUtil {

    /**
     * null when no user is logged in or no binding record is stored; otherwise one entry per
     * channel with a bound (non-blank) account name.
     */
    public static List<GDBindingAccount> getBindList(Activity activity) {
        // Both early returns give null, not an empty list. An empty list means a record exists but
        // no channel has a non-blank name.
        GDInfoUser user = GDLib.getInstance().getUserInfo(activity);
        if (user == null) {
            return null;
        }
        GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(activity, user.getUserid());
        if (record == null) {
            return null;
        }
        List<GDBindingAccount> list = new ArrayList<>();
        // The order of these calls is the order of the entries in the list, and so in the dialog.
        add(list, GDConfig.GD_BINDING_TYPE_PHONE, GDConfig.GD_BINDING_CHANNEL_PHONE, record.getUserPhoneName());
        add(list, GDConfig.GD_BINDING_TYPE_EMAIL, GDConfig.GD_BINDING_CHANNEL_EMAIL, record.getUserEmailName());
        add(list, GDConfig.GD_BINDING_TYPE_FACEBOOK, GDConfig.GD_BINDING_CHANNEL_FACEBOOK, record.getUserFacebookName());
        add(list, GDConfig.GD_BINDING_TYPE_LINE, GDConfig.GD_BINDING_CHANNEL_LINE, record.getUserLineName());
        add(list, GDConfig.GD_BINDING_TYPE_GOOGLE, GDConfig.GD_BINDING_CHANNEL_GOOGLE, record.getUserGoogleName());
        add(list, GDConfig.GD_BINDING_TYPE_TWITTER, GDConfig.GD_BINDING_CHANNEL_TWITTER, record.getUserTwitterName());
        add(list, GDConfig.GD_BINDING_TYPE_APPLE, GDConfig.GD_BINDING_CHANNEL_APPLE, record.getUserAppleName());
        add(list, GDConfig.GD_BINDING_TYPE_WHATSAPP, GDConfig.GD_BINDING_CHANNEL_WHATSAPP, record.getUserWhatsAppName());
        return list;
    }

    private static void add(List<GDBindingAccount> list, int type, String typeName, String accountName) {
        // A name of only spaces counts as unbound. A kept name is stored as read, untrimmed.
        if (accountName != null && !accountName.trim().isEmpty()) {
            GDBindingAccount account = new GDBindingAccount();
            account.type = type;
            account.typeName = typeName;
            account.accountName = accountName;
            list.add(account);
        }
    }
}
