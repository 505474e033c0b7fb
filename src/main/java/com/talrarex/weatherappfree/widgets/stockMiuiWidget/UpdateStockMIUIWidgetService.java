/*
 * Runs the MIUI widget's tap-to-refresh. On creation it puts the "updating" string into the
 * conditions text of every instance and starts UpdateService. It then waits for a local
 * "UpdateWeatherData" broadcast, after which it stops itself and sets the "StockMIUIWidget" flag
 * to 1. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talrarex.weatherappfree.widgets.stockMiuiWidget;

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

public class UpdateStockMIUIWidgetService extends Service {

    public LocalBroadcastManager localBroadcastManager;
    public Context appContext;

    public UpdateStockMIUIWidgetService() {
        appContext = this;
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for the action registered in onCreate; stopSelf leads to onDestroy, which
            // unregisters this receiver, so a single broadcast ends the refresh.
            if (intent.getAction().equals("UpdateWeatherData")) {
                stopSelf();

                context.getSharedPreferences("StockMIUIWidget",Context.MODE_PRIVATE).edit().putInt("StockMIUIWidget", 1).apply();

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

        // This setup runs once per service instance: further taps while the service is alive reach
        // onStartCommand, not onCreate, so they neither restart UpdateService nor set the text
        // again.
        localBroadcastManager = LocalBroadcastManager.getInstance(UpdateStockMIUIWidgetService.this);
        IntentFilter filters = new IntentFilter();
        filters.addAction("UpdateWeatherData");
        // Register the broadcast receivers
        localBroadcastManager.registerReceiver(updateReceiver, filters);

        // Only the text changes; the rest of the widget stays until the next full rebuild.
        RemoteViews widget = new RemoteViews(appContext.getPackageName(), R.layout.stock_miuiwidget);
        widget.setTextViewText(R.id.conditions_text,getResources().getString(R.string.updating));

        // Start the service to update weather data
        appContext.startService(new Intent(appContext, UpdateService.class));
        Log.e("StockMIUIWidget", "StockMIUIWidget");

        ComponentName theWidget = new ComponentName(appContext, StockMIUIWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        // The ids come from getAppWidgetIds, so every placed instance gets the text, and the click
        // actions set by buildRemoteViews keep working during the refresh.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(theWidget), widget);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }

}
