/*
 * Reads the stored weather and turns it into the traffic-or-air widget's views. loadWeatherData
 * copies the first row of the weather content provider into the static weatherData list as five
 * display strings. buildRemoteViews maps them onto the conditions and traffic icons, the text
 * fields, a three-level traffic label and the click actions. Calls must come in that order, since
 * the build reads the list by index. Started directly, the service does one such refresh in
 * onCreate and stops itself.
 */
package com.talrarex.weatherappfree.widgets.trafficOrAirWidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import app.ui.AppUtils;
import com.talrarex.weatherappfree.data.HotelContract;

import com.talrarex.weatherappfree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TrafficOrAirWidgetService extends Service {
	
	public Context serviceContext;

    /**
     * Static list of five entries in order: conditions key, temperature text, last-update time,
     * traffic value and "high° | low°" text.
     */
    public static ArrayList<String> weatherData = new ArrayList<String>();

	public TrafficOrAirWidgetService() {
		// Refers to the service itself and is read only from onCreate on, once the base context is
		// attached.
		serviceContext = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onCreate() {
        super.onCreate();

        loadWeatherData(serviceContext);

        RemoteViews widget = buildRemoteViews(serviceContext);
        ComponentName theWidget = new ComponentName(serviceContext, TrafficOrAirWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(serviceContext);
        manager.updateAppWidget(theWidget, widget);
        stopSelf();
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        Log.e("TrafficOrAirWidget", "Destroy_Service");
    }

    public static void loadWeatherData(Context context) {

        weatherData.clear();

        Cursor cursor = context.getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);

        // Chosen on each call so it follows the device's 12/24-hour setting; a Monday 14:05 update
        // shows as "Mon 14:05" or "Mon 2:05 PM", with day names in the default locale.
        SimpleDateFormat output = DateFormat.is24HourFormat(context)
                ? new SimpleDateFormat("EE HH:mm"): new SimpleDateFormat("EE h:mm a");

        try {
            int column_temperature = cursor.getColumnIndex("temperature");
            int column_conditions = cursor.getColumnIndex("conditions");
            int column_UPDATED = cursor.getColumnIndex("updated");
            int column_TRAFFIC = cursor.getColumnIndex("traffic");
            int column_DAILY_HIGH_T = cursor.getColumnIndex("dailyTempHight");
            int column_DAILY_LOW_T = cursor.getColumnIndex("dailyTempLow");

            // Only the first row is read; with no rows the reads below throw and the catch pads
            // the list to five blanks.
            cursor.moveToFirst();

            /**Temperature*/
            String dailyHighString = cursor.getString(column_DAILY_HIGH_T).replaceAll("[\\]\\[ ]+", "");
            // The stored value is stripped of brackets and spaces, then split on commas; for
            // example "[25, 23, 20]" becomes "25,23,20" and then {"25","23","20"}, and only
            // element 0 is shown.
            String[] dailyHigh = dailyHighString.split(",");
            String dailyLowString = cursor.getString(column_DAILY_LOW_T).replaceAll("[\\]\\[ ]+", "");
            String[] dailyLow = dailyLowString.split(",");

            String temp = String.format("%d\u00b0", (int) Math.round(cursor.getDouble(column_temperature)));

            weatherData.add(cursor.getString(column_conditions));
            weatherData.add("" + temp);
            // The column is read as a long and passed to format, which takes a Number as
            // milliseconds since the epoch.
            weatherData.add(output.format(cursor.getLong(column_UPDATED)));
            weatherData.add(cursor.getString(column_TRAFFIC));
            // With a high of "25" and a low of "18" this gives "25° | 18°".
            weatherData.add(dailyHigh[0] + "\u00b0" + " | " + dailyLow[0] + "\u00b0" + "" );
        } catch (Exception e) {

            Log.e("TrafficOrAirWidget", "" + e);
            // Entries a failed read left out stay empty, so buildRemoteViews still sets the
            // buttons.
            while (weatherData.size() < 5) weatherData.add("");
        } finally {
            // Runs after a failed read as well.
            cursor.close();
        }
    }

    public static RemoteViews buildRemoteViews(Context context) {
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.traffic_or_air_widget);
        Intent i = null;

        try {

            // The icon name is "lg_" plus the conditions key, so "rain" looks up "lg_rain";
            // getIdentifier returns 0 when no such drawable exists.
            int resId = context.getResources().getIdentifier( "lg_" + weatherData.get(0), "drawable", "com.talrarex.weatherappfree");
            widget.setImageViewResource(R.id.currentConditions, resId);

            // The traffic icon is "light_" plus the raw traffic value, so "5" looks up "light_5".
            int trafficResId = context.getResources().getIdentifier( "light_" + weatherData.get(3), "drawable", "com.talrarex.weatherappfree");
            widget.setImageViewResource(R.id.traffic_img, trafficResId);

            widget.setTextViewText(R.id.conditions_text, AppUtils.getConditionText(context, weatherData.get(0)));
            widget.setTextViewText(R.id.currentTemperature, weatherData.get(1));
            widget.setTextViewText(R.id.update_title, weatherData.get(2));

            try {
                widget.setTextViewText(R.id.traffic_number, weatherData.get(3));
            }catch (Exception e){e.printStackTrace();}

            String traffic;
            // A null traffic value becomes "" because a switch on a null String throws.
            if (weatherData.get(3) == null) {
                traffic = "";
            } else {
                traffic = weatherData.get(3);
            }
            // The labels split the values into three bands: "0" to "3" free, "4" to "6" medium and
            // "7" to "10" hard; any other string, such as "11", "" or "4.5", leaves the label
            // blank.
            switch (traffic) {
                case "0":
                case "1":
                case "2":
                case "3":
                    widget.setTextViewText(R.id.traffic_text, context.getResources().getString(R.string.traffic_free));
                    break;
                case "4":
                case "5":
                case "6":
                    widget.setTextViewText(R.id.traffic_text, context.getResources().getString(R.string.traffic_medium));
                    break;
                case "7":
                case "8":
                case "9":
                case "10":
                    widget.setTextViewText(R.id.traffic_text, context.getResources().getString(R.string.traffic_hard));
                    break;
                default:
                    widget.setTextViewText(R.id.traffic_text, "");
                    break;
            }

            widget.setTextViewText(R.id.temp_HL, weatherData.get(4));

            Intent updateIntent = new Intent(context, UpdateTrafficOrAirWidgetService.class);
            PendingIntent updatePending = PendingIntent.getService(context, 0, updateIntent, 0);
            // Refresh sits on a separate button_update view here, and it starts
            // UpdateTrafficOrAirWidgetService.
            widget.setOnClickPendingIntent(R.id.button_update, updatePending);

            i = new Intent(context, com.talrarex.weatherappfree.MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 0 /* no requestCode */, i, 0 /* no flags */);
            widget.setOnClickPendingIntent(R.id.currentConditions, pi);
            widget.setOnClickPendingIntent(R.id.temp, pi);

            // The clock button opens the stored clock app, found once and remembered
            SharedPreferences sharedPreferences = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
            // An empty stored value means no clock app is recorded yet, either on the first build
            // or after a widget deletion removed the key.
            if (sharedPreferences.getString("defClockButtonForWidget", "").equals("") || sharedPreferences.getString("defClockButtonForWidget", "") == null) {
                String packageName = AppUtils.findClockAppPackage(context.getApplicationContext());
                sharedPreferences.edit().putString("defClockButtonForWidget", packageName).apply();
            }
            
            i = context.getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("defClockButtonForWidget", ""));
            // A failure creating the clock PendingIntent is caught here, so only the clock area
            // lacks a click action and the rest of the views are kept.
            try {

                PendingIntent clockPending = PendingIntent.getActivity(context, 0 /* no requestCode */, i, 0 /* no flags */);
                widget.setOnClickPendingIntent(R.id.currentTime, clockPending);

            } catch (Exception ignored) {
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    // After an earlier exception the layout holds only what was set before it, which is the bare
    // layout when weatherData is empty.
    return widget;
    }
}
