/*
 * Creates the notification channel CHANNEL_ID once, on Android 8.0 and later, where notifications
 * need a channel; older versions skip the step.
 */
package com.quadario.libpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.quadario.libres.R;

/** Sets up what push notifications need on the device: the default notification channel. */
public class PushHelper {

    public static final String CHANNEL_ID = "default";

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Only a missing channel is created, so repeated init calls leave an existing channel
            // as it is.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_messages), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
