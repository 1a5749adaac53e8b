/* Stand-in for the Volley fork (com.android.volley), not served: the fork's result listener, a
 * class with onSuccess (abstract) and onError (overridable; subclasses call super). */
package com.android.volley.listener;

import android.util.Log;

import com.android.volley.VolleyError;

public abstract class Listener<T> {

    public abstract void onSuccess(T response);

    public void onError(VolleyError error) {
        Log.w("Volley", "request failed: " + (error == null ? null : error.getMessage()));
    }
}
