package com.gd.gdinfo.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes small text files (UTF-8) by directory and file name, such as the machine-code
 * and advertising-id files under getFilesDir().
 */
public class GDInfoIOUtil {

    public static boolean isFileExist(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    /**
     * The whole file as text; "" when the file is missing or cannot be read.
     */
    public static String readFile(String dir, String fileName) {
        File file = new File(dir, fileName);
        // A missing file returns an empty string, just like a read error, so callers cannot tell
        // the two apart.
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 1024-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed in finally, so the file is released even when reading fails.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the file's content with the text, creating the directory when it is missing.
     */
    public static void writeFile(String dir, String fileName, String content) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the old content is replaced rather than
        // appended to; an IOException goes to the caller.
        OutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            // The stream is closed even when the write throws; an exception from close itself also
            // reaches the caller.
            out.close();
        }
    }
}
