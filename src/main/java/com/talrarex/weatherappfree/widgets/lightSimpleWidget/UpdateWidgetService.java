/*
 * Handles a tap on the light widget's update button by showing the updating text on every
 * instance, starting UpdateService and waiting for a local "UpdateWeatherData" broadcast. When
 * that broadcast arrives, it sets the "LightSimpleWidget" flag back to 1 and stops itself, and
 * onDestroy unregisters the receiver.
 */
package com.talrarex.weatherappfree.widgets.lightSimpleWidget;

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

public class UpdateWidgetService extends Service {
    public Context serviceContext = this;
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Runs on the main thread; calling stopSelf here leads to onDestroy, which unregisters this
     * same receiver.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UpdateWeatherData")) {
                stopSelf();
                SharedPreferences wpref = context.getSharedPreferences("LightSimpleWidget", Context.MODE_PRIVATE);
                wpref.edit().putInt("LightSimpleWidget", 1).apply();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateWeatherData");
        // Registering before UpdateService is started means a broadcast sent as soon as the update
        // finishes cannot be missed.
        localBroadcastManager.registerReceiver(updateReceiver, intentFilter);

        RemoteViews updateViews = new RemoteViews(serviceContext.getPackageName(), R.layout.light_simple_widget);
        updateViews.setTextViewText(R.id.LightSimpleWidgetService_button_update_title, getResources().getString(R.string.updating));
        Intent updateIntent = new Intent(serviceContext, UpdateService.class);
        ComponentName widgets = new ComponentName(serviceContext, LightSimpleWidget.class);
        serviceContext.startService(updateIntent);
        // The partial update changes only the title text and keeps the data and tap actions
        // already on the widget; a full update with these bare views would drop them.
        AppWidgetManager.getInstance(serviceContext).partiallyUpdateAppWidget(AppWidgetManager.getInstance(serviceContext).getAppWidgetIds(widgets), updateViews);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }
}
