/*
 * Keeps stored weather data up to date from a sticky background service and shows it in an ongoing
 * notification. onStartCommand, a once-a-minute time-tick receiver and a local
 * "test_update_from_another_class" broadcast can each start WeatherFetchTask. The task walks the
 * saved locations from the content provider, asks the selected weather source for data, writes
 * each result back to its row, then restarts enabled widget services and signals local listeners.
 * A "runOnce" preference serves as a busy flag checked by both receivers, and "lastUpd" holds the
 * end time of the last pass so ticks wait for the timeout. The first row's result becomes
 * iconCode, which showForegroundNotification turns into the status-bar icon, while
 * buildRemoteViews fills the custom layout from the same first row.
 */
package com.talrarex.weatherappfree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.ui.AppUtils;
import app.ui.ProxyConfigLoader;
import app.ui.WeatherApi;
import com.talrarex.weatherappfree.data.HotelContract;
import app.weather.ForecastParser;
import app.weather.WeatherFetcher;
import com.talrarex.weatherappfree.meteodata.AccuWeather;
import com.talrarex.weatherappfree.meteodata.ClimacellWeather;
import com.talrarex.weatherappfree.meteodata.DarkSkyWeather;
import com.talrarex.weatherappfree.meteodata.GoogleNewWeather;

