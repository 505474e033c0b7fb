/*
 * A home-screen widget provider that redraws every instance from stored weather data when the
 * system asks for an update. It records in the "HTCTouchFlo" preference whether an instance
 * exists: 1 on enable, and 0 when the last one is removed. Drawing goes through
 * HTCTouchfloWidgetService. loadWeatherData fills the shared values and buildRemoteViews then
 * reads them, so this order must be kept.
 */
package com.talrarex.weatherappfree.widgets.HTCTouchFloWidget;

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

public class HTCTouchFloWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Both branches redraw from stored data; only when online is UpdateServiceAtStart also
            // started.
            if (AppUtils.isOnline(context)) {
                HTCTouchfloWidgetService.loadWeatherData(context);
                RemoteViews remoteViews = HTCTouchfloWidgetService.buildRemoteViews(context);
                ComponentName componentName = new ComponentName(context, HTCTouchFloWidget.class);
                // Updating by component name covers every instance, so appWidgetIds is not
                // consulted.
                AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
                Intent intent = new Intent(context, UpdateServiceAtStart.class);
                // From API 26 a background start must use startForegroundService, and that service
                // then calls startForeground itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else
                    context.startService(intent);
            } else {
                HTCTouchfloWidgetService.loadWeatherData(context);
                RemoteViews remoteViews = HTCTouchfloWidgetService.buildRemoteViews(context);
                ComponentName thisWidget = new ComponentName(context, HTCTouchFloWidget.class);
                AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, remoteViews);
            }
        } catch (Exception e) {
            Log.e("HTCTouchFloWidget", "" + e);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Resets the flag only when this removal left no instances.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, HTCTouchFloWidget.class)).length == 0)
            context.getSharedPreferences("HTCTouchFlo", Context.MODE_PRIVATE).edit().putInt("HTCTouchFlo",0).apply();
        // Dropping the saved clock package makes the next buildRemoteViews detect the clock app
        // again.
        context.getSharedPreferences("defClockButtonForWidget",Context.MODE_PRIVATE).edit().remove("defClockButtonForWidget").apply();
        Log.e("onDeleted", "HTCTouchFlo onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HTCTouchFlo", Context.MODE_PRIVATE);
        // onDisabled runs when the last instance is removed, so the flag is cleared here too.
        sharedPreferences.edit().putInt("HTCTouchFlo",0).apply();
        Log.e("onDisabled", "" + sharedPreferences.getInt("HTCTouchFlo",0));
    }
    @Override
    public void onEnabled(Context context) {
        context.getSharedPreferences("HTCTouchFlo", Context.MODE_PRIVATE).edit().putInt("HTCTouchFlo",1).apply();
    }
}
