/* Stand-in for the Volley fork (com.android.volley), not served: runs each added request with
 * HttpURLConnection on a worker thread, retries timeouts as its DefaultRetryPolicy allows and
 * delivers the result or error on the main thread. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        // Work starts as soon as a request is added; Volley's RequestQueue dispatches only after
        // start() has been called.
        executor.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(final Request<T> request) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                final T result = fetch(request, policy.getCurrentTimeout());
                mainHandler.post(() -> request.deliverResponse(result));
                return;
            } catch (SocketTimeoutException e) {
                try {
                    policy.retry(new VolleyError("Timeout after " + policy.getCurrentTimeout() + " ms", e));
                } catch (final VolleyError error) {
                    mainHandler.post(() -> request.deliverError(error));
                    return;
                }
            } catch (final VolleyError error) {
                mainHandler.post(() -> request.deliverError(error));
                return;
            } catch (Exception e) {
                final VolleyError error = new VolleyError(e.toString(), e);
                mainHandler.post(() -> request.deliverError(error));
                return;
            }
        }
    }

    private static <T> T fetch(Request<T> request, int timeoutMs) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int code = connection.getResponseCode();
            // Any status outside 2xx becomes a plain VolleyError, where Volley raises subclasses
            // such as ClientError or ServerError.
            if (code < 200 || code > 299) {
                throw new VolleyError("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            return request.parseResponse(body.toByteArray(), charsetOf(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    /** The charset parameter of the Content-Type header, UTF-8 when there is none. */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
