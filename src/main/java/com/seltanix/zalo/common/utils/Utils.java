package com.seltanix.zalo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Utils {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern, in the device time zone.
     */
    public static String getTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Upper-case hex, two characters per byte, e.g. {0x05, -1} gives "05FF".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Eight random decimal digits, e.g. "04718263" (used as a call room number).
     */
    public static String genRandomNum() {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }
}
