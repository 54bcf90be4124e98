package com.lorriria.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads raw resources.
 */
public class RawUtil {

    /** The UTF-8 text of the raw resource rawId, or "" when it cannot be read. */
    public static String getJson(Context context, int rawId) {
        // try-with-resources closes the stream on every path, failures included.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded only once all bytes are read, so a UTF-8 character split across two reads
            // still decodes.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
