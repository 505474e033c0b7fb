/*
 * Runs the traffic-or-air widget's refresh button. On creation it puts the "updating" string into
 * the update title of every instance and starts UpdateService. It then waits for a local
 * "UpdateWeatherData" broadcast, after which it stops itself and sets the "TrafficOrAirWidget"
 * flag to 1. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talrarex.weatherappfree.widgets.trafficOrAirWidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrarex.weatherappfree.R;
import com.talrarex.weatherappfree.UpdateService;

public class UpdateTrafficOrAirWidgetService extends Service {

    public LocalBroadcastManager localBroadcastManager;
    public Context appContext;

    public UpdateTrafficOrAirWidgetService() {
        appContext = this;
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for the action registered in onCreate; stopSelf leads to onDestroy, which
            // unregisters this receiver, so one broadcast ends the refresh.
            if (intent.getAction().equals("UpdateWeatherData")) {
                stopSelf();

                context.getSharedPreferences("TrafficOrAirWidget",Context.MODE_PRIVATE).edit().putInt("TrafficOrAirWidget", 1).apply();

            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This setup runs once per service instance: taps while the service is alive reach
        // onStartCommand, not onCreate, so they neither restart UpdateService nor set the title
        // again.
        localBroadcastManager = LocalBroadcastManager.getInstance(UpdateTrafficOrAirWidgetService.this);
        IntentFilter filters = new IntentFilter();
        filters.addAction("UpdateWeatherData");
        // Register the broadcast receivers
        localBroadcastManager.registerReceiver(updateReceiver, filters);

        // Only the title changes; the rest of the widget stays until the data service rebuilds it.
        RemoteViews widget = new RemoteViews(appContext.getPackageName(), R.layout.traffic_or_air_widget);
        widget.setTextViewText(R.id.update_title,getResources().getString(R.string.updating));

        // Start the service to update weather data
        appContext.startService(new Intent(appContext, UpdateService.class));
        Log.e("TrafficOrAirWidget", "TrafficOrAirWidget");

        ComponentName theWidget = new ComponentName(appContext, TrafficOrAirWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        // The ids come from getAppWidgetIds, so every placed instance shows the title, while the
        // icons, texts and click actions from the last full build stay in place.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(theWidget), widget);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }

}
