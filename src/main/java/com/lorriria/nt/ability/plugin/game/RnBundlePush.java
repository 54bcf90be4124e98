package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.other.ProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Updates the React Native bundle: downloads it (HTTP GET) from each address + path in turn, in
 * up to tryCount rounds, into the app's files/rn_bundle/ under the path's last segment. The file
 * is replaced only once a download is complete. Progress and the answer come on the main thread:
 * success with the file's path, or fail "updateBundle_error" with the last error.
 */
public class RnBundlePush {

    /**
     * One shared instance. getInstance is synchronized, so two threads cannot each make one.
     */
    private static RnBundlePush sInstance;

    public interface OnProgressInfoHandler {
        void onHandler(ProgressInfo progressInfo);
    }

    public static synchronized RnBundlePush getInstance() {
        if (sInstance == null) {
            sInstance = new RnBundlePush();
        }
        return sInstance;
    }

    public void updateBundle(Context context, final Plugin_game.Opt_updateBundle opt,
            final Callback<Plugin_game.Result_updateBundle> callback, final OnProgressInfoHandler progressHandler) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File dir = new File(context.getApplicationContext().getFilesDir(), "rn_bundle");
        // Network and file work run off the main thread; every answer is posted back to it.
        new Thread(() -> {
            // Reported when cdnList is null or empty.
            String error = "no address";
            if (opt.cdnList != null) {
                // There is always at least one round, so a tryCount of 0 or less still tries each
                // address once. For example, two addresses and tryCount 3 make up to six attempts.
                for (int round = 0; round < Math.max(opt.tryCount, 1); round++) {
                    for (String cdn : opt.cdnList) {
                        // Joins with a slash when neither side has one. For example, "a" + "b" and
                        // "a/" + "b" both give "a/b".
                        String url = cdn.endsWith("/") || opt.path.startsWith("/") ? cdn + opt.path : cdn + "/" + opt.path;
                        try {
                            final File bundle = download(url, dir, opt.connectTimeout, main, progressHandler);
                            main.post(() -> callback.success(new Plugin_game.Result_updateBundle(1, bundle.getPath())));
                            // The first success ends all rounds.
                            return;
                        } catch (IOException e) {
                            // Only the last failure is kept for the answer.
                            error = url + ": " + e.getMessage();
                        }
                    }
                }
            }
            final String lastError = error;
            main.post(() -> callback.fail(new Msg("updateBundle_error", lastError)));
        }, "RnBundlePush").start();
    }

    private static File download(String url, File dir, int connectTimeout, Handler main,
            final OnProgressInfoHandler progressHandler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(connectTimeout);
            // Only 200 counts. Any other status, even another 2xx, fails this address and moves on
            // to the next.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length, and progress then carries -1 as the
            // total.
            final long total = connection.getContentLength();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File bundle = new File(dir, Uri.parse(url).getLastPathSegment());
            // Writing into a .part file first means a broken download never takes the bundle's
            // name.
            File part = new File(dir, bundle.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // A new object for each chunk, since each one is read later on the main
                    // thread.
                    final ProgressInfo info = new ProgressInfo(done, total);
                    if (progressHandler != null) {
                        main.post(() -> progressHandler.onHandler(info));
                    }
                }
            }
            // Only a complete download reaches the bundle's name.
            if (!part.renameTo(bundle)) {
                throw new IOException("cannot replace " + bundle);
            }
            return bundle;
        } finally {
            // Runs on success and on every failure, including a bad status.
            connection.disconnect();
        }
    }
}
