/* Stand-in for okhttputils (com.zhy.http.okhttp), not served: sends the built POST with the shared
 * okhttp3 client and reports to the callback on the main thread. */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final RequestBody body;

    public RequestCall(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    /**
     * A null callback fails with a NullPointerException on the main thread here, while okhttputils
     * falls back to a default callback that does nothing.
     */
    public void execute(final StringCallback callback) {
        final int id = 0;
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (final IllegalArgumentException e) {
            // An unusable URL is reported like any other failure.
            MAIN.post(() -> callback.onError(null, e, id));
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("HTTP " + response.code());
                        MAIN.post(() -> callback.onError(call, e, id));
                        return;
                    }
                    final String result = response.body() == null ? "" : response.body().string();
                    MAIN.post(() -> callback.onResponse(result, id));
                } catch (final IOException e) {
                    MAIN.post(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
