/*
 * Promotes itself to the foreground with a notification whose content comes from
 * UpdateService.buildRemoteViews, then starts UpdateService. startForeground runs first because
 * callers may launch this service with startForegroundService, which requires it to go foreground
 * promptly. Exceptions in either step are swallowed.
 */
package com.talrarex.weatherappfree;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class UpdateServiceAtStart extends Service {
    public Context context = this;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
    @Override
    public void onCreate() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The channel is ensured before the notification that posts to it is built.
            UpdateService.ensureNotificationChannel(this);
           startForegroundNotification();
        Intent iii = new Intent(context, UpdateService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(iii);
        } else
            context.startService(iii);
        } catch (Exception ignored) {}
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }
    public void startForegroundNotification() {
        try {
        NotificationCompat.Builder builder;
        // On API 26 and up the builder needs a channel id. Below that, the other branch passes
        // null, which older platforms ignore.
        if (Build.VERSION.SDK_INT >= 26 ) {
            builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setOngoing(true);
            builder.setSound(null);
            builder.setAutoCancel(false);
            RemoteViews widgetview = com.talrarex.weatherappfree.UpdateService.buildRemoteViews(this);
            builder.setContent(widgetview);
            Notification notification = builder.build();
            // Id 1 identifies the ongoing notification, and posting again with the same id
            // replaces it.
            startForeground(1, notification);
        }else {
            builder = new NotificationCompat.Builder(this,null);
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setSound(null);
            builder.setAutoCancel(false);
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setOngoing(true);
            RemoteViews widgetview = com.talrarex.weatherappfree.UpdateService.buildRemoteViews(this);
            builder.setContent(widgetview);
            Notification notification = builder.build();
            startForeground(1, notification);
            }
        } catch (Exception e) {e.printStackTrace();}

    }

}
