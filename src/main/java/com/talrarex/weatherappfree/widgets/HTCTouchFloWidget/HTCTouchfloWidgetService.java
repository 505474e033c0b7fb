/*
 * Builds the HTC-style widget's views from the first row of the weather content URI.
 * loadWeatherData reads that row into the static widgetValues list, and buildRemoteViews then
 * reads the list by position, so they must run in that order. Started as a service, it redraws all
 * instances once and stops itself. buildRemoteViews also wires up taps: refresh, open the app, and
 * launch a clock app whose package is detected once and kept in preferences.
 */
package com.talrarex.weatherappfree.widgets.HTCTouchFloWidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.ui.AppUtils;
import com.talrarex.weatherappfree.data.HotelContract;

import com.talrarex.weatherappfree.MainActivity;
import com.talrarex.weatherappfree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HTCTouchfloWidgetService extends Service {
    public Context context = this;
    /**
     * Shared by both static methods, by position: 0 condition code, 1 temperature, 2 update time,
     * 3 city, 4 daily high, 5 daily low. It is cleared at the start of every load, so a failed
     * load leaves it short and buildRemoteViews then stops at its first failing get.
     */
    public static ArrayList<String> widgetValues = new ArrayList<>();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadWeatherData(context);

        RemoteViews remoteViews = buildRemoteViews(context);
        ComponentName thisWidget = new ComponentName(context, HTCTouchFloWidget.class);
        AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, remoteViews);
        // The work runs synchronously in onCreate, so the service stops straight away.
        stopSelf();
    }

    public static RemoteViews buildRemoteViews(Context context) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.htctouch_flo_widget);
            String deviceModel = android.os.Build.MANUFACTURER;
            Intent intentclock;
        try {
            // The condition code picks a drawable named "slim_htc_" plus the code, looked up by
            // name at run time.
            remoteViews.setImageViewResource(R.id.currentConditions,
                    context.getResources().getIdentifier("slim_htc_" + widgetValues.get(0), "drawable", "com.talrarex.weatherappfree"));
            remoteViews.setTextViewText(R.id.conditions_text, AppUtils.getConditionText(context, widgetValues.get(0)));
            remoteViews.setTextViewText(R.id.currentTemperature, widgetValues.get(1));
            remoteViews.setTextViewText(R.id.update_title, widgetValues.get(2));
            remoteViews.setTextViewText(R.id.city, widgetValues.get(3));
            remoteViews.setTextViewText(R.id.temp_H, widgetValues.get(4));
            remoteViews.setTextViewText(R.id.temp_L, widgetValues.get(5));
            // Huawei devices and API levels below 26 or from 31 get larger clock digits
            if ("HUAWEI".equalsIgnoreCase(deviceModel) || Build.VERSION.SDK_INT <= 25 || Build.VERSION.SDK_INT >= 31) {
                remoteViews.setTextViewTextSize(R.id.hours, TypedValue.COMPLEX_UNIT_DIP, 100);
                remoteViews.setTextViewTextSize(R.id.minutes, TypedValue.COMPLEX_UNIT_DIP, 100);
                // In that case the divider is hidden on every device except Huawei.
                if (!"HUAWEI".equalsIgnoreCase(deviceModel))
                remoteViews.setViewVisibility(R.id.divi,View.GONE);
            }
            // The refresh button starts UpdateHTCTouchfloWidgetService. Tapping the condition icon
            // opens MainActivity, and CLEAR_TOP brings an existing instance forward by closing the
            // activities above it.
            remoteViews.setOnClickPendingIntent(R.id.button_update, PendingIntent.getService(context, 0,
                    new Intent(context, UpdateHTCTouchfloWidgetService.class), 0));
            Intent mainActivity = new Intent(context, MainActivity.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            remoteViews.setOnClickPendingIntent(R.id.currentConditions, PendingIntent.getActivity(context, 0,
                    mainActivity, 0));

        SharedPreferences defClockButtonForWidget = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
        // save default clock button
        if (defClockButtonForWidget.getString("defClockButtonForWidget","").equals("") || defClockButtonForWidget.getString("defClockButtonForWidget","") == null){
            defClockButtonForWidget.edit().putString("defClockButtonForWidget", AppUtils.findClockAppPackage(context)).apply();
        }

                // getLaunchIntentForPackage returns null when the package has no launch activity.
                intentclock = context.getPackageManager().getLaunchIntentForPackage(defClockButtonForWidget.getString("defClockButtonForWidget", ""));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above returns the views as built so far, without a clock tap action.
            return remoteViews;
        }

        // Attaching the clock action is best-effort; if it fails, the views are returned without
        // it.
        try{
                remoteViews.setOnClickPendingIntent(R.id.clock_start_button, PendingIntent.getActivity(context, 0,
                        intentclock, 0));
        }catch (Exception ee){
                }
        return remoteViews;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("HTCTouchfloWidget", "Destroy_Service");
    }
    public static void loadWeatherData(Context context) {
        widgetValues.clear();
        Cursor cursor = context.getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);
        SimpleDateFormat timeFormat;
        // Follows the device's 12/24-hour setting, giving for example "Mon 14:30" or "Mon 2:30
        // PM".
        if (DateFormat.is24HourFormat(context))
            timeFormat = new SimpleDateFormat("EE HH:mm");
        else timeFormat = new SimpleDateFormat("EE h:mm a");
        try {
            int temperatureCol = cursor.getColumnIndex("temperature");
            int weatherIconCol = cursor.getColumnIndex("conditions");
            int updatedCol = cursor.getColumnIndex("updated");
            int onlyCityCol = cursor.getColumnIndex("onlyCity");
            int dailyTempHightCol = cursor.getColumnIndex("dailyTempHight");
            int dailyTempLowCol = cursor.getColumnIndex("dailyTempLow");

            // Only the first row is read.
            cursor.moveToFirst();
            String dailyTempHight = cursor.getString(dailyTempHightCol);
            // The daily columns hold bracketed lists: "[21, 19, 18]" becomes "21,19,18", which
            // splits into three values, and index 0 is used.
            dailyTempHight = dailyTempHight.replaceAll("[\\]\\[ ]+", "");
            String[] resultDailyH = dailyTempHight.split(",");
            String dailyTempLow = cursor.getString(dailyTempLowCol);
            dailyTempLow = dailyTempLow.replaceAll("[\\]\\[ ]+", "");
            String[] resultDailyLow = dailyTempLow.split(",");
            double temperature = cursor.getDouble(temperatureCol);
            // Rounded to the nearest whole degree, so 21.6 becomes "22°".
            temperature = Math.round(temperature);
            String curTemp = String.format("%d\u00B0", (int) temperature);
            // The updated column is read as epoch milliseconds.
            String updated = timeFormat.format(cursor.getLong(updatedCol));

            widgetValues.add(cursor.getString(weatherIconCol));
            widgetValues.add("" + curTemp);
            widgetValues.add(updated);
            widgetValues.add(cursor.getString(onlyCityCol));
            widgetValues.add(context.getResources().getString(R.string.hight_temp) + resultDailyH[0] + "\u00B0");
            widgetValues.add(context.getResources().getString(R.string.low_temp) + resultDailyLow[0] + "\u00B0");
        } catch (Exception e) {
            // Errors are only logged, and any values added before the failure stay in the list.
            Log.e("HTCTouchfloWidget", "" + e);
        } finally {
            // The cursor is closed whether or not reading succeeded.
            cursor.close();
        }
    }
}
