package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST requests of the package-config flow (OkHttp), answered on the main thread.
 */
public class FlowHttp {

    /**
     * One shared client, so calls share its connections. Connect and read are each limited to 10
     * seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public interface RequestCallback {
        void success(String res);

        void fail(String err);
    }

    /** Posts body to url: success gets the text of an HTTP 2xx answer, fail the error otherwise. */
    public static void okhttpRequestPost(Context context, String url, RequestBody body, final RequestCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // A malformed url throws here. It is reported through fail, still on the main thread,
            // so the caller always gets exactly one answer.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            main.post(() -> callback.fail(e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.fail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    // Read the body before the response is closed. A missing body counts as empty
                    // text.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    main.post(() -> callback.fail(e.getMessage()));
                    return;
                }
                final int code = response.code();
                response.close();
                // isSuccessful still works after close, since it only checks that the code is 200
                // to 299.
                if (response.isSuccessful()) {
                    main.post(() -> callback.success(text));
                } else {
                    main.post(() -> callback.fail("HTTP " + code));
                }
            }
        });
    }
}
