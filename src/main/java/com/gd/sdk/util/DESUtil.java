package com.gd.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of the web-pay pass-through data (DES/ECB/PKCS5Padding, Base64 without line
 * breaks). The key is the app's configuration ("gd_des_key"), of which the first 8 bytes are used.
 */
public class DESUtil {

    public static String encrypt(String data) throws Exception {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
        // there are fewer.
        DESKeySpec keySpec = new DESKeySpec(IXBEVELConfig.getDesKey().getBytes(StandardCharsets.UTF_8));
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
