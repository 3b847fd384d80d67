/*
 * Turns a push's data into a status-bar notification: the "hd" string is the title, "mg" the text
 * and the app's icon the small icon, and a tap launches the app when it has a launch intent.
 */
package com.welribex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Shows a push as a notification: title "hd", text "mg"; a tap opens the app.
 */
public class WelribexNotification {
    private static final String CHANNEL_ID = "welribex";

    private final Context context;
    private final Bundle data;

    public WelribexNotification(Context context, Bundle data) {
        this.context = context;
        this.data = data;
    }

    public void show() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification must belong to a channel; creating one that already exists
        // with this id does not make a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Welribex", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // getString gives null for a missing key, so a push without "mg" is shown with a title
        // only.
        builder.setContentTitle(data.getString("hd"))
                .setContentText(data.getString("mg"))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);

        // This is null when the app has no launcher activity, and the notification is then posted
        // with no tap action.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
        }
        // A new id for each push, so that one does not replace another.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
