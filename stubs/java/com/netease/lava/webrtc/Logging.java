/* Stand-in for NERTC's com.netease.lava.webrtc.Logging, not served: the log calls of the committed
 * com.netease.yunxin.lite classes, written to android.util.Log. */
package com.netease.lava.webrtc;

import android.util.Log;

public class Logging {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
