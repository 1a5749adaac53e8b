/* Stand-in for the Volley fork (com.android.volley), not served: the error handed to
 * Listener.onError (timeouts, I/O failures, non-2xx responses). */
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
