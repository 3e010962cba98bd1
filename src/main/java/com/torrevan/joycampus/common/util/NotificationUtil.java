/*
 * Builds and posts one notification with the default sound and lights. Tapping it launches the
 * given intent and dismisses it.
 */
package com.torrevan.joycampus.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrevan.joycampus.common.R;

/**
 * Status-bar notifications.
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    /**
     * Posts a notification under notifyId that opens target when tapped.
     */
    public static void showNotification(Context context, int notifyId, Intent target, String title, String content, String ticker) {
        // notifyId is also the request code, so a later call with the same id updates the extras
        // of the existing PendingIntent instead of making a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, target, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id that is already shown replaces that notification.
        nm.notify(notifyId, notification);
    }
}
