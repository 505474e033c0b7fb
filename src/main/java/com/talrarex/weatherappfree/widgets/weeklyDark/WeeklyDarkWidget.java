/*
 * Keeps the weekly dark widget current: each update rebuilds all instances through
 * WeeklyDarkService.buildWidgetViews, and when the device is online it also starts
 * UpdateServiceAtStart. The lifecycle callbacks keep the "WeeklyDark" preference at 1 while an
 * instance exists and set it to 0 once none remain. UpdateWeeklyDarkService also sets the same
 * flag to 1.
 */
package com.talrarex.weatherappfree.widgets.weeklyDark;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import app.ui.AppUtils;

import com.talrarex.weatherappfree.UpdateServiceAtStart;

public class WeeklyDarkWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Both branches render from the data already stored, so an offline device still shows the
        // last known values; being online only adds the service start. Any exception is printed
        // and swallowed.
        try{
            if (AppUtils.isOnline(context)){
                RemoteViews widgetViews = WeeklyDarkService.buildWidgetViews(context);
                ComponentName componentName = new ComponentName(context, WeeklyDarkWidget.class);
                // Updates by component rather than by the given appWidgetIds, so every instance is
                // redrawn with the same views.
                AppWidgetManager.getInstance(context).updateAppWidget(componentName, widgetViews);
                Intent updateServiceIntent = new Intent(context, UpdateServiceAtStart.class);
                // Start the service
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(updateServiceIntent);
                } else {
                    context.startService(updateServiceIntent);
                }
            }
            else {
                RemoteViews widgetViews = WeeklyDarkService.buildWidgetViews(context);
                ComponentName componentName = new ComponentName(context, WeeklyDarkWidget.class);
                AppWidgetManager.getInstance(context).updateAppWidget(componentName, widgetViews);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Clears the same active flag as onDisabled once no instance remains on screen.
        SharedPreferences prefsKEY = context.getSharedPreferences("WeeklyDark", Context.MODE_PRIVATE);
        // Only when the remaining id list for this provider is empty does the flag drop to 0;
        // deleting one of several instances leaves it at 1.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeeklyDarkWidget.class)).length == 0)
            prefsKEY.edit().putInt("WeeklyDark", 0).apply();
        // apply() updates the in-memory preferences at once, so this read-back already shows it.
        Log.e("onDeleted", prefsKEY.getInt("WeeklyDark", 0) + "");
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        SharedPreferences prefsKEY = context.getSharedPreferences("WeeklyDark", Context.MODE_PRIVATE);
        prefsKEY.edit().putInt("WeeklyDark", 0).apply();
        Log.e("onDisabled", prefsKEY.getInt("WeeklyDark", 0) + "");
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        SharedPreferences prefsKEY = context.getSharedPreferences("WeeklyDark", Context.MODE_PRIVATE);
        // Set when the first instance is placed, and stays 1 until onDeleted or onDisabled clears
        // it.
        prefsKEY.edit().putInt("WeeklyDark", 1).apply();
    }
}
