package com.gd.gdinfo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text as 32 lowercase hex characters; the text is taken as UTF-8.
 */
public class MD5 {

    public static String getMD5(String text) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
        byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        // The 16 digest bytes become 32 hex characters, two per byte.
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The high nibble comes first, then the low one. Masking with 0xF drops the sign bits
            // a Java byte carries, so byte -1 (0xFF) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
