/* Stand-in for the Volley fork (com.android.volley), not served: a request with its method, URL,
 * retry policy and fork-style Listener; RequestQueue runs it. */
package com.android.volley;

import com.android.volley.listener.Listener;

public abstract class Request<T> {

    /** Only GET is used by the project. */
    public interface Method {
        int GET = 0;
    }

    private final String url;
    private final Listener<T> listener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 0, 1f);

    public Request(int method, String url, Listener<T> listener) {
        if (method != Method.GET) {
            throw new IllegalArgumentException("Only GET is supported");
        }
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public Request<T> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** Turns the body of a successful (2xx) response into the result. */
    protected abstract T parseResponse(byte[] body, String charset) throws Exception;

    void deliverResponse(T response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
