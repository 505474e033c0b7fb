/*
 * Keeps every placed slim widget in step with the weather row stored in the app's content
 * provider, using the static loader and view builder of SlimHTCWidgetService. Each update reloads
 * the stored data, rebuilds the views and pushes them to all instances; when the device is online
 * it also starts UpdateServiceAtStart. The enable, disable and delete callbacks keep an int flag
 * of 1 or 0 in the "SlimHTCWidget" preferences file, and deletion also drops the cached clock app
 * package.
 */
package com.talrarex.weatherappfree.widgets.slimHTCWidget;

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

public class SlimHTCWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Both branches show the stored data first; only the online branch goes on to start a
            // service.
            if (AppUtils.isOnline(context)) {
                SlimHTCWidgetService.loadWeatherData(context);
                RemoteViews views = SlimHTCWidgetService.buildViews(context);
                ComponentName theWidget = new ComponentName(context, SlimHTCWidget.class);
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
                SlimHTCWidgetService.loadWeatherData(context);
                RemoteViews views = SlimHTCWidgetService.buildViews(context);
                ComponentName theWidget = new ComponentName(context, SlimHTCWidget.class);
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
        SharedPreferences wpref = context.getSharedPreferences("SlimHTCWidget", Context.MODE_PRIVATE);
        // The flag is reset only when no instance of this provider remains.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, SlimHTCWidget.class)).length == 0)
            wpref.edit().putInt("SlimHTCWidget", 0).apply();
        // The clock package key is shared with the light widget, so deleting either widget makes
        // both look the clock app up again.
        SharedPreferences defBt = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
        defBt.edit().remove("defClockButtonForWidget").apply();
        Log.e("onDeleted", "" + wpref.getInt("SlimHTCWidget", 0));
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences wpref = context.getSharedPreferences("SlimHTCWidget", Context.MODE_PRIVATE);
        wpref.edit().putInt("SlimHTCWidget", 0).apply();
        Log.e("onDisabled", "" + wpref.getInt("SlimHTCWidget", 0));
    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences wpref = context.getSharedPreferences("SlimHTCWidget", Context.MODE_PRIVATE);
        wpref.edit().putInt("SlimHTCWidget", 1).apply();
    }
}
