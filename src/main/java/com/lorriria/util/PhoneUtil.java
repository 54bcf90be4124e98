package com.lorriria.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lorriria.nt.ability.plugin.adpter.google.GoogleBilling;

/**
 * Apps installed on the phone, its SIM and network countries, and the system language.
 */
public class PhoneUtil {

    /** True when an app with this package name is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        // The check itself is GoogleBilling's.
        return GoogleBilling.checkApkExist(context, packageName);
    }

    /** Country code of the SIM card (ISO 3166-1, lower case), "" without one. */
    public static String getSimCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "" when the device has no telephony service; the system also gives "" without a SIM.
        return telephonyManager == null ? "" : telephonyManager.getSimCountryIso();
    }

    /** Country code of the mobile network the phone is on (ISO 3166-1, lower case), "" without one. */
    public static String getNetworkCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? "" : telephonyManager.getNetworkCountryIso();
    }

    /** The system language, e.g. "zh_TW". */
    public static String getSystemLanguage(Context context) {
        // Same value as DeviceUtil.getSysLanguage, language and country joined by "_".
        return DeviceUtil.getSysLanguage(context);
    }
}
