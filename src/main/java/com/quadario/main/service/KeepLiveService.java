/*
 * Runs as a foreground service to keep the process alive, showing a minimal notification. Each
 * onStartCommand creates the notification channel on Android O and later, then calls
 * startForeground with a fixed notification id. START_NOT_STICKY tells the system not to recreate
 * the service after it kills it. Binding returns a LocalBinder whose getService gives in-process
 * clients this instance, and the remaining lifecycle callbacks only log.
 */
package com.quadario.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.quadario.chatlive.log.AppLog;
import com.quadario.main.R;

/**
 * description ：保活服务
 */
public class KeepLiveService extends Service {
    private final String TAG = "KeepLiveService";

    NotificationManager notificationManager;
    String channelId = "keep_online";
    String channelName = "keep online";
    /**
     * The id is fixed, so repeated startForeground calls replace the one notification instead of
     * adding more.
     */
    private static final int NOTIFICATION_ID = 999888;

    public KeepLiveService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public KeepLiveService getService() {
            return KeepLiveService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info(TAG, "onCreate");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppLog.info(TAG, "onTaskRemoved");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info(TAG, "onStartCommand");
        startKeepAlive();
        return Service.START_NOT_STICKY;
    }

    private void startKeepAlive() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating a channel again with the same id
        // does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private Notification buildNotification() {
        // PRIORITY_LOW affects only devices below O; on O and later the channel's IMPORTANCE_MIN
        // applies instead.
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_LOW)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        // setChannelId is an API 26 method, so it uses the same guard as the channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(channelId);
        }
        return notificationBuilder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info(TAG, "onDestroy");
    }
}
