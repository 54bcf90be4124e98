package com.gd.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

/**
 * Saves the player's guest-account details as a picture in the device gallery, so that the
 * account can be recovered later: the game name and the account text drawn on a white card.
 */
public class GDBitmap {
    private static final int WIDTH = 720;
    private static final int LINE_HEIGHT = 64;
    private static final int PADDING = 40;
    private static final float TEXT_SIZE = 36f;

    /**
     * A guest account: its UID and recovery code.
     */
    public static void saveTrialUIDBitmap(Context context, String showid, String randomPwd, String gameName) {
        save(context, gameName + "_" + showid, gameName, "UID：" + showid, "恢復碼：" + randomPwd);
    }

    /**
     * A guest account bound to a phone number or e-mail address.
     */
    public static void saveTrialAccountBitmap(Context context, String account, String gameName) {
        save(context, gameName + "_" + account, gameName, "帳號：" + account);
    }

    private static void save(Context context, String title, String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, PADDING * 2 + LINE_HEIGHT * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], PADDING, PADDING + LINE_HEIGHT * i + TEXT_SIZE, paint);
        }
        // insertImage reports a failure (e.g. no storage permission before Android 10) by
        // returning null; the login goes on without the picture then.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
        // insertImage has finished with the bitmap when it returns, so its pixels can be freed.
        bitmap.recycle();
    }
}
