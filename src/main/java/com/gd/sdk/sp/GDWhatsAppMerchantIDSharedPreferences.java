package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_whatsapp_merchant_id_sp" preferences holding the WhatsApp business (merchant) id
 * from the server config.
 */
public class GDWhatsAppMerchantIDSharedPreferences {
    private static final String FILE_NAME = "gd_whatsapp_merchant_id_sp";
    private static final String WHATSAPP_MERCHANT_ID = "whatsappMerchantId";

    private final SharedPreferences mSharedPreferences;

    public GDWhatsAppMerchantIDSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null id removes the key, which is the same as never having set it.
     */
    public void setWhatsappMerchantId(String whatsappMerchantId) {
        mSharedPreferences.edit().putString(WHATSAPP_MERCHANT_ID, whatsappMerchantId).apply();
    }

    /**
     * Null until the server config has stored an id.
     */
    public String getWhatsappMerchantId() {
        return mSharedPreferences.getString(WHATSAPP_MERCHANT_ID, null);
    }
}
