/*
 * Builds the weekly dark widget's RemoteViews from the first row of
 * HotelContract.GuestEntry.CONTENT_URI and pushes them to every instance. buildWidgetViews first
 * reads the row into the static weatherData list and fills the five forecast slots. It then copies
 * the list into the current-weather views in a second try block, so a failure in either stage
 * leaves only the remaining views at their layout defaults. Click handlers are attached either
 * way. The service itself does one rebuild in onCreate and stops; WeeklyDarkWidget.onUpdate calls
 * the same static builder directly.
 */
package com.talrarex.weatherappfree.widgets.weeklyDark;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

public class WeeklyDarkService extends Service {
    public Context serviceContext = this;
    /**
     * Shared across calls and cleared at the start of each build. Positions are fixed by the add
     * order: 0 condition code, 1 rounded temperature, 2 update time, 3 city, 4 humidity, 5
     * pressure, 6 wind speed, 7 wind degrees.
     */
    public static ArrayList<String> weatherData = new ArrayList<>();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        RemoteViews remoteView = buildWidgetViews(serviceContext);
        ComponentName componentName = new ComponentName(serviceContext, WeeklyDarkWidget.class);
        AppWidgetManager.getInstance(serviceContext).updateAppWidget(componentName, remoteView);
        // The whole refresh happens inside onCreate, so the service stops at once; each new start
        // runs another full rebuild.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("WeeklyDark", "Destroy_Service");
    }



    /**
     * Reads the "unitsCAorUS", "windSwitch" and "weatherIcon" preferences on every call, so a
     * preference change shows on the next rebuild.
     */
    public static RemoteViews buildWidgetViews(Context context) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.weekly_dark_widget);
        weatherData.clear();
        String iconPrefix;
        // True, the default, treats the stored wind speed as km/h; false treats it as miles per
        // hour, as the conversions below show.
        boolean units = context.getSharedPreferences("unitsCAorUS", Context.MODE_PRIVATE).getBoolean("unitsCAorUS", true);
        Cursor cursor = context.getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);
        SimpleDateFormat sdf;
        // Follows the device's 12/24-hour setting: the same update time appears as "Mon 14:05" or
        // "Mon 2:05 PM" in an English locale.
        if (DateFormat.is24HourFormat(context)) {
            sdf = new SimpleDateFormat("EE HH:mm");
        } else {
            sdf = new SimpleDateFormat("EE h:mm a");
        }
        try{
            int temperatureId = cursor.getColumnIndex("temperature");
            int descriptionId = cursor.getColumnIndex("conditions");
            int updateTimeId = cursor.getColumnIndex("updated");
            int cityNameId = cursor.getColumnIndex("onlyCity");
            int dailyMax = cursor.getColumnIndex("dailyTempHight");
            int dailyMin = cursor.getColumnIndex("dailyTempLow");
            int humidityId = cursor.getColumnIndex("humidity");
            int pressureId = cursor.getColumnIndex("pressure");
            int windSpeedId = cursor.getColumnIndex("windSpeed");
            int windDegId = cursor.getColumnIndex("windDir");
            int dailyDate = cursor.getColumnIndex("dailyDate");
            int dailyIcon = cursor.getColumnIndex("dailyIcon");
            // Only the first row is read. On an empty result moveToFirst returns false, the next
            // getString throws, and the catch below logs it with weatherData still empty.
            cursor.moveToFirst();
            //Daily data from DB
            String dailyMaxString = cursor.getString(dailyMax).replaceAll("[\\]\\[ ]+", "");
            String[] stringHArray = dailyMaxString.split(",");
            String dailyMinString = cursor.getString(dailyMin).replaceAll("[\\]\\[ ]+", "");
            String[] stringLArray = dailyMinString.split(",");
            //Daily weather icons from DB
            String dIcons = cursor.getString(dailyIcon).replaceAll("[\\]\\[ ]+", "");
            String[] stringDIconArray = dIcons.split(",");
            // Rounds to the nearest whole degree: 21.6 becomes "22°".
            String currentConditions = String.format("%d°", (int) Math.round(cursor.getDouble(temperatureId)));
            //Current weather data from DB
            weatherData.add(cursor.getString(descriptionId));
            weatherData.add(currentConditions + "");
            weatherData.add(sdf.format(cursor.getLong(updateTimeId)));
            weatherData.add(cursor.getString(cityNameId));
            weatherData.add(": " + cursor.getString(humidityId) + "%");
            // 0.750064 is the hPa-to-mmHg ratio, matching the mmHg suffix, and the int cast
            // truncates: 1013 gives 759.
            weatherData.add(": " + (int)(cursor.getDouble(pressureId) * 0.750064) + context.getResources().getString(R.string.mmHg));
            // With the switch on, speed is shown in m/s. A km/h value is multiplied by 0.2778, so
            // 36 gives "10.0". An mph value is first divided by 0.6214 into km/h, so 10 mph
            // becomes about 16.09 km/h and then "4.5". The decimal separator follows the default
            // locale.
            if (context.getSharedPreferences("windSwitch", Context.MODE_PRIVATE).getBoolean("windSwitch", false)) {
                if (units) {
                    weatherData.add(": " + context.getString(R.string.wind_speed_s, String.format("%.1f", cursor.getDouble(windSpeedId) * 0.277777778)));
                } else {
                    weatherData.add(": " + context.getString(R.string.wind_speed_s, String.format("%.1f", ((cursor.getDouble(windSpeedId) / 0.621371192) * 0.277777778))));
                }
            } else {
                // With the switch off, the raw stored string goes into a km/h or miles format
                // string without conversion.
                weatherData.add(": " + context.getString(units ? R.string.wind_speed : R.string.wind_speed_miles, cursor.getString(windSpeedId)));
            }
            weatherData.add(cursor.getInt(windDegId)+"");
            // These are parallel arrays for the five forecast slots. Slot i reads entry i+1 of the
            // high, low and icon lists, so each list needs at least six entries or the loop throws
            // partway.
            int[] dailyViewsId = {R.id.daily_icon1, R.id.daily_icon2, R.id.daily_icon3, R.id.daily_icon4, R.id.daily_icon5};
            int[] dailyDaysId = {R.id.firstDayName, R.id.secondDayName, R.id.thirdDayName, R.id.fourthDayName, R.id.fifthDayName};
            int[] dailyValuesId = {R.id.firstDayValue, R.id.secondDayValue, R.id.thirdDayValue, R.id.fourthDayValue, R.id.fifthDayValue};
            // forecastIndex starts at 2 because slot 0 gets no day name and slot 1 reads date
            // entry 2, which keeps dates aligned with valueIndex (slot i uses entry i+1).
            int forecastIndex = 2;
            int valueIndex = 1;

            String dDay = cursor.getString(dailyDate).replaceAll("[\\]\\[ ]+", "");
            String[] stringDDay = dDay.split(",");
            SimpleDateFormat dayF = new SimpleDateFormat("EE");

            // Any stored value other than "sm_" selects the alternate "sm_mi_s_" icon set.
            if (context.getSharedPreferences("weatherIcon", Context.MODE_PRIVATE).getString("weatherIcon", "sm_").equals("sm_")) {
                iconPrefix = "sm_";
            } else {
                iconPrefix = "sm_mi_s_";
            }
            for (int i = 0; i < dailyViewsId.length; i++) {
                if (iconPrefix.equals("sm_mi_s_")) {
                    // Only the alternate set gets this call, which passes a fully transparent
                    // colour as the filter.
                    widgetView.setInt(dailyViewsId[i], "setColorFilter", 0x00000000);
                }
                // Entries 14 and 7 render as "14°/7°".
                widgetView.setTextViewText(dailyValuesId[i], stringHArray[valueIndex] + '\u00B0' + "/" + stringLArray[valueIndex] + '\u00B0');
                // Slot 0 keeps the day label the layout defines.
                if (i >= 1) {
                    // Date entries are epoch milliseconds. The abbreviated weekday gets its first
                    // letter upper-cased, so a lowercase abbreviation such as "lun." shows as
                    // "Lun.".
                    widgetView.setTextViewText(dailyDaysId[i],
                            dayF.format(Long.parseLong(stringDDay[forecastIndex])).substring(0, 1).toUpperCase()
                                    + dayF.format(Long.parseLong(stringDDay[forecastIndex])).substring(1));
                    forecastIndex++;
                }

                // Resolves the drawable by name from the prefix plus the icon code; getIdentifier
                // returns 0 when no drawable has that name.
                widgetView.setImageViewResource(dailyViewsId[i],
                        context.getResources().getIdentifier(iconPrefix + stringDIconArray[valueIndex], "drawable", "com.talrarex.weatherappfree"));
                valueIndex++;

            }

        } catch(Exception ex){
            // A missing column, short list or bad number is only logged. Views set before the
            // failure stay, later ones keep their layout defaults, and weatherData holds whatever
            // was added so far.
            Log.e("WeeklyDark", ex + "");
        } finally {
            cursor.close();
        }

        //Get current date
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("EE dd MMMM");

        // The large current icon uses "lg_" for the default set and "mi_" otherwise, mirroring the
        // forecast prefix choice.
        String iconStyle = context.getSharedPreferences("weatherIcon", Context.MODE_PRIVATE)
                .getString("weatherIcon", "sm_")
                .equals("sm_") ? "lg_" : "mi_";
        // If weatherData came back short, get throws IndexOutOfBoundsException, and the catch
        // leaves all later views untouched.
        try {
            //Set current weather data
            widgetView.setImageViewResource(R.id.currentConditions,
                    context.getResources().getIdentifier(iconStyle + weatherData.get(0), "drawable", "com.talrarex.weatherappfree"));
            widgetView.setTextViewText(R.id.conditions_text, AppUtils.getConditionText(context, weatherData.get(0)));
            widgetView.setTextViewText(R.id.currentTemperature, weatherData.get(1));
            widgetView.setTextViewText(R.id.update_title, weatherData.get(2));
            widgetView.setTextViewText(R.id.city, weatherData.get(3));
            // Shows the device's current date, independent of the stored update time held in
            // weatherData entry 2.
            widgetView.setTextViewText(R.id.currentDate, sdf2.format(Long.valueOf(System.currentTimeMillis())));
            widgetView.setTextViewText(R.id.humidity_value, weatherData.get(4));
            widgetView.setTextViewText(R.id.pressure_value, weatherData.get(5));
            widgetView.setTextViewText(R.id.wind_value, weatherData.get(6));

            // The eight 45-degree sectors are centred on the compass points. Anything outside
            // 24..336, including 337–360, 0–23 and out-of-range values, falls to north: 200 gives
            // south, 340 gives north.
            int degValue = Integer.parseInt(weatherData.get(7));
            String w_direction;

            if (24 <= degValue && degValue <= 68) {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_ne));
            } else if (69 <= degValue && degValue <= 113) {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_e));
            } else if (114 <= degValue && degValue <= 158) {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_se));
            } else if (159 <= degValue && degValue <= 203) {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_s));
            } else if (204 <= degValue && degValue <= 248) {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_sw));
            } else if (249 <= degValue && degValue <= 293) {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_w));
            } else if (294 <= degValue && degValue <= 336) {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_nw));
            } else {
                w_direction = context.getString(R.string.wind_name, context.getResources().getString(R.string.wind_n));
            }
            widgetView.setTextViewText(R.id.wind_name, w_direction);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // Register an on-click
        Intent updateIntent = new Intent(context, UpdateWeeklyDarkService.class);
        // Tapping the update button starts UpdateWeeklyDarkService, which shows the updating title
        // and starts UpdateService.
        PendingIntent updatePending = PendingIntent.getService(context, 0, updateIntent, 0);
        widgetView.setOnClickPendingIntent(R.id.button_update, updatePending);

        // Register an on-click
        Intent clickIntent = new Intent(context, MainActivity.class);
        // Tapping the current-conditions icon opens MainActivity.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, 0);
        widgetView.setOnClickPendingIntent(R.id.currentConditions, pendingIntent);

        return widgetView;
    }
}
