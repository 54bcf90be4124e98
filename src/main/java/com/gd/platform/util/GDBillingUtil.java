package com.gd.platform.util;

import com.android.billingclient.api.BillingClient;

/**
 * Turns a Play Billing response code into a readable message for logs and error tips.
 */
public class GDBillingUtil {

    /**
     * Each listed constant has its own text, and any other value, including codes from newer
     * library versions, falls to UNKNOWN. The numeric code is always appended.
     */
    public static String getBillingResponseMessageWithCode(int code) {
        String message;
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                message = "SERVICE_TIMEOUT: the request timed out before Google Play answered";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                message = "FEATURE_NOT_SUPPORTED: the feature is not supported by the Play Store on this device";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                message = "SERVICE_DISCONNECTED: the app is not connected to the Play Store service";
                break;
            case BillingClient.BillingResponseCode.OK:
                message = "OK: success";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                message = "USER_CANCELED: the user cancelled the purchase";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                message = "SERVICE_UNAVAILABLE: the network connection is down";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                message = "BILLING_UNAVAILABLE: billing is not available for this account or device";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                message = "ITEM_UNAVAILABLE: the requested product is not available for purchase";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                message = "DEVELOPER_ERROR: invalid arguments were passed to the billing API";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                message = "ERROR: fatal error during the billing action";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                message = "ITEM_ALREADY_OWNED: the item is already owned";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                message = "ITEM_NOT_OWNED: the item is not owned";
                break;
            default:
                message = "UNKNOWN: unknown billing response";
                break;
        }
        // For example, an unlisted code 99 gives "UNKNOWN: unknown billing response (code:99)".
        return message + " (code:" + code + ")";
    }
}
