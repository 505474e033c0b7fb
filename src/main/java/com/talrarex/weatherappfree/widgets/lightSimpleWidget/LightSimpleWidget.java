/*
 * Keeps every placed light simple widget in step with the weather row stored in the app's content
 * provider, using the static loader and view builder of LightSimpleWidgetService. Each update
 * reloads the stored data, rebuilds the views and pushes them to all instances; when the device is
 * online it also starts UpdateServiceAtStart. The enable, disable and delete callbacks keep an int
 * flag of 1 or 0 in the "LightSimpleWidget" preferences file, and deletion also drops the cached
 * clock app package.
 */
package com.talrarex.weatherappfree.widgets.lightSimpleWidget;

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

public class LightSimpleWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Both branches first show the stored data so the widget is filled at once; only the
            // online branch goes on to start a service.
            if (AppUtils.isOnline(context)) {
                LightSimpleWidgetService.loadWeatherData(context);
                RemoteViews views = LightSimpleWidgetService.buildViews(context);
                // The ComponentName addresses every instance of this provider together, so the
                // appWidgetIds argument is not needed.
                ComponentName theWidget = new ComponentName(context, LightSimpleWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.updateAppWidget(theWidget, views);
                Intent intentUpdateWidget = new Intent(context, UpdateServiceAtStart.class);
                // From API 26 on, Android restricts starting services from the background, so
                // startForegroundService is used there.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intentUpdateWidget);
                } else {
                    context.startService(intentUpdateWidget);
                }
            } else {
                LightSimpleWidgetService.loadWeatherData(context);
                RemoteViews views = LightSimpleWidgetService.buildViews(context);
                ComponentName theWidget = new ComponentName(context, LightSimpleWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.updateAppWidget(theWidget, views);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences wpref = context.getSharedPreferences("LightSimpleWidget", Context.MODE_PRIVATE);
        // The flag drops to 0 only once the last instance is gone; deleting one of several leaves
        // it as it was.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, LightSimpleWidget.class)).length == 0)
            wpref.edit().putInt("LightSimpleWidget", 0).apply();
        // This file and key are shared with the slim widget, so deleting either widget makes the
        // next buildViews of both look the clock app up again.
        SharedPreferences defBt = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
        defBt.edit().remove("defClockButtonForWidget").apply();
        Log.e("onDeleted", "" + wpref.getInt("LightSimpleWidget", 0));
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences wpref = context.getSharedPreferences("LightSimpleWidget", Context.MODE_PRIVATE);
        wpref.edit().putInt("LightSimpleWidget", 0).apply();
        Log.e("onDisabled", "" + wpref.getInt("LightSimpleWidget", 0));
    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences wpref = context.getSharedPreferences("LightSimpleWidget", Context.MODE_PRIVATE);
        wpref.edit().putInt("LightSimpleWidget", 1).apply();
    }
}
