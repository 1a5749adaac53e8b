package com.seltanix.zalo.common.utils;

import android.os.SystemClock;

/**
 * Guards against double taps. isFastClick() returns true when the click may go ahead, i.e. at
 * least MIN_DELAY_TIME ms have passed since the previous call, and false for a repeat inside that
 * window. Every call counts as a click.
 */
public class ButtonUtils {
    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_DELAY_TIME;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean allowed = Math.abs(now - lastClickTime) >= MIN_DELAY_TIME;
        lastClickTime = now;
        return allowed;
    }
}
