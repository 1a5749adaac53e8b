package com.seltanix.zalo.common.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationsCheckUtil {

    /**
     * Whether the user allows this app to post notifications.
     */
    public static boolean isNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
