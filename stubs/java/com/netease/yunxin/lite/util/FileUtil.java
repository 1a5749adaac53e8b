/* Stand-in for NERTC's com.netease.yunxin.lite.util.FileUtil, not served: the one helper
 * OldVersionCompatUtil calls. */
package com.netease.yunxin.lite.util;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {

    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
