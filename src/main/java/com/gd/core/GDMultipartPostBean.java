package com.gd.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GDMultipartPostBean extends GDPostBean  {

    /**
     * Multipart lines must end in CRLF, and the blank line after the transfer-encoding header
     * separates the part headers from the data.
     */
    private final String NEW_LINE_STR = "\r\n";

    private final String CONTENT_TYPE = "Content-Type: ";
    private final String CONTENT_DISPOSITION = "Content-Disposition: ";

    private final String TYPE_TEXT_CHARSET = "text/plain; charset=UTF-8";
    // 数据类型
    private final String TYPE_OCTET_STREAM = "application/octet-stream";
    // 数据格式
    private final byte[] BINARY_ENCODING = ("Content-Transfer-Encoding: binary"
            + NEW_LINE_STR + NEW_LINE_STR).getBytes();
    private final byte[] BIT_ENCODING = ("Content-Transfer-Encoding: 8bit"
            + NEW_LINE_STR + NEW_LINE_STR).getBytes();

    /**
     * Randomly generated for each bean so that part data is unlikely to contain the delimiter.
     */
    private String mBoundary = null;

    /**
     * The whole multipart body is held in memory. No closing boundary is written here.
     */
    ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();

    private HashMap<String, Bitmap> fileMap;

    /**
     * Characters a boundary is built from: upper, lower case letters,
     * digits, hyphen and underscore characters
     */
    private static final char[] MULTIPART_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public GDMultipartPostBean(String url, int what, HashMap<String, String> map,
                               HashMap<String, Bitmap> fileMap) throws Exception {
        super.setUrl(url);
        super.setUrlid(what);
        super.setBodyMap(map);
        this.fileMap = fileMap;
        // The boundary must exist before setParams, because every part begins with it.
        mBoundary = generateBoundary();

        setParams(map, fileMap);

    }


    public GDMultipartPostBean(String url, int what, HashMap<String, String> body, Class mClass, HashMap<String, Bitmap> fileMap) throws Exception {
        this(url,what,body,fileMap);
        super.setClazz(mClass);
    }

    /**
     * 写入字段
     *
     * @param params 字段名:字段值
     * @param fileMap 图片map
     */
    private void setParams(HashMap<String, String> params, HashMap<String, Bitmap> fileMap) throws Exception {

        if (params!=null)
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addStringPart(entry.getKey(), entry.getValue());
            }

        if (fileMap!=null)
            for (Map.Entry<String, Bitmap> entry : fileMap.entrySet()) {
                // Bitmaps are sent as Base64 text of a quality-100 JPEG, under the octet-stream
                // type. A null bitmap throws, aborting construction.
                addBinaryPart(entry.getKey(), imgToBase64(entry.getValue()).getBytes());
            }
    }

    /**
     * The boundary between the parts, for the request's Content-Type header and closing line.
     */
    public String getBoundary() {
        return mBoundary;
    }

    /**
     * generates new boundary
     */
    private final String generateBoundary() {
        // 30 characters drawn from the 64-character set. java.util.Random is enough here because
        // the boundary only needs to be unique, not secret.
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buf.toString();
    }

    //begin writing a new section
    private void writeFirstBoundary() throws IOException {
        mOutputStream.write(("--" + mBoundary + "\r\n").getBytes());
    }

    /**
     * adds the user filed or text, key and value
     * @param key key
     * @param value value
     */
    public void addStringPart(String key, String value) {
        // value.getBytes() uses the platform default charset, while the declared type says UTF-8.
        // A null value throws NullPointerException.
        writeToOutputStream(key, value.getBytes(), TYPE_TEXT_CHARSET, BIT_ENCODING, "");
    }

    /**
     * writes to the output stream
     * @param key key
     * @param data data
     * @param type content type
     * @param encoding encoding used to write on outputstream
     * @param filename writes the filename
     */
    private void writeToOutputStream(String key, byte[] data, String type,
                                     byte[] encoding, String filename) {
        try {
            // Part layout: boundary, Content-Type, Content-Disposition, then the transfer-encoding
            // line with its blank line, the data, and CRLF. IOException cannot actually occur with
            // a ByteArrayOutputStream.
            writeFirstBoundary();
            mOutputStream.write((CONTENT_TYPE + type + NEW_LINE_STR).getBytes());
            mOutputStream.write(getContentDispositionBytes(key, filename));
            mOutputStream.write(encoding);
            mOutputStream.write(data);
            mOutputStream.write(NEW_LINE_STR.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the user binary data like image, music, video & other files media type
     * @param key key
     * @param data data
     */
    public void addBinaryPart(String key, byte[] data) {
        // The filename "no-file" marks the part as a file field in the Content-Disposition header.
        writeToOutputStream(key, data, TYPE_OCTET_STREAM, BINARY_ENCODING, "no-file");
    }

    /**
     * Adds the given file to the request
     */
    public void addFilePart(String key, File f) {
        InputStream is = null;
        try {
            is = new FileInputStream(f);
            writeFirstBoundary();
            // Unlike writeToOutputStream, this writes Content-Disposition before Content-Type.
            mOutputStream.write(getContentDispositionBytes(key, f.getName()));
            mOutputStream.write((CONTENT_TYPE + TYPE_OCTET_STREAM + NEW_LINE_STR).getBytes());
            mOutputStream.write(BINARY_ENCODING);

            byte[] tmp = new byte[4096];
            int len = 0;
            while ((len = is.read(tmp)) != -1) {
                mOutputStream.write(tmp, 0, len);
            }
            mOutputStream.write(NEW_LINE_STR.getBytes());

            mOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSilently(is);
        }
    }

    private void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * builds the Content-Disposition line for the specified key and optional filename
     */
    private byte[] getContentDispositionBytes(String fieldName, String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CONTENT_DISPOSITION + "form-data; name=\"" + fieldName + "\"");

        // No filename attribute is added for null or empty names, so text parts carry only the
        // field name.
        if (!TextUtils.isEmpty(filename)) {
            stringBuilder.append("; filename=\"" + filename + "\"");
        }
        stringBuilder.append(NEW_LINE_STR);
        return stringBuilder.toString().getBytes();
    }


    //image to byte array
    public static byte[] imgToBytes(Bitmap img) throws Exception {
        if(img == null)
            throw new Exception("bitmap not foune!");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.flush();
        stream.close();
        return stream.toByteArray();
    }

    public static String imgToBase64(Bitmap bitmap) throws Exception{
        if(bitmap == null)
            throw new Exception("bitmap not foune!");

        ByteArrayOutputStream baos =  new  ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat.JPEG, 100, baos);
        baos.flush();
        baos.close();
        byte [] bitmapBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks every 76 characters.
        String  result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        return result;
    }

}
