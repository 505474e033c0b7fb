/*
 * Handles widget lifecycle events for Weekly White. Every update redraws all instances from stored
 * data through WeeklyWhiteService.buildViews, and when the device is online it also starts
 * UpdateServiceAtStart. The enable, delete and disable callbacks set the "weeklyWhite" preference
 * to 1 when the first instance is added and to 0 once none remain.
 */
package com.talrarex.weatherappfree.widgets.weeklyWhite;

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

public class WeeklyWhiteWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // The stored data is drawn in both branches; only the online branch also starts a
            // refresh.
            if (AppUtils.isOnline(context)) {
                RemoteViews views = WeeklyWhiteService.buildViews(context);
                ComponentName widget = new ComponentName(context, WeeklyWhiteWidget.class);
                AppWidgetManager wm = AppWidgetManager.getInstance(context);
                // Updates every instance through the provider's ComponentName, so appWidgetIds is
                // not used.
                wm.updateAppWidget(widget, views);

                Intent mServiceIntent = new Intent(context, UpdateServiceAtStart.class);
                // From API 26 on, a service started from the background must go through
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(mServiceIntent);
                } else {
                    context.startService(mServiceIntent);
                }
            }else {
                RemoteViews views = WeeklyWhiteService.buildViews(context);
                ComponentName widget = new ComponentName(context, WeeklyWhiteWidget.class);
                AppWidgetManager wm = AppWidgetManager.getInstance(context);
                wm.updateAppWidget(widget, views);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences widgetStyle = context.getSharedPreferences("weeklyWhite", Context.MODE_PRIVATE);
        // Writes 0 only once no instance remains; onEnabled writes 1 again when the first
        // instance is added.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeeklyWhiteWidget.class)).length == 0)
            widgetStyle.edit().putInt("weeklyWhite", 0).apply();
        // apply() updates the in-memory preferences at once, so this read shows the value just
        // written.
        Log.e("onDeleted", "" + widgetStyle.getInt("weeklyWhite", 0));
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences widgetStyle = context.getSharedPreferences("weeklyWhite", Context.MODE_PRIVATE);
        widgetStyle.edit().putInt("weeklyWhite", 0).apply();
        Log.e("onDisabled", "" + widgetStyle.getInt("weeklyWhite", 0));
    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences widgetStyle = context.getSharedPreferences("weeklyWhite", Context.MODE_PRIVATE);
        widgetStyle.edit().putInt("weeklyWhite", 1).apply();
    }
}
