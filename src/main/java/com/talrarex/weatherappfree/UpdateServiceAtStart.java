package com.talrarex.weatherappfree;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import b.h.b.j;

/**
 * Puts itself in the foreground, then starts UpdateService in the foreground or background
 * depending on the API level.
 */
public class UpdateServiceAtStart extends Service {
    public Context context = this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The channel must exist before the notification is posted on API 26 and up.
            UpdateService.ensureNotificationChannel(this);
           // Called before starting UpdateService, so the service is in the foreground as soon as
           // it starts.
           startForegroundNotification();
        Intent iii = new Intent(context, UpdateService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(iii);
        } else
            context.startService(iii);
        } catch (Exception ignored) {}
        // Not restarted if killed, since each start is a one-shot trigger.
        return START_NOT_STICKY;
    }
    public void startForegroundNotification() {
        try {
        j builder;
        if (Build.VERSION.SDK_INT >= 26 ) {
            // From API 26 the notification is built on the ForegroundServiceChannel channel. Older
            // builds pass a null channel.
            builder = new j(this, "ForegroundServiceChannel");
            builder.o.icon = R.mipmap.ic_launcher_round;
            builder.l = -1;
            builder.c(2, true);
            builder.d(null);
            builder.c(16, false);
            // The notification body reuses the widget layout built by UpdateService.
            RemoteViews widgetview = com.talrarex.weatherappfree.UpdateService.buildRemoteViews(this);
            builder.o.contentView = widgetview;
            Notification notification = builder.a();
            startForeground(1, notification);
        }else {
            builder = new j(this,null);
            builder.o.icon = R.mipmap.ic_launcher_round;
            builder.d(null);
            builder.c(16, false);
            builder.l=-1;
            builder.c(2, true);
            RemoteViews widgetview = com.talrarex.weatherappfree.UpdateService.buildRemoteViews(this);
            builder.o.contentView = widgetview;
            Notification notification = builder.a();
            startForeground(1, notification);
            }
        } catch (Exception e) {e.printStackTrace();}

    }

}
