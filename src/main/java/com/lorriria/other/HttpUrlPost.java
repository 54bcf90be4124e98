package com.lorriria.other;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON POST requests (HttpURLConnection) to a path on a list of server addresses, answered on the
 * main thread.
 */
public class HttpUrlPost {

    private static final int TIMEOUT_MS = 10000;

    public interface HttpCallback {
        void success(String res);

        void fail(String error);
    }

    /**
     * Posts body to each address + path in turn, in up to tryCount rounds over the list, until
     * one answers HTTP 200: success gets that answer's text; when none does, fail gets the last
     * error. Runs on a thread of its own.
     */
    public static void postByCdnList(final String[] cdnList, final String path, final int tryCount,
            final String body, final HttpCallback callback) {
        // The request runs on its own thread; the callbacks are posted to the main looper so they
        // run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Stays as the error when the list is null or empty.
            String error = "no address";
            if (cdnList != null) {
                // A tryCount of 0 or less still makes one round. With 2 addresses and tryCount 3,
                // at most 6 posts are made.
                for (int round = 0; round < Math.max(tryCount, 1); round++) {
                    for (String cdn : cdnList) {
                        // A slash is added only when neither side has one: "a" + "b" gives "a/b",
                        // and "a/" + "b" gives "a/b".
                        String url = cdn.endsWith("/") || path.startsWith("/") ? cdn + path : cdn + "/" + path;
                        try {
                            final String res = post(url, body);
                            main.post(() -> callback.success(res));
                            // The first success ends everything; no later address or round is
                            // tried.
                            return;
                        } catch (IOException e) {
                            // Each failure overwrites the previous one, so fail reports only the
                            // last.
                            error = url + ": " + e.getMessage();
                        }
                    }
                }
            }
            // An effectively final copy, which the lambda needs.
            final String lastError = error;
            main.post(() -> callback.fail(lastError));
        }, "HttpUrlPost").start();
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each give up after 10 s, so one unreachable address can hold a
            // round for that long.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as a failure, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                return new String(answer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // In finally, so the connection is released on errors too.
            connection.disconnect();
        }
    }
}
