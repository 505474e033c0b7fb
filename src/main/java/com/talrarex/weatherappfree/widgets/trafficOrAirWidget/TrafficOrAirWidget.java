/*
 * Keeps the traffic-or-air widget in step with the stored data, in the same way as the MIUI
 * provider but using TrafficOrAirWidgetService and its five-entry weatherData list. Every update
 * reloads that list from the content provider, rebuilds the views and pushes them to all
 * instances. When online it also starts UpdateServiceAtStart. The lifecycle callbacks keep a 0/1
 * flag in the "TrafficOrAirWidget" preferences file, and deletion removes the clock package that
 * both widgets read.
 */
package com.talrarex.weatherappfree.widgets.trafficOrAirWidget;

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

public class TrafficOrAirWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        
		try {

            // The offline branch repeats the redraw without starting the data service, so the
            // widget shows whatever the content provider last held.
            if (AppUtils.isOnline(context)) {
                // Fills the static list that buildRemoteViews reads by index 0 to 4, so it has to
                // come first.
                TrafficOrAirWidgetService.loadWeatherData(context);

                RemoteViews widget = TrafficOrAirWidgetService.buildRemoteViews(context);
                ComponentName theWidget = new ComponentName(context, TrafficOrAirWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                // Updating by ComponentName redraws every instance of this provider, not just the
                // ids passed in.
                manager.updateAppWidget(theWidget, widget);

                // Start the service to update weather data
                Intent updateServiceAtStart = new Intent(context, UpdateServiceAtStart.class);
                // From API 26 (O) the service is started with startForegroundService, the route
                // Android provides there for background starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(updateServiceAtStart);
                } else {
                    context.startService(updateServiceAtStart);
                }
            } else {
                TrafficOrAirWidgetService.loadWeatherData(context);

                RemoteViews widget = TrafficOrAirWidgetService.buildRemoteViews(context);
                ComponentName theWidget = new ComponentName(context, TrafficOrAirWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.updateAppWidget(theWidget, widget);
            }

		} catch (Exception e) {
            e.printStackTrace();
		}

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Any single deletion resets the shared clock-app choice; the flag is reset once no
        // instance remains.
        super.onDeleted(context, appWidgetIds);

        SharedPreferences sharedPreferences = context.getSharedPreferences("TrafficOrAirWidget", Context.MODE_PRIVATE);
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TrafficOrAirWidget.class)).length == 0)
            sharedPreferences.edit().putInt("TrafficOrAirWidget", 0).apply();

        SharedPreferences clockPrefs = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
        // The key lives in the same "defClockButtonForWidget" file the MIUI widget reads, so
        // deleting either kind of widget makes both look up the clock app again on their next
        // build.
        clockPrefs.edit().remove("defClockButtonForWidget").apply();

        // Reading right after apply() sees the new value, since apply updates the in-memory copy
        // at once.
        Log.e("onDeleted", "" + sharedPreferences.getInt("TrafficOrAirWidget", 0));

    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TrafficOrAirWidget", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("TrafficOrAirWidget", 0).apply();

        Log.e("onDisabled", "" + sharedPreferences.getInt("TrafficOrAirWidget", 0));

    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TrafficOrAirWidget", Context.MODE_PRIVATE);
        // Set when the first instance is added; UpdateTrafficOrAirWidgetService also writes 1 once
        // fresh data arrives, and onDisabled writes 0.
        sharedPreferences.edit().putInt("TrafficOrAirWidget", 1).apply();

    }

}
