package com.gd.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.gd.core.GDMultipartPostBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture helpers of the customer-service screens: loading picked images, shrinking them and
 * encoding them for upload.
 */
public class GDFileUtil {

    /**
     * Re-encodes the picture as JPEG, lowering the quality step by step until it is at most
     * maxKb kilobytes (or the quality floor is reached), and decodes the result.
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division means 1 to 1023 bytes count as 0 KB, so a size is over maxKb only from
        // (maxKb + 1) * 1024 bytes. Quality steps 100, 90, … down to 10, and at 10 the result is
        // returned even if it is still too large.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The result is a new Bitmap and the input is left as is. JPEG keeps no alpha, so
        // transparent areas come back opaque.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * Base64 of the picture as a quality-100 JPEG; throws for a null picture.
     */
    public static String imgToBase64(Bitmap bitmap) throws Exception {
        return GDMultipartPostBean.imgToBase64(bitmap);
    }

    /**
     * Decodes the pictures on a new thread and sends the List of Bitmaps to the handler as the
     * message's obj; a picture that cannot be read is left out.
     */
    public static void getBitmapFromUriAsync(final Context context, final List<Uri> uris, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the handler's thread receives the list, which may be
                // empty but is never null.
                List<Bitmap> bitmaps = new ArrayList<>();
                for (Uri uri : uris) {
                    InputStream in = null;
                    try {
                        in = context.getContentResolver().openInputStream(uri);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // decodeStream returns null for data it cannot decode. Dropping such items
                        // means list positions may not match the uris' positions.
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // what is always 0; obj is the List of Bitmaps.
                handler.sendMessage(handler.obtainMessage(0, bitmaps));
            }
        }).start();
    }
}
