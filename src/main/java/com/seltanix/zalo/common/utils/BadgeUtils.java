package com.seltanix.zalo.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.seltanix.zalo.R;

/**
 * Launcher icon badge. Launchers show the count of a notification posted on a channel with
 * badges on, so a count above 0 posts (or updates) one notification carrying that number and 0
 * removes it.
 */
public class BadgeUtils {
    private static final String CHANNEL_ID = "badge";
    private static final int NOTIFICATION_ID = 1;

    public static void setNotificationBadge(int count, Context context) {
        setNotificationBadge(count, context, context.getString(R.string.badge_unread_tip, count));
    }

    /**
     * @param text the notification's text shown with the badge (unused when count is 0)
     */
    public static void setNotificationBadge(int count, Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.badge_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = launch == null ? null
                : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setNumber(count)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
