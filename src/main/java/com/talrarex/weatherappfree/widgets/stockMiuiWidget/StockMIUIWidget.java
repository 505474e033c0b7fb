/*
 * Keeps the MIUI-style widget in step with the stored weather data. Each update refills
 * StockMIUIWidgetService's shared weatherData from the content provider, builds the views from it
 * and pushes them to every instance. When the device is online it also starts
 * UpdateServiceAtStart. The enable, disable and delete callbacks keep a 0/1 flag in the
 * "StockMIUIWidget" preferences file, which UpdateStockMIUIWidgetService also sets to 1. Deletion
 * also removes the remembered clock package.
 */
package com.talrarex.weatherappfree.widgets.stockMiuiWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import app.ui.AppUtils;

import com.talrarex.weatherappfree.UpdateServiceAtStart;

public class StockMIUIWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
		
		try {

            // Both branches redraw from the data already stored, and only the online branch asks
            // for fresh data, so offline the widget shows the last stored reading.
            if (AppUtils.isOnline(context)) {
                // Must run before buildRemoteViews, which reads entries 0 and 1 of the static list
                // this call refills; without it the build hits an empty or stale list.
                StockMIUIWidgetService.loadWeatherData(context);

                RemoteViews widget = StockMIUIWidgetService.buildRemoteViews(context);
                ComponentName theWidget = new ComponentName(context, StockMIUIWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                // Updating by ComponentName instead of the appWidgetIds argument redraws every
                // instance of this provider with the same views.
                manager.updateAppWidget(theWidget, widget);

                // Start the service to update weather data
                Intent updateServiceAtStart = new Intent(context, UpdateServiceAtStart.class);
                // On API 26 (O) and later the service is started with startForegroundService, the
                // route Android provides there for starting a service from the background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(updateServiceAtStart);
                } else {
                    context.startService(updateServiceAtStart);
                }
            } else {
                StockMIUIWidgetService.loadWeatherData(context);

                RemoteViews widget = StockMIUIWidgetService.buildRemoteViews(context);
                ComponentName theWidget = new ComponentName(context, StockMIUIWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.updateAppWidget(theWidget, widget);
            }

		} catch (Exception e) {
            e.printStackTrace();
		}

		
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deleting any single instance resets the remembered clock app; the flag is reset once no
        // instance remains.
        super.onDeleted(context, appWidgetIds);

        SharedPreferences sharedPreferences = context.getSharedPreferences("StockMIUIWidget", Context.MODE_PRIVATE);
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, StockMIUIWidget.class)).length == 0)
            sharedPreferences.edit().putInt("StockMIUIWidget", 0).apply();

        SharedPreferences clockPrefs = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
        clockPrefs.edit().remove("defClockButtonForWidget").apply();

        Log.e("onDeleted", "onDeleted");

    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("StockMIUIWidget", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("StockMIUIWidget", 0).apply();
    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("StockMIUIWidget", Context.MODE_PRIVATE);
        // Set when the first instance is added; onDisabled sets it back to 0 when the last one is
        // removed.
        sharedPreferences.edit().putInt("StockMIUIWidget", 1).apply();

        Log.e("onEnabled", "onEnabled");

    }

}
