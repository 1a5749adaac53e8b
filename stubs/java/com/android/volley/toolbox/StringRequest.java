/* Stand-in for the Volley fork (com.android.volley), not served: a request whose result is the
 * response body as a String, in the charset the response names (UTF-8 otherwise). */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.listener.Listener;

public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected String parseResponse(byte[] body, String charset) throws Exception {
        return new String(body, charset);
    }
}
