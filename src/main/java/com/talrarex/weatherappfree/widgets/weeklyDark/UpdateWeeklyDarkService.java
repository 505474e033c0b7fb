/*
 * Shows an updating state on every weekly dark widget and starts UpdateService, then waits for a
 * local "UpdateWeatherData" broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lives exactly as long as the service. When that broadcast arrives, the service
 * stops itself and sets the "WeeklyDark" preference to 1.
 */
package com.talrarex.weatherappfree.widgets.weeklyDark;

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

public class UpdateWeeklyDarkService extends Service {
    public Context context = this;
    public LocalBroadcastManager broadcastManager;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateWeatherData");
        // The receiver is registered before UpdateService is started below, so a broadcast sent
        // right after that start still finds a listener.
        broadcastManager.registerReceiver(updateReceiver, intentFilter);
        // A partial update: only the "updating" title changes until the next full rebuild.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.weekly_dark_widget);
        updateViews.setTextViewText(R.id.update_title, this.getResources().getString(R.string.updating));
        context.startService(new Intent(context, UpdateService.class));
        ComponentName componentName = new ComponentName(context, WeeklyDarkWidget.class);
        // Targets every instance of WeeklyDarkWidget; a partial update merges the new title into
        // the views already shown instead of replacing them.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), updateViews);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(updateReceiver);
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals("UpdateWeatherData")) {
                // stopSelf leads to onDestroy, which unregisters this receiver, so the listener
                // goes away together with the service.
                UpdateWeeklyDarkService.this.stopSelf();
                SharedPreferences prefsKEY = context.getSharedPreferences("WeeklyDark", Context.MODE_PRIVATE);
                // This is the same value WeeklyDarkWidget.onEnabled writes; onDisabled and
                // onDeleted reset it to 0.
                prefsKEY.edit().putInt("WeeklyDark", 1).apply();
            }
        }
    };

}
