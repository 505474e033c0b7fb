/*
 * Loads the current weather and a five-day forecast from the first row of the app's content
 * provider into a static string list, then maps that list onto the slim widget's RemoteViews with
 * its tap actions. loadWeatherData must run first, since buildViews reads the list by position: 0
 * condition code, 1 temperature, 2 update time, 3 city, then three entries per forecast day from
 * index 4. The widget provider calls both statically; when run as a service, onCreate does the
 * same, updates every instance and stops itself.
 */
package com.talrarex.weatherappfree.widgets.slimHTCWidget;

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

public class SlimHTCWidgetService extends Service {

    public Context serviceContext = this;
    /**
     * Shared by every caller in the process and cleared at the start of each load; a complete load
     * leaves 19 entries.
     */
    public static ArrayList<String> weatherData = new ArrayList<>();

    public static void loadWeatherData(Context context) {

        weatherData.clear();
        Cursor c = context.getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);
        SimpleDateFormat sdf = DateFormat.is24HourFormat(context) ? new SimpleDateFormat("EE HH:mm") : new SimpleDateFormat("EE h:mm a");
        try {
            int temperatureIndex = c.getColumnIndex("temperature");
            int conditionsIndex = c.getColumnIndex("conditions");
            int updatedIndex = c.getColumnIndex("updated");
            int onlyCityIndex = c.getColumnIndex("onlyCity");
            int dailyTHightIndex = c.getColumnIndex("dailyTempHight");
            int dailyTLowIndex = c.getColumnIndex("dailyTempLow");
            int dayOfTheDayIndex = c.getColumnIndex("dailyDate");
            int dailyIconIndex = c.getColumnIndex("dailyIcon");

            c.moveToFirst();

            // The daily columns hold bracketed comma lists; stripping brackets and spaces turns
            // "[21, 23, 19]" into "21,23,19" for the split below.
            String dailyForecastTHight = c.getString(dailyTHightIndex).replaceAll("[\\]\\[ ]+", "");
            String dailyForecastTLow = c.getString(dailyTLowIndex).replaceAll("[\\]\\[ ]+", "");
            String dailyForecastIcon = c.getString(dailyIconIndex).replaceAll("[\\]\\[ ]+", "");
            String dailyForecastDate = c.getString(dayOfTheDayIndex).replaceAll("[\\]\\[ ]+", "");

            String[] dailyForecastTHigh = dailyForecastTHight.split(",");
            String[] dailyForecastTLows = dailyForecastTLow.split(",");
            String[] dailyForecastIcons = dailyForecastIcon.split(",");
            String[] dailyForecastDates = dailyForecastDate.split(",");

            // Unlike the light widget, no "+" is added, so 3.6 shows as "4°" and -2.7 as "-3°".
            String CurrentTemperature = String.format("%d°", (int) Math.round(c.getDouble(temperatureIndex)));
            String CurrentConditions = c.getString(conditionsIndex);
            String UpdatedWeather = sdf.format(c.getLong(updatedIndex));
            String location = c.getString(onlyCityIndex);

            weatherData.add(CurrentConditions);
            weatherData.add("" + CurrentTemperature);
            weatherData.add(UpdatedWeather);
            weatherData.add(location);

            // Starting at 1 skips each list's first element, so every daily column needs at least
            // six elements; fewer ends the loop with an index error that the catch below absorbs.
            int dayIndex = 1;
            SimpleDateFormat daily = new SimpleDateFormat("EE");

            for (int i = 0; i < 5; i++) {
                // Each day adds three entries in a fixed order: "high°/low°", the day name, then
                // the icon code.
                weatherData.add(dailyForecastTHigh[dayIndex] + "°" + "/" + dailyForecastTLows[dayIndex] + "°");
                // The date is read as epoch milliseconds and shown as a short day name with its
                // first letter upper-cased, so a lowercase name such as "lun" becomes "Lun".
                String firstLetter = daily.format(Long.parseLong(dailyForecastDates[dayIndex])).substring(0, 1).toUpperCase();
                String restLetters = daily.format(Long.parseLong(dailyForecastDates[dayIndex])).substring(1);
                weatherData.add(firstLetter + restLetters);
                weatherData.add(dailyForecastIcons[dayIndex]);
                dayIndex = dayIndex + 1;
            }

        } catch (Exception e) {
            // Entries added before the failure stay, so buildViews can still show the current
            // weather and stops at the first missing forecast entry.
            Log.e("SlimHTCWidgWeat", "" + e);
        } finally {
            c.close();
        }

    }

    public static RemoteViews buildViews(Context context) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.slim_htcwidget);
        String manufacturer = Build.MANUFACTURER;

        try {
            //Set weather data
            int weatherImageIdentificator = context.getResources().getIdentifier("slim_htc_" + weatherData.get(0), "drawable", "com.talrarex.weatherappfree");
            // The icon is looked up as "slim_htc_" plus the condition code, and the same code
            // gives the caption through AppUtils.getConditionText.
            views.setImageViewResource(R.id.currentConditions, weatherImageIdentificator);
            views.setTextViewText(R.id.conditions_text, AppUtils.getConditionText(context,weatherData.get(0)));
            views.setTextViewText(R.id.currentTemperature, weatherData.get(1));
            views.setTextViewText(R.id.update_title, weatherData.get(2));
            views.setTextViewText(R.id.city, weatherData.get(3));

            // Devices whose manufacturer string is "huawei", and any device on API 25 or lower or
            // API 31 or higher, get 59dip hour and minute text; the divider is hidden on those
            // unless the manufacturer is "huawei". For example, another maker on API 33 gets both
            // changes, and on API 29 neither.
            if ("huawei".equalsIgnoreCase(manufacturer) ||
                    Build.VERSION.SDK_INT <= 25 || Build.VERSION.SDK_INT >= 31) {
                views.setTextViewTextSize(R.id.hours, TypedValue.COMPLEX_UNIT_DIP, 59.0f);
                views.setTextViewTextSize(R.id.minutes, TypedValue.COMPLEX_UNIT_DIP, 59.0f);

                if (!"huawei".equalsIgnoreCase(manufacturer)) {
                    views.setViewVisibility(R.id.divi, View.GONE);
                }
            }

            int[] dailyForDay = {R.id.daily_icon1, R.id.daily_icon2, R.id.daily_icon3, R.id.daily_icon4, R.id.daily_icon5};
            // The leading 0 is a placeholder for the first day, whose slot is skipped by the check
            // below.
            int[] dailyForDayOfWeek = {0, R.id.secondDayName, R.id.thirdDayName, R.id.fourthDayName, R.id.fifthDayName};
            int[] dailyForDayValues = {R.id.firstDayValue, R.id.secondDayValue, R.id.thirdDayValue, R.id.fourthDayValue, R.id.fifthDayValue};

            int slot = 0;
            // i is 4, 7, 10, 13 and 16, the start of each day's three entries; slot goes from 0 to
            // 4.
            for (int i = 4; i < 18; i += 3) {
                // For i = 7, slot 1 takes entry 7 as its value, entry 8 as its day name and entry
                // 9 as its icon code.
                views.setTextViewText(dailyForDayValues[slot], weatherData.get(i));

                //no day name is set for the first day
                if (i >= 7) {
                    views.setTextViewText(dailyForDayOfWeek[slot], weatherData.get(i + 1));
                }
                // A missing drawable gives identifier 0.
                int dailyForecastIconSlim = context.getResources().getIdentifier("slim_htc_" + weatherData.get(i + 2), "drawable", "com.talrarex.weatherappfree");
                views.setImageViewResource(dailyForDay[slot], dailyForecastIconSlim);
                slot = slot + 1;
            }

            //Butons listener
            //update button
            Intent update_widget_service = new Intent(context, UpdateSlimHTCWidgetService.class);
            // The update button starts UpdateSlimHTCWidgetService, which shows the updating text
            // and starts UpdateService.
            PendingIntent pendingIntentTap = PendingIntent.getService(context, 0, update_widget_service, 0);
            views.setOnClickPendingIntent(R.id.button_update, pendingIntentTap);

            //main
            Intent weatherAppLaunch = new Intent(context, MainActivity.class);
            weatherAppLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 0, weatherAppLaunch, 0);
            // Tapping the condition icon opens MainActivity; FLAG_ACTIVITY_CLEAR_TOP reuses a
            // running instance by finishing the activities above it.
            views.setOnClickPendingIntent(R.id.currentConditions, pi);

            //clock
            SharedPreferences timeButpref = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
            // This cache uses the same file and key as the light widget, so whichever widget
            // builds first resolves the clock app and both reuse it.
            if (timeButpref.getString("defClockButtonForWidget", "").equals("") || timeButpref.getString("defClockButtonForWidget", "") == null) {
                timeButpref.edit().putString("defClockButtonForWidget", AppUtils.findClockAppPackage(context.getApplicationContext())).apply();
            }

            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(timeButpref.getString("defClockButtonForWidget", ""));

            try {
                // A failure here is swallowed so that only the clock button goes without a tap
                // action.
                PendingIntent lPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
                views.setOnClickPendingIntent(R.id.clock_start_button, lPendingIntent);
            } catch (Exception innerE) {
            }

        } catch (Exception e) {
            // Reached when weatherData is short; text and icons set before the failure stay on the
            // returned views, but the tap actions do not get set.
            e.printStackTrace();
        }
        return views;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Works from stored data only; stopSelf ends the service right after the widget is
        // updated.
        loadWeatherData(serviceContext);
        //update UI data
        RemoteViews updateViews = buildViews(serviceContext);
        ComponentName theWidget = new ComponentName(serviceContext, SlimHTCWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(serviceContext);
        manager.updateAppWidget(theWidget, updateViews);
        stopSelf();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SlimHTCWidget", "Destroy_Service");
    }
}