import com.talrarex.weatherappfree.widgets.HTCTouchFloWidget.HTCTouchfloWidgetService;
import com.talrarex.weatherappfree.widgets.lightSimpleWidget.LightSimpleWidgetService;
import com.talrarex.weatherappfree.widgets.slimHTCWidget.SlimHTCWidgetService;
import com.talrarex.weatherappfree.widgets.stockMiuiWidget.StockMIUIWidgetService;
import com.talrarex.weatherappfree.widgets.trafficOrAirWidget.TrafficOrAirWidgetService;
import com.talrarex.weatherappfree.widgets.weeklyDark.WeeklyDarkService;
import com.talrarex.weatherappfree.widgets.weeklyWhite.WeeklyWhiteService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UpdateService extends Service {
    /**
     * Posted by onStartCommand when auto update is on, and kept so a later start command can
     * remove a still-pending post before posting a new one.
     */
    public Runnable refreshRunnable = null;
    /**
     * Built once when the class loads and matches only the system minute-tick broadcast, which is
     * delivered only to receivers registered at runtime, as onCreate does.
     */
    public static IntentFilter timeTickFilter;

    static {
        IntentFilter intentFilter = new IntentFilter();
        timeTickFilter = intentFilter;
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
    }

    /**
     * Assigned in onCreate before either receiver is registered, so both receivers can read
     * "bool_autoUpdate" from it.
     */
    public SharedPreferences prefs;
    /**
     * True until onCreate reads the stored setting; each receiver reads it again, so a changed
     * setting takes effect at the next tick or manual request, and onDestroy uses it to decide
     * whether to start a new instance.
     */
    public boolean autoUpdate;
    /**
     * Holds the value returned for the first location; it stays null until a first-row fetch
     * returns, and showForegroundNotification builds the icon name from it.
     */
    public String iconCode;
    public Handler handler = null;
    public LocalBroadcastManager localBroadcastManager;
    public Context context = this;
    /**
     * Overwritten from "weatheProvider" (default 3) in onStartCommand and again at the start of
     * each fetch, so a fetch never uses this initial 0.
     */
    public int provider = 0;
    /**
     * Passed only to fetchYandexWeather and fetchYandexTraffic; nothing in this class assigns it
     * after construction.
     */
    public String apiKey = "";
    /**
     * Split on ':' for each row: index 0 goes to fetchOpenWeather, 1 to Climacell, 2 to DarkSky, 3
     * to the moon request and 4 to ForecastParser. Reading an index past the end throws.
     */
    public String serverUrlPrimary = "";
    /**
     * Same layout as serverUrlPrimary; the "server" preference decides which of the two lists a
     * row uses.
     */
    public String serverUrlSecondary = "";
    /**
     * Coordinates of the first row only; kept after the loop for the traffic request.
     */
    public String latitude, longitude;

    /**
     * Gives autoUpdate a value before onCreate reads the stored preference.
     */
    public UpdateService() {
        autoUpdate = true;
    }

    /**
     * Handles the in-app manual refresh broadcast that onCreate registers through
     * LocalBroadcastManager.
     */
    public BroadcastReceiver manualUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences aPrefs = context.getSharedPreferences("runOnce", Context.MODE_PRIVATE);
            autoUpdate = prefs.getBoolean("bool_autoUpdate", true);

            if (intent.getAction().equals("test_update_from_another_class")) {
                // With auto update off, the ongoing notification is removed before the one-off
                // fetch. That fetch does not post a new notification, because
                // showForegroundNotification is only called while autoUpdate is true.
                if (!autoUpdate) {
                    stopForeground(true);
                }

                // Offline requests are dropped rather than queued; nothing in this class retries
                // them.
                if (AppUtils.isOnline(UpdateService.this)) {
                    int runOnce = aPrefs.getInt("runOnce", 0);

                    // The flag is set to 1 before execute, so a second request that arrives before
                    // the task finishes sees it as busy.
                    if (runOnce == 0) {
                        aPrefs.edit().putInt("runOnce", 1).apply();
                        new WeatherFetchTask().execute();
                    }
                }
            }
        }
    };
    /**
     * Fetches only on API 26 (O) and newer, only with auto update on, only once the timeout has
     * passed, and only when the device is online and no fetch is running.
     */
    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoUpdate = prefs.getBoolean("bool_autoUpdate", true);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (autoUpdate) {
                    SharedPreferences aPrefs = context.getSharedPreferences("runOnce", Context.MODE_PRIVATE);

                    if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                        SharedPreferences lastUpdatePrefs = getSharedPreferences("lastUpd", Context.MODE_PRIVATE);
                        // Written at the end of each WeatherFetchTask pass. With no pass finished
                        // it reads 0, so the first tick is always due.
                        long lastUpdateTime = lastUpdatePrefs.getLong("lastUpd", 0);
                        SharedPreferences timeoutPrefs = getSharedPreferences("timeOut", Context.MODE_PRIVATE);
                        // The default 3600000 ms is one hour; nothing in this class writes this
                        // preference.
                        long timeOut = timeoutPrefs.getLong("timeOut", 3600000);

                        // Example: with lastUpd at 10:00:30 and the one-hour default, the 11:00
                        // tick is 30 s short and skips, and the 11:01 tick fetches.
                        if (System.currentTimeMillis() - (lastUpdateTime + timeOut) >= 0) {

                            if (AppUtils.isOnline(UpdateService.this)) {
                                int runOnce = aPrefs.getInt("runOnce", 0);

                                // "runOnce" acts as a busy flag shared by both receivers. It is
                                // set to 1 before the task starts and reset to 0 at the end of
                                // doInBackground or when the service is created, so a tick or
                                // manual request that arrives mid-fetch is dropped rather than
                                // starting a second fetch.
                                if (runOnce == 0) {
                                    aPrefs.edit().putInt("runOnce", 1).apply();
                                    new WeatherFetchTask().execute();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs one full refresh pass off the main thread, including the notification and widget
     * restarts. There is no onPostExecute, so the empty result is discarded.
     */
    public class WeatherFetchTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Both unit preferences default to true, meaning Celsius and kilometres; false
            // switches to Fahrenheit and miles.
            boolean cel = getSharedPreferences("celsiusOrFahrenheit", MODE_PRIVATE).getBoolean("celsiusOrFahrenheit", true);
            boolean unitsKmOrMiles = getSharedPreferences("unitsCAorUS", MODE_PRIVATE).getBoolean("unitsCAorUS", true);
            // 0.621371192 is miles per kilometre and 3.2808399 is feet per metre; both stay 1 for
            // metric units.
            double valueOfdistanceDividerModifier = unitsKmOrMiles ? 1 : 0.621371192;
            double valueOfFeetDividerModifier = unitsKmOrMiles ? 1 : 3.2808399;
            // The factor 1.8 with offset 32 matches F = C × 1.8 + 32, so 20 °C becomes 68 °F;
            // Celsius keeps the identity pair 1 and 0.
            double tempFactor = cel ? 1 : 1.8;
            double tempOffset = cel ? 0 : 32;
            // Load provider preference

            SharedPreferences ps = getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
            // The default 3 selects getGoogleNew when no provider has been chosen.
            provider = ps.getInt("weatheProvider", 3);


            // Create arrays

            int[] weatherIconCode = new int[24];
            // Scratch buffers filled by the provider calls. One set is shared by all rows, so each
            // row's call starts from whatever the previous row left in them.
            int[] hourlyConditionCode = new int[24];
            String[] hourlyTime = new String[24];
            String[] hourlyTemp = new String[8];
            long[] timeArr = new long[8];
            String[] dailyTempDay = new String[24];
            int[] dailyIconCode = new int[8];
            int[] dailyMaxCon = new int[8];

            // Prepare query

            String[] requestProjection = {"cityEng", "coord", "RequestNumber", "accuUrl"};

            // Rows come back in the provider's default order. The first row counts as the main
            // location everywhere below: iconCode, the saved coordinates, the notification and
            // traffic.
            Cursor requestCursor = getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, requestProjection, null, null, null);

            try {
                // Counts rows from 1. It advances only after a row is stored, and any failure
                // leaves the loop, so it always equals the current row's position.
                int i = 1;
                int cityIndex = requestCursor.getColumnIndex("cityEng");
                int coordIndex = requestCursor.getColumnIndex("coord");
                int requestNumIndex = requestCursor.getColumnIndex("RequestNumber");
                int accuUrlIndex = requestCursor.getColumnIndex("accuUrl");

                // Collects each row's stored page URL, so the current row's value sits at index i
                // - 1 for the AccuWeather branch.
                ArrayList<String> accuUrls = new ArrayList<>();

                while (requestCursor.moveToNext()) {
                    accuUrls.add(requestCursor.getString(accuUrlIndex));

                    String currentRequest = requestCursor.getString(requestNumIndex);
                    String coords = requestCursor.getString(coordIndex);
                    // "coord" holds "lat,lon". A value without a comma throws at the index below,
                    // and the outer catch then ends the loop for all remaining rows.
                    String[] coordParts = coords.split(",");

                    String cityName = requestCursor.getString(cityIndex);
                    String lat = coordParts[0];
                    String lon = coordParts[1];

                    if (i == 1) {
                        latitude = coordParts[0];
                        longitude = coordParts[1];
                    }

                    String[] serverUrls;
                    // Created fresh for each row. The provider, moon and air-quality calls add
                    // columns to it, and it is then written to this row only.
                    ContentValues values = new ContentValues();

                    SharedPreferences serverDefaultPrefs = getSharedPreferences("server", Context.MODE_PRIVATE);
                    // Each row reads the flag and flips it, so rows alternate lists. For example,
                    // flag 0 sends row 1 to primary, row 2 to secondary and row 3 to primary, and
                    // the flipped value carries into the next pass.
                    int defaultServer = serverDefaultPrefs.getInt("server", 0);
                    String[] primaryServerUrls = serverUrlPrimary.split(":");
                    String[] secondaryServerUrls = serverUrlSecondary.split(":");
                    serverUrls = defaultServer == 0 ? primaryServerUrls : secondaryServerUrls;
                    serverDefaultPrefs.edit().putInt("server", defaultServer == 0 ? 1 : 0).apply();

                    try {
                        // In every case only row 1 keeps the return value as iconCode; later rows
                        // only fill values and the shared arrays.
                        switch (provider) {


                            case 0:

                                if (i == 1) {
                                    iconCode = DarkSkyWeather.getWeatherDarkSky(lat, lon, values, serverUrls[2], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                } else {
                                    DarkSkyWeather.getWeatherDarkSky(lat, lon, values, serverUrls[2], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                }


                                break;

                            case 1:

                                if (i == 1) {
                                    iconCode = WeatherFetcher.fetchOpenWeather(lat, lon, values, serverUrls[0], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                } else {
                                    WeatherFetcher.fetchOpenWeather(lat, lon, values, serverUrls[0], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                }


                                break;

                            case 2:

                                if (i == 1) {
                                    iconCode = ClimacellWeather.getWeatherClimacell(lat, lon, values, serverUrls[1], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                } else {
                                    ClimacellWeather.getWeatherClimacell(lat, lon, values, serverUrls[1], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                }


                                break;

                            case 3:

                                if (i == 1) {
                                    iconCode = GoogleNewWeather.getGoogleNew(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                } else {
                                    GoogleNewWeather.getGoogleNew(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                }


                                break;

                            case 4:

                                if (i == 1) {
                                    iconCode = ForecastParser.fetchForecast(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, serverUrls[4]);
                                } else {
                                    ForecastParser.fetchForecast(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, serverUrls[4]);
                                }


                                break;

                            case 5:

                                // Row 1 reads its stored URL straight from the cursor; a null or
                                // empty value makes getAccuweatherUrl derive one from the city
                                // name.
                                if (i == 1) {
                                    String docUrl;
                                    if (requestCursor.isNull(accuUrlIndex) || requestCursor.getString(accuUrlIndex).equals("")) {
                                        docUrl = AccuWeather.getAccuweatherUrl(cityName, values);
                                    } else {
                                        docUrl = requestCursor.getString(accuUrlIndex);
                                    }
                                    iconCode = AccuWeather.getAccuweather(docUrl, lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                } else {
                                    String docUrl;
                                    // Same test as for row 1, but through accuUrls, whose entry i
                                    // - 1 is this row's value because i tracks the row position.
                                    if (accuUrls.get(i - 1) != null && !accuUrls.get(i - 1).equals("")) {
                                        docUrl = requestCursor.getString(accuUrlIndex);
                                    } else {
                                        docUrl = AccuWeather.getAccuweatherUrl(cityName, values);
                                    }
                                    AccuWeather.getAccuweather(docUrl, lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                }


                                break;

                            case 6:

                                if (i == 1) {
                                    iconCode = WeatherFetcher.fetchYandexWeather(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp, apiKey);
                                } else {
                                    WeatherFetcher.fetchYandexWeather(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp, apiKey);
                                }

                                break;

                            // Provider numbers outside 0 to 6 fetch no forecast, yet the row is
                            // still updated with moon and air-quality data.
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Log.e("NOT FOUND UPD", "PROVIDER NOT FOUND LOCATION");
                        e.printStackTrace();

                        // The server preference was already toggled above, so it is read again here
                        int currentServer = getSharedPreferences("server", Context.MODE_PRIVATE).getInt("server", 0);

                        // The flag was already flipped, so it is the opposite of the list this row
                        // used. If the primary list failed (0 flipped to 1), getGoogleNew runs. If
                        // the secondary failed (1 flipped to 0), fetchOpenWeather runs with index
                        // 0 of that secondary list. This path has no catch of its own, so a second
                        // failure reaches the outer catch and ends the pass for the remaining
                        // rows.
                        switch (currentServer) {
                            case 0:
                                if (i == 1) {
                                    iconCode = WeatherFetcher.fetchOpenWeather(lat, lon, values, serverUrls[0], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                } else {
                                    WeatherFetcher.fetchOpenWeather(lat, lon, values, serverUrls[0], tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                }

                                break;
                            case 1:
                                // Unlike the other branches, this one sets iconCode for any row,
                                // so a later row falling back here replaces the first row's code.
                                iconCode = GoogleNewWeather.getGoogleNew(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                                break;
                            // Reached only if "server" holds something other than 0 or 1, which
                            // the toggle above never writes.
                            default:
                                GoogleNewWeather.getGoogleNew(lat, lon, values, tempFactor, tempOffset, valueOfdistanceDividerModifier, dailyIconCode, dailyMaxCon, weatherIconCode, dailyTempDay, hourlyTime, hourlyConditionCode, timeArr, hourlyTemp);
                        }
                    }


                    try {
                        Calendar date = Calendar.getInstance();
                        date.setTime(new Date());
                        // Only the day of month is compared. The stored day is written after the
                        // loop, so every row in the first pass of a new day requests moon data.
                        int currentDate = date.get(Calendar.DAY_OF_MONTH);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("currentDateForUpdateMoon", Context.MODE_PRIVATE);
                        int updatedDate = sharedPreferences.getInt("currentDateForUpdateMoon", 0);

                        if (currentDate != updatedDate) {
                            WeatherApi.fetchMoonData(lat, lon, values, valueOfFeetDividerModifier, serverUrls[3]);
                        }
                        // Air quality is requested for every row on every pass.
                        WeatherApi.fetchAirQuality(lat, lon, values);
                        // Rows are matched by their "RequestNumber" text, not by cursor position.
                        getContentResolver().update(AppUtils.WEATHER_URI, values, "RequestNumber= ?", new String[]{currentRequest});

                        if (i == 1) {
                            // Records when the first row was stored; nothing in this class reads
                            // "interval".
                            getSharedPreferences("interval", MODE_PRIVATE).edit().putLong("interval", System.currentTimeMillis()).apply();
                            if (autoUpdate) {
                                // The notification is refreshed right after row 1 is stored,
                                // before later rows finish, so it always reflects the first
                                // location.
                                showForegroundNotification();
                            }
                        }

                        // After the loop, "pre" holds the position of the last row stored in this
                        // pass.
                        getSharedPreferences("pre", Context.MODE_PRIVATE).edit().putInt("pre", i).apply();

                        i++;
                    } catch (Exception e) {
                        Log.e("Update WHOLEDATA", " " + e);
                        // A failure while storing a row stops the pass. Later rows keep their old
                        // data, but every step after the loop still runs.
                        break;
                    }
                }
            } catch (Exception e) {
                // Catches cursor, coordinate and fallback failures. Execution then continues to
                // the traffic, broadcast and widget steps.
                Log.e("Update WHOLEDATA", " " + e);
            }


            // Traffic data is off unless the "trafficYandex" preference is set.
            boolean isTrafficOn = getSharedPreferences("trafficYandex", Context.MODE_PRIVATE).getBoolean("trafficYandex", false);

            if (isTrafficOn) {
                try {
                    ContentValues valuesTraffic = new ContentValues();
                    requestCursor.moveToFirst();
                    // Uses the first-row coordinates saved in the loop; the moveToFirst call above
                    // does not change them. If the pass loaded no row, the fields keep whatever an
                    // earlier pass left.
                    WeatherFetcher.fetchYandexTraffic(latitude, longitude, valuesTraffic, apiKey);
                    // Traffic is stored on the row whose RequestNumber is "1".
                    getContentResolver().update(AppUtils.WEATHER_URI, valuesTraffic, "RequestNumber= ?", new String[]{"1"});
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            requestCursor.close();
            // "UpdateWeatherData" reaches only in-process local receivers, telling them the
            // provider rows have changed.
            Intent clockIntent = new Intent("UpdateWeatherData");
            LocalBroadcastManager.getInstance(UpdateService.this).sendBroadcast(clockIntent);
            SharedPreferences sharedPreferences = getSharedPreferences("lastUpd", MODE_PRIVATE);
            // Written even when rows failed, so the tick receiver waits a full timeout before
            // trying again.
            sharedPreferences.edit().putLong("lastUpd", System.currentTimeMillis()).apply();


            Calendar date = Calendar.getInstance();
            date.setTime(new Date());
            int newDate = date.get(Calendar.DAY_OF_MONTH);
            SharedPreferences sp = context.getSharedPreferences("currentDateForUpdateMoon", MODE_PRIVATE);
            // Records today's day of month; the next pass compares against it before requesting
            // moon data.
            sp.edit().putInt("currentDateForUpdateMoon", newDate).apply();


            // Update widgets

            final SharedPreferences prefsLocal = getSharedPreferences("LightSimpleWidget", Context.MODE_PRIVATE);
            // Each widget keeps its enabled flag under a same-named key in its own preference
            // file, and only the value 1 triggers restartService for that widget's service.
            final SharedPreferences prefsLocal2 = getSharedPreferences("SlimHTCWidget", Context.MODE_PRIVATE);
            final SharedPreferences prefsLocal3 = getSharedPreferences("HTCTouchFlo", Context.MODE_PRIVATE);
            final SharedPreferences prefsLocal4 = getSharedPreferences("weeklyWhite", Context.MODE_PRIVATE);
            final SharedPreferences prefsLocal5 = getSharedPreferences("WeeklyDark", Context.MODE_PRIVATE);
            final SharedPreferences prefsLocal6 = getSharedPreferences("TrafficOrAirWidget", Context.MODE_PRIVATE);
            final SharedPreferences prefsLocal7 = getSharedPreferences("StockMIUIWidget", Context.MODE_PRIVATE);

            // Restart LightSimpleWidgetService if enabled //
            if (prefsLocal.getInt("LightSimpleWidget", 0) == 1) {
                app.core.shared.util.AppUtils.restartService(UpdateService.this, LightSimpleWidgetService.class);
            }

            // Restart SlimHTCWidgetService if enabled //
            if (prefsLocal2.getInt("SlimHTCWidget", 0) == 1) {
                app.core.shared.util.AppUtils.restartService(UpdateService.this, SlimHTCWidgetService.class);
            }

            // Restart HTCTouchfloWidgetService if enabled //
            if (prefsLocal3.getInt("HTCTouchFlo", 0) == 1) {
                app.core.shared.util.AppUtils.restartService(UpdateService.this, HTCTouchfloWidgetService.class);
            }

            // Restart WeeklyWhiteService if enabled //
            if (prefsLocal4.getInt("weeklyWhite", 0) == 1) {
                app.core.shared.util.AppUtils.restartService(UpdateService.this, WeeklyWhiteService.class);
            }

            // Restart WeeklyDarkService if enabled //
            if (prefsLocal5.getInt("WeeklyDark", 0) == 1) {
                app.core.shared.util.AppUtils.restartService(UpdateService.this, WeeklyDarkService.class);
            }

            // Restart TrafficOrAirWidgetService if enabled //
            if (prefsLocal6.getInt("TrafficOrAirWidget", 0) == 1) {
                app.core.shared.util.AppUtils.restartService(UpdateService.this, TrafficOrAirWidgetService.class);
            }

            // Restart StockMIUIWidgetService if enabled //
            if (prefsLocal7.getInt("StockMIUIWidget", 0) == 1) {
                app.core.shared.util.AppUtils.restartService(UpdateService.this, StockMIUIWidgetService.class);
            }


            final SharedPreferences aPrefs = getSharedPreferences("runOnce", Context.MODE_PRIVATE);
            // Cleared last, so the busy flag stays set through the widget restarts and a new
            // trigger can only start after the whole pass.
            aPrefs.edit().putInt("runOnce", 0).apply();

            // Callers never read this value.
            return "";

        }
    }

    /**
     * Builds the notification content from the first provider row: a five-slot daily layout or a
     * seven-slot hourly layout, chosen by "notificationBarForecast" (default daily). Failures
     * while filling the views still return the partly filled layout.
     */
    public static RemoteViews buildRemoteViews(Context context) {
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("notificationBarForecast", MODE_PRIVATE);
            final boolean notifBarDailyForecast = sharedPreferences.getBoolean("notificationBarForecast", true);
            String weatherImagePrefix = "sm_";
            String appPackageName = context.getPackageName();
            int layoutResId = notifBarDailyForecast ? R.layout.custom_push_daily : R.layout.custom_push_hourly;
            RemoteViews remoteViews = new RemoteViews(appPackageName, layoutResId);
            Intent startIntent = new Intent(context, UpdateService.class);
            int updateButtonId = R.id.button_update;
            int updateRequestCode = 0;
            // The update button restarts this service, which reaches onStartCommand and runs a
            // fetch. On O and newer this must be a foreground-service start. The same 0 variable
            // serves as both the request code and the flags.
            PendingIntent pendingIntent = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? PendingIntent.getForegroundService(context, updateRequestCode, startIntent, updateRequestCode)
                    : PendingIntent.getService(context, updateRequestCode, startIntent, updateRequestCode);
            remoteViews.setOnClickPendingIntent(updateButtonId, pendingIntent);

            Intent startAppIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP brings back an existing MainActivity instead of stacking another copy.
            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent startAppPendingIntent = PendingIntent.getActivity(
                    context, updateRequestCode, startAppIntent, updateRequestCode);
            remoteViews.setOnClickPendingIntent(R.id.button_start_app, startAppPendingIntent);

            final Cursor weatherCursor = context.getContentResolver().
                    query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);

            try {
                try {
                    int idDailyHigh = weatherCursor.getColumnIndex("dailyTempHight");
                    int idDailyLow = weatherCursor.getColumnIndex("dailyTempLow");
                    int idDailyDate = weatherCursor.getColumnIndex("dailyDate");
                    int idDailyIcon = weatherCursor.getColumnIndex("dailyIcon");
                    int idHourlyTemperature = weatherCursor.getColumnIndex("hourlyTemp");
                    int idHourlyTime = weatherCursor.getColumnIndex("hourlyTime");
                    int idConditionHourly = weatherCursor.getColumnIndex("hourlyConditions");
                    int idUpdate = weatherCursor.getColumnIndex("updated");
                    // Only the first row is shown, the same main location whose code sets the
                    // small icon.
                    weatherCursor.moveToPosition(0);

                    // Stored arrays look like "[a, b, c]"; brackets and spaces are removed before
                    // splitting, so "[21, 19, 17]" becomes "21,19,17" and then three entries.
                    String[] timeDaily = weatherCursor.getString(idDailyDate).replaceAll("[\\]\\[ ]+", "").split(",");
                    SimpleDateFormat format = new SimpleDateFormat("EE");
                    // Follows the device's 12/24-hour setting: weekday and day of month on the
                    // first line, time on the second.
                    SimpleDateFormat dateFormat = DateFormat.is24HourFormat(context) ? new SimpleDateFormat("EE, d\nHH:mm") : new SimpleDateFormat("EE, d\nhh:mm a");

                    // Any icon-set value other than "sm_" switches to the "sm_mi_s_" drawables,
                    // whose tint is then cleared to transparent.
                    if (!context.getSharedPreferences("weatherIcon", Context.MODE_PRIVATE).getString("weatherIcon", "sm_").equals("sm_")) {
                        weatherImagePrefix = "sm_mi_s_";
                    }

                    SharedPreferences spColor = context.getSharedPreferences("weatherForecastTextColorPrefs", Context.MODE_PRIVATE);
                    // 0 keeps the layout's colours, 1 applies dark gray and 2 applies white to
                    // text and, for the plain icon set, to icon tint.
                    int prefForecastTextColor = spColor.getInt("weatherForecastTextColorPrefs", 0);
                    int prefTextColor = Color.DKGRAY;
                    int prefColorWhite = Color.WHITE;

                    final int[] iconId, iconName, iconValue;

                    if (notifBarDailyForecast) {
                        iconId = new int[]{R.id.daily_icon1, R.id.daily_icon2, R.id.daily_icon3, R.id.daily_icon4, R.id.daily_icon5};
                        iconName = new int[]{R.id.firstDayName, R.id.secondDayName, R.id.thirdDayName, R.id.fourthDayName, R.id.fifthDayName};
                        iconValue = new int[]{R.id.firstDayValue, R.id.secondDayValue, R.id.thirdDayValue, R.id.fourthDayValue, R.id.fifthDayValue};

                        String dataFetchWeatherHigh = weatherCursor.getString(idDailyHigh);
                        String[] daysWeatherHigh = dataFetchWeatherHigh.replaceAll("[\\]\\[ ]+", "").split(",");

                        String dataFetchWeatherLow = weatherCursor.getString(idDailyLow);
                        String[] daysWeatherLow = dataFetchWeatherLow.replaceAll("[\\]\\[ ]+", "").split(",");

                        String dataFetchWeatherIcons = weatherCursor.getString(idDailyIcon);
                        String[] daysWeatherIcons = dataFetchWeatherIcons.replaceAll("[\\]\\[ ]+", "").split(",");

                        // dayIndex starts at 1, so the five slots show days 1 to 5 and entry 0 is
                        // skipped. Day names start at timestamp index 2 for slot 1. Slot 0
                        // keeps its layout text, and the arrays need at least six entries.
                        int nameIndex = 2;
                        int dayIndex = 1;

                        for (int slot = 0; slot < 5; slot++) {
                            if (prefForecastTextColor == 1) {
                                remoteViews.setTextColor(iconName[slot], prefTextColor);
                                remoteViews.setTextColor(iconValue[slot], prefTextColor);
                                if (!weatherImagePrefix.equals("sm_mi_s_")) {
                                    remoteViews.setInt(iconId[slot], "setColorFilter", prefTextColor);
                                }
                            } else if (prefForecastTextColor == 2) {
                                remoteViews.setTextColor(iconName[slot], prefColorWhite);
                                remoteViews.setTextColor(iconValue[slot], prefColorWhite);
                                if (!weatherImagePrefix.equals("sm_mi_s_")) {
                                    remoteViews.setInt(iconId[slot], "setColorFilter", prefColorWhite);
                                }
                            }

                            if (weatherImagePrefix.equals("sm_mi_s_")) {
                                remoteViews.setInt(iconId[slot], "setColorFilter", Color.TRANSPARENT);
                            }

                            remoteViews.setTextViewText(iconValue[slot], daysWeatherHigh[dayIndex] + "°" + '/' + daysWeatherLow[dayIndex] + "°");


                            if (slot >= 1) {
                                // The short weekday comes from the millisecond timestamp with its
                                // first letter upper-cased, so "tue" becomes "Tue".
                                remoteViews.setTextViewText(iconName[slot], format.format(Long.parseLong(timeDaily[nameIndex])).substring(0, 1).toUpperCase() + format.format(Long.parseLong(timeDaily[nameIndex])).substring(1));
                                nameIndex++;
                            }

                            // The drawable name is prefix plus code, so "sm_" and "3" give "sm_3";
                            // getIdentifier returns 0 for a name that does not exist.
                            int iconResource = context.getResources().getIdentifier(weatherImagePrefix + daysWeatherIcons[dayIndex], "drawable", "com.talrarex.weatherappfree");
                            remoteViews.setImageViewResource(iconId[slot], iconResource);

                            dayIndex++;
                        }
                    } else {


                        iconId = new int[]{R.id.daily_icon1, R.id.daily_icon2, R.id.daily_icon3, R.id.daily_icon4,
                                R.id.daily_icon5, R.id.daily_icon6, R.id.daily_icon7};
                        iconName = new int[]{R.id.firstDayName, R.id.secondDayName, R.id.thirdDayName, R.id.fourthDayName,
                                R.id.fifthDayName, R.id.sixDayName, R.id.sevenDayName};
                        iconValue = new int[]{R.id.firstDayValue, R.id.secondDayValue, R.id.thirdDayValue, R.id.fourthDayValue,
                                R.id.fifthDayValue, R.id.sixDayValue, R.id.sevenDayValue};


                        String dataFetchWeatherConditionHourly = weatherCursor.getString(idConditionHourly);
                        String[] daysWeatherConditionHourly = dataFetchWeatherConditionHourly.replaceAll("[\\]\\[ ]+", "").split(",");

                        String dataFetchWeatherTimeHourly = weatherCursor.getString(idHourlyTime);
                        String[] daysWeatherTimeHourly = dataFetchWeatherTimeHourly.replaceAll("[\\]\\[ ]+", "").split(",");

                        String dataFetchWeatherTempHourly = weatherCursor.getString(idHourlyTemperature);
                        String[] daysWeatherTempHourly = dataFetchWeatherTempHourly.replaceAll("[\\]\\[ ]+", "").split(",");

                        // Each slot's icon, time and temperature are read from the slot's own
                        // index, starting at 0.
                        for (int slot = 0; slot < 7; slot++) {
                            if (prefForecastTextColor == 1) {
                                remoteViews.setTextColor(iconName[slot], prefTextColor);
                                remoteViews.setTextColor(iconValue[slot], prefTextColor);
                                if (!weatherImagePrefix.equals("sm_mi_s_")) {
                                    remoteViews.setInt(iconId[slot], "setColorFilter", prefTextColor);
                                }
                            } else if (prefForecastTextColor == 2) {
                                remoteViews.setTextColor(iconName[slot], prefColorWhite);
                                remoteViews.setTextColor(iconValue[slot], prefColorWhite);
                                if (!weatherImagePrefix.equals("sm_mi_s_")) {
                                    remoteViews.setInt(iconId[slot], "setColorFilter", prefColorWhite);
                                }
                            }

                            if (weatherImagePrefix.equals("sm_mi_s_")) {
                                remoteViews.setInt(iconId[slot], "setColorFilter", Color.TRANSPARENT);
                            }

                            remoteViews.setTextViewText(iconValue[slot], daysWeatherTempHourly[slot] + "°");

                            // Read on every slot, but gives the same answer each time.
                            boolean is24 = DateFormat.is24HourFormat(context);

                            // On 24-hour clocks the stored hour gets ":00" added, so "14" becomes
                            // "14:00"; otherwise that same string goes to convertTimeFormat.
                            remoteViews.setTextViewText(iconName[slot], is24 ? daysWeatherTimeHourly[slot] + ":" + "00" : WeatherApi.convertTimeFormat(daysWeatherTimeHourly[slot] + ":" + "00"));

                            int iconResource = context.getResources().getIdentifier(weatherImagePrefix + daysWeatherConditionHourly[slot], "drawable", "com.talrarex.weatherappfree");

                            remoteViews.setImageViewResource(iconId[slot], iconResource);
                        }
                    }

                    final SharedPreferences providerPrefs = context.getSharedPreferences("weatheProvider", MODE_PRIVATE);
                    // Read at build time with the same default as the fetch, so the logo follows
                    // the current setting even if the rows came from an earlier one.
                    final int pref = providerPrefs.getInt("weatheProvider", 3);

                    // The "updated" column is read as milliseconds.
                    String formattedTime = dateFormat.format(weatherCursor.getLong(idUpdate));
                    if (prefForecastTextColor == 1) {
                        remoteViews.setTextColor(R.id.title, prefTextColor);
                        remoteViews.setInt(R.id.provider, "setColorFilter", prefTextColor);
                    } else if (prefForecastTextColor == 2) {
                        remoteViews.setTextColor(R.id.title, prefColorWhite);
                        remoteViews.setInt(R.id.provider, "setColorFilter", prefColorWhite);
                    }

                    // The logo name is "logo_weatherprovider_" plus the provider number, so 3
                    // gives "logo_weatherprovider_3".
                    int providerIconResource = context.getResources().getIdentifier("logo_weatherprovider_" + pref, "drawable", "com.talrarex.weatherappfree");
                    remoteViews.setImageViewResource(R.id.provider, providerIconResource);
                    remoteViews.setTextViewText(R.id.title, formattedTime);

                } catch (Exception e) {
                    // A parse or lookup failure leaves the views partly filled; they are still
                    // returned and shown.
                    Log.e("ForegroundInformation", "" + e);
                }
            } finally {
                // Closed whether or not filling the views succeeded.
                weatherCursor.close();
            }

            return remoteViews;
        } catch (Exception e) {
            // Rethrown unchanged, so a failure building the intents reaches
            // showForegroundNotification's catch.
            throw e;
        }
    }

    /**
     * Creates "ForegroundServiceChannel", the channel id the O-and-newer builder in
     * showForegroundNotification uses; onStartCommand calls this while auto update is on.
     * Importance is high when heads-up is on (the default) and default otherwise, with lights,
     * vibration and sound all off.
     */
    public static void ensureNotificationChannel(final Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final SharedPreferences sharedPreferences = context.getSharedPreferences("headsUpNotifications", Context.MODE_PRIVATE);
        final boolean prefHeadsUpNotification = sharedPreferences.getBoolean("headsUpNotifications", true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.app_name);
            String description = "Shows current weather and forecast";
            int importance = prefHeadsUpNotification ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("ForegroundServiceChannel", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {

        // The auto-update flag has its own preference file with the same name as its key.
        prefs = getSharedPreferences("bool_autoUpdate", Context.MODE_PRIVATE);

        autoUpdate = prefs.getBoolean("bool_autoUpdate", true);
        // A new service runs no fetch yet, so a busy flag left by a killed process is cleared.
        getSharedPreferences("runOnce", Context.MODE_PRIVATE).edit().putInt("runOnce", 0).apply();

        // The loader runs on its own thread, but join makes onCreate wait for it, so it has
        // finished before the receivers are registered and before onStartCommand runs.
        ProxyConfigLoader proxyConfigLoader = new ProxyConfigLoader(this);
        Thread pct = new Thread(proxyConfigLoader);
        pct.start();

        try {
            pct.join();
        } catch (
                InterruptedException e) {
            e.printStackTrace();
        }

        // Register a broadcast receiver which is fired when the app perform a manual update //

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter manualUpdateReceiverIntentFilter = new IntentFilter();
        manualUpdateReceiverIntentFilter.addAction("test_update_from_another_class");
        // Registered here and removed in onDestroy.
        localBroadcastManager.registerReceiver(manualUpdateReceiver, manualUpdateReceiverIntentFilter);

        // Register a broadcast receiver which is fired when the system time changes //
        // We want to update the weather the weather only if the automatic refresh is enabled by the user //

        registerReceiver(timeTickReceiver, timeTickFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister receiver which is responsible for manual update //

        localBroadcastManager.unregisterReceiver(manualUpdateReceiver);

        // Unregister timeTickReceiver //

        unregisterReceiver(timeTickReceiver);

        // Start a new instance of the UpdateService //

        Intent intent = new Intent(this, UpdateService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A new instance starts only while auto update is on, so turning it off lets the service
        // stay stopped.
        if (autoUpdate) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Preferences for weather data provider

        final SharedPreferences defaultServerPrefs = getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
        // Fetches read this preference again themselves, so this value only matters to code that
        // reads the field in between.
        provider = defaultServerPrefs.getInt("weatheProvider", 3);

        // Each start command cancels any pending post and posts one immediate fetch. Nothing
        // reposts it, so later refreshes come from the time-tick receiver. Neither branch checks
        // or sets the runOnce flag.
        if (autoUpdate) {
            ensureNotificationChannel(this);

            if (refreshRunnable != null) {
                try {
                    handler.removeCallbacks(refreshRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            handler = new Handler();
            refreshRunnable = new Runnable() {
                public void run() {
                    new WeatherFetchTask().execute();
                }
            };
            handler.post(refreshRunnable);
        } else {
            // refreshRunnable and handler are only set together in the branch above.
            if (refreshRunnable != null) handler.removeCallbacks(refreshRunnable);
            // Manual mode runs one fetch at once and posts no notification, because autoUpdate is
            // false.
            new WeatherFetchTask().execute();
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /**
     * Posts the ongoing notification as this service's foreground notification. WeatherFetchTask
     * calls it after storing the first row while auto update is on.
     */
    public void showForegroundNotification() {
        try {
            String url;
            // The sign becomes a letter in the drawable name: "-5" gives "notif_temp_big_n5" and
            // "12" gives "notif_temp_big_p12".
            if (iconCode.startsWith("-")) {
                url = "n" + iconCode.substring(1);
            } else {
                url = "p" + iconCode;
            }

            final int currentIconResourceId = getResources().getIdentifier("notif_temp_big_" + url, "drawable", "com.talrarex.weatherappfree");


            Notification notification = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
                builder.setSmallIcon(currentIconResourceId);
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                // 2 = Notification.FLAG_ONGOING_EVENT, 16 = Notification.FLAG_AUTO_CANCEL
                builder.setOngoing(true);
                builder.setSound(null);
                builder.setAutoCancel(false);

                RemoteViews view = buildRemoteViews(UpdateService.this);
                builder.setContent(view);
                notification = builder.build();
            } else {
                // Before O there are no channels, so the builder gets none.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null);
                builder.setSmallIcon(currentIconResourceId);
                builder.setSound(null);
                // 16 = Notification.FLAG_AUTO_CANCEL, 2 = Notification.FLAG_ONGOING_EVENT
                builder.setAutoCancel(false);
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                builder.setOngoing(true);

                RemoteViews view = buildRemoteViews(UpdateService.this);
                builder.setContent(view);
                notification = builder.build();

                try {
                    // Where android.app.MiuiNotification exists, an instance with customizedIcon
                    // set to true is attached through the "extraNotification" field. Elsewhere the
                    // lookup throws, the catch only logs, and the plain notification is used.
                    Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance();
                    Field customizedIconField = miuiNotification.getClass().getDeclaredField("customizedIcon");
                    customizedIconField.setAccessible(true);
                    customizedIconField.set(miuiNotification, Boolean.valueOf(true));


                    Field extraNotificationField = notification.getClass().getField("extraNotification");
                    extraNotificationField.setAccessible(true);
                    extraNotificationField.set(notification, miuiNotification);

                } catch (Exception localException2) {
                    localException2.printStackTrace();
                }
            }

            // The id is always 1, so each call replaces the previous notification.
            startForeground(1, notification);

        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
    }

}
