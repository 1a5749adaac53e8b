package com.seltanix.zalo.common.utils;

import android.util.Log;

/**
 * Log shorthand. The one-argument forms log under the tag "LLog".
 */
public class LLog {
    private static final String TAG = "LLog";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
