/*
 * Shows an "updating" label on every Weekly White widget instance, starts the shared UpdateService
 * to fetch data, and waits for a local "UpdateWeatherData" broadcast that ends this service. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it listens only while the
 * service runs.
 */
package com.talrarex.weatherappfree.widgets.weeklyWhite;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrarex.weatherappfree.R;
import com.talrarex.weatherappfree.UpdateService;

public class UpdateWeeklyWhiteService extends Service {

    public Context appContext = this;

    public LocalBroadcastManager broadcastManager;

    /**
     * Runs on the local broadcast: it stops the service and sets the weeklyWhite flag back to 1,
     * the same value WeeklyWhiteWidget.onEnabled stores.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("UpdateWeatherData")) {

                stopSelf();
                SharedPreferences widgetStyle = context.getSharedPreferences("weeklyWhite", MODE_PRIVATE);
                widgetStyle.edit().putInt("weeklyWhite", 1).apply();
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateWeatherData");
        // Registered before UpdateService is started below, so the receiver is already listening
        // when that service can first broadcast.
        broadcastManager.registerReceiver(updateReceiver, intentFilter);

        Context context = UpdateWeeklyWhiteService.this.appContext;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weekly_white_widget);
        // Only the title is set; the rest of the widget stays until the next full build.
        views.setTextViewText(R.id.update_title, getResources().getString(R.string.updating));

        Intent intent = new Intent(context, UpdateService.class);
        context.startService(intent);

        ComponentName widget = new ComponentName(UpdateWeeklyWhiteService.this.appContext, WeeklyWhiteWidget.class);
        AppWidgetManager wm = AppWidgetManager.getInstance(UpdateWeeklyWhiteService.this.appContext);
        // A partial update merges the title change into each instance's current views instead of
        // replacing the whole layout.
        wm.partiallyUpdateAppWidget(wm.getAppWidgetIds(widget), views);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(updateReceiver);
    }
}
