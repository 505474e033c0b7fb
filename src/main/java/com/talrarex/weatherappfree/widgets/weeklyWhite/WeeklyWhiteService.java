/*
 * Builds the complete RemoteViews for the Weekly White widget from the first row of the weather
 * content provider and pushes it to every instance. onCreate is a one-shot run that builds,
 * updates all instances and stops. buildViews works in two passes that share the static
 * widgetLines list. The first pass reads the cursor, stores the current values in the list in a
 * fixed order and fills the five-day strip directly. The second pass reads the list back by
 * position to fill the current-conditions area. Each pass catches its own exceptions, so a failed
 * read leaves some views unset while the click actions are still attached.
 */
package com.talrarex.weatherappfree.widgets.weeklyWhite;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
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

import com.talrarex.weatherappfree.MainActivity;
import com.talrarex.weatherappfree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeeklyWhiteService extends Service {
    /**
     * Filled by buildViews in this order: 0 condition code, 1 rounded temperature, 2 formatted
     * update time, 3 city, 4 humidity, 5 pressure, 6 wind speed text, 7 wind direction in degrees.
     * It is static, so it holds the last build until the next call clears it.
     */
    public static ArrayList<String> widgetLines = new ArrayList<>();
    public Context appContext = this;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteViews views = buildViews(appContext);
        ComponentName widget = new ComponentName(appContext, WeeklyWhiteWidget.class);
        AppWidgetManager wm = AppWidgetManager.getInstance(appContext);
        wm.updateAppWidget(widget, views);
        // All work above runs synchronously, so the service stops right away.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("WeeklyWhite", "Destroy_Service");
    }

    public static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weekly_white_widget);
        // Cleared first so the positional reads below see this build's values and not a previous
        // one.
        widgetLines.clear();

        SharedPreferences units = context.getSharedPreferences("unitsCAorUS", MODE_PRIVATE);
        // True means metric. With metric the wind speed is read as km/h; with false it is read as
        // mph.
        boolean metricUnits = units.getBoolean("unitsCAorUS", true);

        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);

        // Check the system setting for 24-hour time.
        boolean is24h = DateFormat.is24HourFormat(context);
        SimpleDateFormat sdf = is24h ?
                new SimpleDateFormat("EE HH:mm") :
                new SimpleDateFormat("EE h:mm a");

        try {
            int colTemp = c.getColumnIndex("temperature");
            int colCond = c.getColumnIndex("conditions");
            int colUpdated = c.getColumnIndex("updated");
            int colCity = c.getColumnIndex("onlyCity");
            int colTempHigh = c.getColumnIndex("dailyTempHight");
            int colTempLow = c.getColumnIndex("dailyTempLow");
            int colHumidity = c.getColumnIndex("humidity");
            int colPressure = c.getColumnIndex("pressure");
            int colWindSpeed = c.getColumnIndex("windSpeed");
            int colWindDir = c.getColumnIndex("windDir");
            int colDays = c.getColumnIndex("dailyDate");
            int colIcons = c.getColumnIndex("dailyIcon");
            // Only the first row is used.
            c.moveToFirst();

            String mTemperature, mWindDirection;
            // Daily series are stored as list text. The regex strips brackets and spaces, so "[21,
            // 19, 18]" becomes "21,19,18" and splits into {"21","19","18"}.
            String[] mTempHigh = c.getString(colTempHigh).replaceAll("[\\]\\[ ]+", "").split(",");
            String[] mTempLow = c.getString(colTempLow).replaceAll("[\\]\\[ ]+", "").split(",");
            String[] mIcons = c.getString(colIcons).replaceAll("[\\]\\[ ]+", "").split(",");

            // Rounds to the nearest whole degree and adds the degree sign, e.g. 21.6 becomes
            // "22°".
            mTemperature = String.format("%d\u00B0", (int) Math.round(c.getDouble(colTemp)));
            widgetLines.add(c.getString(colCond));
            widgetLines.add("" + mTemperature);
            widgetLines.add(sdf.format(c.getLong(colUpdated)));
            widgetLines.add(c.getString(colCity));
            widgetLines.add(": " + c.getString(colHumidity) + "%");
            // Converts hPa to mmHg and truncates toward zero: 1013.25 × 0.750064 ≈ 760.0, shown as
            // 760.
            int currentPressure = (int) (c.getDouble(colPressure) * 0.750064);

            widgetLines.add(": " + currentPressure + context.getResources().getString(R.string.mmHg));

            // When this is set, wind is shown in m/s with one decimal. Otherwise the stored value
            // is shown unchanged through the metric or miles format string.
            boolean windInMs = context.getSharedPreferences("windSwitch", MODE_PRIVATE).getBoolean("windSwitch", false);
            if (windInMs) {
                if (metricUnits) {
                    // Converts km/h to m/s: 36 × 0.277777778 = 10.0.
                    widgetLines.add(": " + context.getString(R.string.wind_speed_s, String.format("%.1f", c.getDouble(colWindSpeed) * 0.277777778)));

                } else {
                    // Converts mph to km/h first: 22.37 / 0.621371192 ≈ 36.0, which gives 10.0 m/s
                    // on the next line.
                    double dTemp = c.getDouble(colWindSpeed) / 0.621371192;
                    widgetLines.add(": " + context.getString(R.string.wind_speed_s, String.format("%.1f", dTemp * 0.277777778)));
                }
            } else {
                mWindDirection = context.getString(metricUnits
                        ? R.string.wind_speed : R.string.wind_speed_miles, c.getString(colWindSpeed));
                widgetLines.add(": " + mWindDirection);
            }


            // Stored as whole degrees; the second pass parses it back and maps it to a compass
            // name.
            widgetLines.add("" + c.getInt(colWindDir));

            int weatherIconsCurrent[] = new int[]{
                    R.id.daily_icon1,
                    R.id.daily_icon2,
                    R.id.daily_icon3,
                    R.id.daily_icon4,
                    R.id.daily_icon5
            };
            int weatherDayLayoutNames[] = new int[]{
                    R.id.firstDayName,
                    R.id.secondDayName,
                    R.id.thirdDayName,
                    R.id.fourthDayName,
                    R.id.fifthDayName
            };
            int weatherDayLayoutTemps[] = new int[]{
                    R.id.firstDayValue,
                    R.id.secondDayValue,
                    R.id.thirdDayValue,
                    R.id.fourthDayValue,
                    R.id.fifthDayValue
            };
            // Daily arrays are read from entry 1, so slot i shows entry i+1. Names start at entry
            // 2 because slot 0's name is never set here and keeps the layout's text, so slot 1
            // uses days[2] and slot 4 uses days[5]. Each array therefore needs at least six
            // entries; a shorter one throws and leaves the later slots unchanged.
            int index = 1;
            int nameIndex = 2;
            String[] days = c.getString(colDays).replaceAll("[\\]\\[ ]+", "").split(",");
            SimpleDateFormat sdfDay = new SimpleDateFormat("EE");
            String style = "sm_";
            // Any stored value other than "sm_" selects the alternate "sm_mi_s_" drawable set.
            if (context.getSharedPreferences("weatherIcon", MODE_PRIVATE).getString("weatherIcon", "sm_").equals("sm_")) {
                style = "sm_";
            } else {
                style = "sm_mi_s_";
            }
            for (int i = 0; i < 5; i++) {
                if (style.equals("sm_mi_s_")) {
                    // For the alternate set, any color filter on the icon view is cleared.
                    views.setInt(weatherIconsCurrent[i], "setColorFilter", 0);
                }
                views.setTextViewText(weatherDayLayoutTemps[i], mTempHigh[index] + "\u00B0/" + mTempLow[index] + "\u00B0");
                if (i > 0) {
                    // Dates are epoch milliseconds. The first letter of the short weekday name is
                    // upper-cased, e.g. "mon" becomes "Mon" in locales that print weekdays in
                    // lowercase.
                    views.setTextViewText(weatherDayLayoutNames[i], (sdfDay.format(Long.parseLong(days[nameIndex])).substring(0, 1).toUpperCase()
                            + sdfDay.format(Long.parseLong(days[nameIndex])).substring(1)));
                    nameIndex++;
                }
                // The drawable is looked up by name, the style prefix plus the icon code;
                // getIdentifier returns 0 when no drawable has that name.
                views.setImageViewResource(weatherIconsCurrent[i], context.getResources().getIdentifier(style + mIcons[index], "drawable", "com.talrarex.weatherappfree"));
                index++;
            }
        } catch (Exception e) {
            Log.e("WeeklyDark", "" + e);
        } finally {
            // Closes the cursor whether or not the reads above failed.
            c.close();
        }

        Date time = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(time);

        SimpleDateFormat sdf1 = new SimpleDateFormat("EE dd MMMM");

        // The large current-conditions icon follows the same preference: "lg_" for the default set
        // and "mi_" otherwise.
        String style = "lg_";
        if (context.getSharedPreferences("weatherIcon", MODE_PRIVATE).getString("weatherIcon", "sm_").equals("sm_")) {
            style = "lg_";
        } else {
            style = "mi_";
        }

        // If the first pass stopped early, the first missing index throws here and the remaining
        // views in this block stay unset. The click handlers below are still attached.
        try {
            if (style.equals("mi_")) {
                views.setInt(R.id.currentConditions, "setColorFilter", 0);
            }
            views.setImageViewResource(R.id.currentConditions, context.getResources().getIdentifier(style + widgetLines.get(0), "drawable", "com.talrarex.weatherappfree"));
            views.setTextViewText(R.id.conditions_text, AppUtils.getConditionText(context,widgetLines.get(0)));
            views.setTextViewText(R.id.currentTemperature, widgetLines.get(1));
            views.setTextViewText(R.id.update_title, widgetLines.get(2));
            views.setTextViewText(R.id.city, widgetLines.get(3));
            // Shows today's device date, not the date of the data's update time.
            views.setTextViewText(R.id.currentDate, sdf1.format(System.currentTimeMillis()));

            views.setTextViewText(R.id.humidity_value,
                    widgetLines.get(4));

            views.setTextViewText(R.id.pressure_value, widgetLines.get(5));

            views.setTextViewText(R.id.wind_value, widgetLines.get(6));

            int weatherWindDirection = Integer.parseInt(widgetLines.get(7));
            String mWindDirectionValue;
            // Eight 45-degree sectors around the compass. Anything below 24 or above 336,
            // including 0 and 360, falls to north; for example, 90 maps to east.
            if (24 <= weatherWindDirection && weatherWindDirection <= 68) {
                mWindDirectionValue = context.getResources().getString(R.string.wind_ne);
            } else if (69 <= weatherWindDirection && weatherWindDirection <= 113) {
                mWindDirectionValue = context.getResources().getString(R.string.wind_e);
            } else if (114 <= weatherWindDirection && weatherWindDirection <= 158) {
                mWindDirectionValue = context.getResources().getString(R.string.wind_se);
            } else if (159 <= weatherWindDirection && weatherWindDirection <= 203) {
                mWindDirectionValue = context.getResources().getString(R.string.wind_s);
            } else if (204 <= weatherWindDirection && weatherWindDirection <= 248) {
                mWindDirectionValue = context.getResources().getString(R.string.wind_sw);
            } else if (249 <= weatherWindDirection && weatherWindDirection <= 293) {
                mWindDirectionValue = context.getResources().getString(R.string.wind_w);
            } else if (294 <= weatherWindDirection && weatherWindDirection <= 336) {
                mWindDirectionValue = context.getResources().getString(R.string.wind_nw);
            } else {
                mWindDirectionValue = context.getResources().getString(R.string.wind_n);
            }
            views.setTextViewText(R.id.wind_name, context.getString(R.string.wind_name, mWindDirectionValue));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the update button starts UpdateWeeklyWhiteService, which shows the updating
        // label and starts a data refresh.
        views.setOnClickPendingIntent(R.id.button_update,
                PendingIntent.getService(context, 0,
                        new Intent(context, UpdateWeeklyWhiteService.class), 0));

        Intent intent_activity = new Intent(context, MainActivity.class);
        intent_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the current-conditions icon opens MainActivity. CLEAR_TOP finishes any
        // activities above an existing MainActivity.
        PendingIntent launchMain = PendingIntent.getActivity(context, 0, intent_activity, 0);
        views.setOnClickPendingIntent(R.id.currentConditions, launchMain);
        return views;
    }
}
