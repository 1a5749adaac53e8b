/* Stand-in for the Volley fork (com.android.volley), not served: per-request timeout and retries.
 * Each retry raises the timeout by timeout * backoffMultiplier (10 s with 1.0 gives 20 s). */
package com.android.volley;

public class DefaultRetryPolicy {

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Prepares the next attempt, or throws the error when no retry is left. */
    public void retry(VolleyError error) throws VolleyError {
        if (currentRetryCount >= maxNumRetries) {
            throw error;
        }
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
    }
}
