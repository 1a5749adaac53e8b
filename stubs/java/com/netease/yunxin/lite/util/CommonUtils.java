/* Stand-in for NERTC's com.netease.yunxin.lite.util.CommonUtils, not served: the one helper
 * OldVersionCompatUtil calls. */
package com.netease.yunxin.lite.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * Name of the per-app-key config folder: the MD5 of the app key in lower-case hex, so any key
     * gives a safe file name. Null for an empty key or when MD5 is not available (the caller then
     * uses its base directory).
     */
    public static String getAppKeyFileName(String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
