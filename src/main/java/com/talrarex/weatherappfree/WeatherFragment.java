/*
 * Shows the weather for one saved location as a page, reading the row of the weather content
 * provider whose position equals the page number passed to newInstance. onCreate registers for the
 * local "UpdateWeatherData" broadcast and calls updateWeatherData, whose runnable keeps retrying
 * displayDatabaseInfo on the main handler for a bounded number of tries. Pull-to-refresh asks the
 * host activity or UpdateService for fresh data, and the later broadcast redraws the page and
 * hides the progress bar. displayDatabaseInfo parses bracketed comma lists from the row, fills the
 * current, hourly and seven-day views, works out daylight and countdown times, and switches some
 * panels by the stored provider code. initElements, run from onCreateView, must have bound every
 * view before a display pass can succeed.
 */
package com.talrarex.weatherappfree;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrarex.weatherappfree.data.HotelContract;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * One instance is made per page through newInstance, so the page number is kept in the arguments
 * bundle and read back in onCreate rather than passed to a constructor.
 */
public class WeatherFragment extends Fragment {


    /**
     * Bound in initElements during onCreateView; until then they are null, so any display pass
     * that runs earlier throws and is retried by updateWeatherData.
     */
    private TextView updated_at, temper, temp_min, temp_max, sunrise, sunset, sunsetSunriseInName, sunsetInsunriseIn, ozone, ozoneExplain, uvIndex,
            elevation, visibility, nearestStation, nearestStationName, zodiac, pressure, humidity,
            windSpeed, windDir, cloudCover, status, cloudcover_name, uvIndexName, dewPointName, feelLike, dewPoint, pricipitationLevel, pricipitationLevelName,
            precipitationType, uvIndexExplain, latitude, longitude, moonPhase, firstDayD, secondDayD, thirdDayD, fourthDayD, fifthDayD, sixDayD, sevenDayD,
            firstDayName, secondDayName, thirdDayName, fourthDayName, fifthDayName, sixDayName, sevenDayName, firstDayValue, secondDayValue, thirdDayValue, fourthDayValue,
            fifthDayValue, sixDayValue, sevenDayValue, nightUp, nightDown, nightTime, dayDurationTime, gmt, airQualityText;

    /**
     * Hourly chart that is given icons, times, precipitation, temperatures and a scaled mean, and
     * only then told to draw.
     */
    private HourlyTemperatureView mLine;
    /**
     * All animation layers are hidden at the start of every display pass so that weatherAnimation
     * can show just the set for the current condition; relativeLayout is shrunk to zero size after
     * a successful pass.
     */
    private RelativeLayout weatherLayout, cloudWeatherLayout, rainWeatherLayout, overcastWeatherLayout, snowWeatherLayout,
            sunWeatherLayout, relativeLayout, air, moonWeatherLayout, noAnimationBackground;
    /**
     * The seven daily_icon views are put into an array in displayDatabaseInfo, so their order here
     * matches the forecast row order.
     */
    private ImageView weather_provider_logo_image, daily_icon1, daily_icon2, daily_icon3, daily_icon4, daily_icon5, daily_icon6, daily_icon7, details_icon6, details_icon8, airImage, cloudStart, cloud1, cloud2,
            cloud3, cloud4, cloud5, cloud_clear, moonImage, moonImageP;
    /**
     * The cloud and clear-sky animations are loaded in initElements and started by
     * weatherAnimation on the matching image views.
     */
    private Animation rain3_anim, cloud1_anim_start, cloud1_anim, cloud2_anim, cloud3_anim, cloud4_anim, cloud5_anim, beam1_anim, beam2_anim, sun_anim, cloud_clear_anim;
    /**
     * Holds the current display-retry task; its run method re-posts whatever this field holds at
     * that moment, not necessarily the same instance.
     */
    public Runnable runnable;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment; every retry of the display pass runs there.
     */
    private Handler handler = new Handler();
    /**
     * Shown when a refresh starts and hidden by the broadcast receiver once the
     * "UpdateWeatherData" broadcast arrives.
     */
    ProgressBar progress;
    private NightView mNightView;
    private SunView mSunView;
    /**
     * Read from the "pre" preferences key in onCreate, with 1 as the default; each refresh writes
     * this value minus one back under the same key.
     */
    private int moveWhere;
    /**
     * Set as a side effect of moonPhase and read afterwards to pick the "moon_" drawable, so
     * moonPhase has to run first.
     */
    private int moonNumber;
    /**
     * The same "pre" preferences file that onCreate reads; it is opened in onCreateView for use by
     * the refresh listener.
     */
    private SharedPreferences wf;

    /**
     * The fragment's page number, which is set to the argument value for {@link #newInstance(int)}.
     */
    int pageNumber;

    /**
     * The fragment argument representing the page number for this fragment.
     */
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";


    /**
     * Returns a new instance of this fragment for the given page number.
     *
     */

    static WeatherFragment newInstance(int page) {
        // The page number goes into the arguments bundle so the framework restores it when the
        // fragment is recreated; onCreate reads it back into pageNumber.
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_PAGE_NUMBER, page);
        fragment.setArguments(args);
        return fragment;
    }

    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Reacts to local broadcasts and reloads the page from the provider.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "UpdateWeatherData" action reloads the row and hides the spinner that a
            // pull-to-refresh made visible.
            if (intent.getAction().equals("UpdateWeatherData")) {
                 updateWeatherData();
                progress.setVisibility(View.GONE);
            }
        }
    };



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; the two lifecycle calls are paired so
        // the receiver lives exactly as long as the fragment instance.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens in onCreate, not in onCreateView, so the receiver keeps listening
        // while the view is torn down and rebuilt.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateWeatherData");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        // With no arguments bundle the call throws NullPointerException, which is printed, and
        // pageNumber stays 0, so the page shows the first provider row.
        try {
            pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Mode 0 is Context.MODE_PRIVATE; the same "pre" key serves as both file name and entry
        // name, a pattern repeated for the other preference files here.
        SharedPreferences preferences = getActivity().getSharedPreferences("pre", 0);
         moveWhere = preferences.getInt("pre", 1) ;


        // Runs before onCreateView; the runnable is posted to the handler rather than run at once,
        // so the first attempt happens in a later main-thread turn.
        updateWeatherData();

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, as the fragment framework requires; the
        // container only supplies layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_weather, container, false);


        // Views must be bound before anything else in the method uses them, including the
        // listeners set up below.
        initElements(rootView);

        wf = getActivity().getSharedPreferences("pre", 0);

        infoAirQualityButton(rootView);




        CustomSwipeToRefresh pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        // On a pull: if online, the progress bar is shown and a new update is started through one
        // of three routes; if offline, only a toast is shown.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ProxyClass.isOnline(getContext())) {
                    // Stays visible until the "UpdateWeatherData" broadcast reaches
                    // mBroadcastReceiver, which hides it after redrawing.
                    progress.setVisibility(View.VISIBLE);
                    // Writes one less than the value read in onCreate; moveWhere itself is not
                    // changed, so repeated pulls write the same number, for example 2 each time
                    // when moveWhere is 3.
                    wf.edit().putInt("pre", moveWhere - 1).apply();
                    SharedPreferences pref = getActivity().getSharedPreferences("autolocation", 0);
                    // The autolocation setting defaults to false, which sends the refresh down the
                    // service route at the end of this chain.
                    Boolean cbValue = pref.getBoolean("autolocation", false);
                    final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    // Because && binds tighter than ||, this holds when autolocation is on and
                    // either the GPS or the network provider is enabled; the cast requires the
                    // host activity to be MainActivity.
                    if (cbValue && manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || cbValue && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                        ((MainActivity) getActivity()).someMethodToCallAsyncTaskInAddActivity();

                    } else if (cbValue && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Reached only when autolocation is on and both providers are disabled,
                        // since the test above already failed; after the toast the refresh still
                        // goes through UpdateService.
                        Toast.makeText(getContext(), getString(R.string.notificationBarLocationMessage), Toast.LENGTH_LONG).show();


                        // A running UpdateService is poked with the local
                        // "test_update_from_another_class" broadcast; otherwise the service is
                        // started, which is the same choice as in the branch below.
                        if (ProxyClass.isUpdateServiceRunning(UpdateService.class, getContext())) {
                            final Intent test_update_from_another_class = new Intent("test_update_from_another_class");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(test_update_from_another_class);
                        } else {
                            Intent intent = new Intent(getContext(), UpdateService.class);
                            getContext().startService(intent);
                        }

                    } else {

                        // Autolocation is off here, so the update is handed to UpdateService in
                        // the same way as in the branch above.
                        if (ProxyClass.isUpdateServiceRunning(UpdateService.class, getContext())) {
                            final Intent test_update_from_another_class = new Intent("test_update_from_another_class");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(test_update_from_another_class);

                                } else {
                                    Intent intent = new Intent(getContext(), UpdateService.class);

                                    getContext().startService(intent);
                        }

                    }

                } else {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();

                }
                // Only the swipe gesture's own spinner stops here; the separate progress bar marks
                // the pending update until the broadcast arrives.
                pullToRefresh.setRefreshing(false);
            }
        });


        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Replaces the runnable field with a new retry task and posts it. The work runs on the
     * handler, never inside this call.
     */
    public void updateWeatherData() {

        // Re-posts itself every 500 ms until the stored data could be displayed
        runnable = new Runnable() {
            // Counts attempts made while online; the offline path neither uses it nor retries.
            int loop = 0 ;
        @Override
        public void run() {
        // The next attempt is queued before trying, so a thrown exception leaves a retry pending
        // 500 ms later; removeCallbacks cancels that retry once the display pass succeeds.
        handler.postDelayed(runnable, 500);
            // Online, a failure is logged and retried until loop exceeds 10. The eleventh failed
            // attempt cancels the pending retry, roughly five seconds after the first attempt.
            if(ProxyClass.isOnline(getContext())) {
                try{
                    loop ++;
                    displayDatabaseInfo();
                    handler.removeCallbacks(runnable);

            } catch(Exception e){
                Log.e("updateWeatherData", "Не робит " + e);
                // Stops retrying after the eleventh failure; before that the retry posted at the
                // top of run stays queued.
                if (loop > 10) {
                    handler.removeCallbacks(runnable);
                }
            }
            } else {
                // Offline, stored data is shown once with a toast, and the queued retry is
                // cancelled whether or not the display pass worked.
                try {
                    displayDatabaseInfo();
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                    handler.removeCallbacks(runnable);

                } catch (Exception e){
                    Log.e("updateWeatherData", "Не робить або No internet" + e);
                    handler.removeCallbacks(runnable);
                }
            }}

        };
      // The first attempt goes through the handler queue with no delay, which is what makes the
      // call from onCreate wait for a later main-thread turn.
      handler.postDelayed(runnable, 0);

    }






    /**
     * Reads the row for this page and writes every view. Errors raised before the inner try escape
     * to the caller after the cursor is closed; errors inside it are only logged. The whole pass
     * runs on the main thread and relies on views bound by initElements.
     */
    private void displayDatabaseInfo() {

        // True, the default, selects metric labels and the hPa to mmHg pressure conversion below;
        // false selects imperial labels and raw pressure.
        boolean cel = getActivity().getSharedPreferences("unitsCAorUS", 0).getBoolean("unitsCAorUS", true);





        // Fixed at 24 slots; the loop below needs at least 24 entries in both hourly lists, or
        // parsing throws out of the method.
        int[] hourlyTemp = new int[24];
        int[] hourlyPrecip = new int[24];

        // The position in each array is the forecast row: index 0 is the first row on screen, and
        // data index i + 1 feeds it.
        ImageView[] dailyIconImageView = {daily_icon1, daily_icon2, daily_icon3, daily_icon4, daily_icon5, daily_icon6, daily_icon7};
        TextView[] dayNameTextView = {firstDayD, secondDayD, thirdDayD, fourthDayD, fifthDayD, sixDayD, sevenDayD};
        TextView[] dayTextView = {firstDayName, secondDayName, thirdDayName, fourthDayName, fifthDayName, sixDayName, sevenDayName};
        TextView[] valueTextView = {firstDayValue, secondDayValue, thirdDayValue, fourthDayValue, fifthDayValue, sixDayValue, sevenDayValue};

        // Every row is fetched with no selection or sort order, so the order the provider returns
        // decides which location each page number maps to.
        Cursor cursor = getActivity().getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI,
                null,
                null,
                null,
                null);
        // This try has only a finally block, so exceptions from parsing below reach
        // updateWeatherData's runnable, which counts them as a failed attempt.
        try {

            // getColumnIndex returns -1 for a missing column, and reading column -1 throws, which
            // also ends up as a failed attempt.
            int temperatureColumnIndex = cursor.getColumnIndex("temperature");
            int statusColumnIndex = cursor.getColumnIndex("conditions");
            int hourlyTempIndex = cursor.getColumnIndex("hourlyTemp");
            int tempDailyMaxIndex = cursor.getColumnIndex("dailyTempHight");
            int tempDailyMinIndex = cursor.getColumnIndex("dailyTempLow");
            int feelLikeIndex = cursor.getColumnIndex("feelsLike");
            int humidityHistoryDataIndex = cursor.getColumnIndex("humidity");
            int pricipitationHourlyDataIndex = cursor.getColumnIndex("precipIntensity");
            int precipTypeIndex = cursor.getColumnIndex("precipType");
            int dewPointIndex = cursor.getColumnIndex("dewPoint");
            int nearestStationIndex = cursor.getColumnIndex("nearestStation");
            int precipProbabilityIndex = cursor.getColumnIndex("preciptation");
            int visibilityIndex = cursor.getColumnIndex("visibility");
            int uvIndexCol = cursor.getColumnIndex("uvIndex");
            int coordinatesIndex = cursor.getColumnIndex("coord");
            int GMTIndex = cursor.getColumnIndex("GMT");
            int elevationIndex = cursor.getColumnIndex("elevation");
            int pressureIndex = cursor.getColumnIndex("pressure");
            int windSpeedIndex = cursor.getColumnIndex("windSpeed");
            int windDirIndex = cursor.getColumnIndex("windDir");
            int cloudCoverIndex = cursor.getColumnIndex("cloudCover");
            int hourlyConditionsIndex = cursor.getColumnIndex("hourlyConditions");
            int hourlyTimeIndex = cursor.getColumnIndex("hourlyTime");
            int aQualityIndex = cursor.getColumnIndex("aqi");
            int updatedDateTimeIndex = cursor.getColumnIndex("updated");
            int hourlyPrecipCol = cursor.getColumnIndex("hourlyPrecip");
            int dailyIcon = cursor.getColumnIndex("dailyIcon");
            int dailyDate = cursor.getColumnIndex("dailyDate");
            int sunriseIndex = cursor.getColumnIndex("sunrise");
            int sunsetIndex = cursor.getColumnIndex("sunset");
            int zoneIdIndex = cursor.getColumnIndex("timeZone");
            int moonRiseIndex = cursor.getColumnIndex("moonrise");
            int moonSetIndex = cursor.getColumnIndex("moonset");
            int dailyMoonIndex = cursor.getColumnIndex("dailyMoon");






            // The return value is not checked; if pageNumber is past the last row, the first
            // getString call below throws.
            cursor.moveToPosition(pageNumber);
            // List columns are stored as bracketed text, so brackets and spaces are stripped
            // before splitting. For example "[12, 13, 14]" becomes "12,13,14" and then
            // {"12","13","14"}.
            String hourlyPrecipVal = cursor.getString(hourlyPrecipCol).replaceAll("[\\]\\[ ]+","");
            String hourlyPrecipValues[] = hourlyPrecipVal.split(",");
            String hourlyConditionsVal = cursor.getString(hourlyConditionsIndex).replaceAll("[\\]\\[ ]+","");
            String hourlyConditions[] = hourlyConditionsVal.split(",");
            String hourlyTimeVal  = cursor.getString(hourlyTimeIndex).replaceAll("[\\]\\[ ]+","");
            String hourlyTime[] = hourlyTimeVal.split(",");
            String hourlyTempVal  = cursor.getString(hourlyTempIndex).replaceAll("[\\]\\[ ]+","");
            String hourlyTemperature[] = hourlyTempVal.split(",");


            // In the daily arrays, index 0 is today, used for temp_max and temp_min, and indexes 1
            // to 7 feed the seven forecast rows.
            String tempDailyMax = cursor.getString(tempDailyMaxIndex).replaceAll("[\\]\\[ ]+","");
            String tempDailyMaxVal[] = tempDailyMax.split(",");
            String tempDailyMin = cursor.getString(tempDailyMinIndex).replaceAll("[\\]\\[ ]+","");
            String tempDailyMinVal[] = tempDailyMin.split(",");
            String dailyIconVal = cursor.getString(dailyIcon).replaceAll("[\\]\\[ ]+","");
            String dailyIconFinish[] = dailyIconVal.split(","); // icon
            String dailyDateVal = cursor.getString(dailyDate).replaceAll("[\\]\\[ ]+","");
            String dailyDateFinish[] = dailyDateVal.split(","); // date


            // These formats use the locale from ProxyClass.localeSwitcher and the device's default
            // time zone, not the location's zone.
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE", ProxyClass.localeSwitcher());
            SimpleDateFormat sdf3 = new SimpleDateFormat("d MMMM", ProxyClass.localeSwitcher());
            SimpleDateFormat sdf4;
            // The "updated" stamp follows the device's 12- or 24-hour setting, for example "Mon
            // 14:05" or "Mon 2:05 PM".
            if (DateFormat.is24HourFormat(getContext())) {
                sdf4 = new SimpleDateFormat("EE HH:mm", ProxyClass.localeSwitcher());
            } else {
                sdf4 = new SimpleDateFormat("EE h:mm a", ProxyClass.localeSwitcher());
            }

            final SimpleDateFormat sdf5 = new SimpleDateFormat("HH:mm", ProxyClass.localeSwitcher());
            sdf5.setTimeZone(TimeZone.getTimeZone(cursor.getString(zoneIdIndex)));


            // Provider code defaults to 3 and the icon prefix to "sm_". The code drives the panel
            // branches below, and the prefix combines with condition codes into drawable names.
            int weatherProviderCode = getActivity().getSharedPreferences("weatheProvider", 0).getInt("weatheProvider", 3);
            String weatherIconName =  getActivity().getSharedPreferences("weatherIcon", 0).getString("weatherIcon", "sm_");

           // Row i shows daily entry i + 1 via dateIndex. nameIndex starts at 2 and is used from i
           // = 1, when dateIndex is also 2, so both indexes stay equal for rows 1 to 6; row 0's
           // label is set after the loop.
           int dateIndex = 1;
            int nameIndex = 2;
            for (int i = 0 ; i < 24 ; ++i) {
                // Each hourly value must be an integer string; a decimal such as "12.5" makes
                // parseInt throw and ends the display pass.
                hourlyTemp[i] = Integer.parseInt(hourlyTemperature[i]) ;
                hourlyPrecip[i] = Integer.parseInt(hourlyPrecipValues[i]);

                if (i < 7) {
                    // Shows max over min for the day, for example "18°/9°" when entry 2 holds 18
                    // and 9.
                    valueTextView[i].setText(String.format("%s°/%s°", tempDailyMaxVal[dateIndex], tempDailyMinVal[dateIndex]));
                    if (i >= 1) {
                        // The weekday's first letter is upper-cased and joined to the condition
                        // text, for example "monday" plus code "09" gives "Monday • " followed by
                        // the rainy text.
                        dayTextView[i].setText( String.format("%s%s • %s", sdf2.format(Long.parseLong(dailyDateFinish[nameIndex])).substring(0, 1).toUpperCase(), sdf2.format(Long.parseLong(dailyDateFinish[nameIndex])).substring(1), weatherConditions(dailyIconFinish[nameIndex])));
                        nameIndex += 1;
                    }
                    dayNameTextView[i].setText( String.valueOf(sdf3.format(Long.parseLong(dailyDateFinish[dateIndex]))));
                    // The drawable is looked up by name, so prefix "sm_" with code "09" resolves
                    // to the resource named "sm_09" in this package.
                    dailyIconImageView[i].setImageResource(getResources().getIdentifier(weatherIconName + dailyIconFinish[dateIndex], "drawable", "com.talrarex.weatherappfree"));
                    dateIndex += 1;
                }
            }

            // The first row gets "tomorrow" plus entry 1's condition, because the loop leaves its
            // label unset when i is 0.
            dayTextView[0].setText( String.format("%s • %s", getResources().getString(R.string.tomorrow), weatherConditions(dailyIconFinish[1])));

            // The current temperature is rounded to the nearest whole degree, so 7.6 shows as
            // "8°".
            temper.setText(String.format("%d°", (int) Math.round(cursor.getDouble(temperatureColumnIndex))));
            temp_max.setText(String.format("%s°", Integer.parseInt(tempDailyMaxVal[0])));
            temp_min.setText(String.format("%s°", Integer.parseInt(tempDailyMinVal[0])));
            feelLike.setText(getString(R.string.feelTemperature) + cursor.getString(feelLikeIndex) + "°");
            humidity.setText(String.format("%s %%", cursor.getString(humidityHistoryDataIndex)));
            // Metric multiplies hPa by 0.750064 and truncates to mmHg, so 1013 shows as 759;
            // imperial shows the stored integer with the hPa label.
            pressure.setText(String.format("%d%s", (int) (cursor.getInt(pressureIndex) * (cel ? 0.750064 : 1)), cel ? getResources().getString(R.string.mmHg) : getResources().getString(R.string.hpa)));
            // When set, wind speed and gust are shown in metres per second instead of the stored
            // unit.
            boolean windSwitch = getActivity().getSharedPreferences("windSwitch", 0).getBoolean("windSwitch", false);
            if (windSwitch){
                // Metric converts km/h straight to m/s; imperial first divides mph by 0.621371192
                // to get km/h. For example 10 mph becomes 16.09 km/h, then 4.47 m/s, shown as
                // "4.5".
                windSpeed.setText(cel ? getString(R.string.wind_speed_s, String.format("%.1f", kilometerToMeter(cursor.getDouble(windSpeedIndex)))) : getString(R.string.wind_speed_s,String.format("%.1f", kilometerToMeter(cursor.getDouble(windSpeedIndex)/0.621371192))));

            } else {
                // Without the switch the stored string is passed unchanged into the km/h or miles
                // string resource.
                windSpeed.setText(getString(cel ? R.string.wind_speed : R.string.wind_speed_miles, cursor.getString(windSpeedIndex)));
            }
            // The stored degrees are turned into a compass label by windDirection.
            windDir.setText(getString(R.string.wind_name, windDirection(cursor.getInt(windDirIndex))));
            // In 24-hour mode the stored "HH:mm" text is shown as is; otherwise
            // ReceiveDataFromJSON.twelweOrTwentyFour converts it.
            sunrise.setText(DateFormat.is24HourFormat(getContext()) ?  cursor.getString(sunriseIndex) : ReceiveDataFromJSON.twelweOrTwentyFour(cursor.getString(sunriseIndex)));
            sunset.setText(DateFormat.is24HourFormat(getContext()) ?  cursor.getString(sunsetIndex): ReceiveDataFromJSON.twelweOrTwentyFour(cursor.getString(sunsetIndex)));
            // The stored value is an epoch time in milliseconds, formatted in the device's zone by
            // sdf4.
            updated_at.setText(sdf4.format(cursor.getLong(updatedDateTimeIndex)));

            long today = System.currentTimeMillis();

            // The sun and night views get the current instant and the location's zone before their
            // bounds are set and they are drawn.
            mSunView.setCurrent(today);
            mNightView.setCurrent(today);

            mSunView.setTimeZone(cursor.getString(zoneIdIndex));
            mNightView.setTimeZone(cursor.getString(zoneIdIndex));

            // Any failure from here to the end of this block is logged under "mSunView" and skips
            // the remaining fields in the block; the condition and animation part after it still
            // runs.
            try {
                // Sunrise "06:30" becomes the integer 630 once the colon is removed.
                mSunView.setSunrise(Integer.parseInt(cursor.getString(sunriseIndex).replaceAll(":", "")));
                mSunView.setSunset(Integer.parseInt(cursor.getString(sunsetIndex).replaceAll(":", "")));
                mNightView.setMoonRise(cursor.getString(moonRiseIndex));
                mNightView.setMoonSet(cursor.getString(moonSetIndex));

                // Hour and minute of the current instant are read in the location's zone so they
                // can be compared with its sunrise and sunset strings.
                SimpleDateFormat sdfHH = new SimpleDateFormat("HH");
                sdfHH.setTimeZone(TimeZone.getTimeZone(cursor.getString(zoneIdIndex)));
                SimpleDateFormat sdfmm = new SimpleDateFormat("mm");
                sdfmm.setTimeZone(TimeZone.getTimeZone(cursor.getString(zoneIdIndex)));

                // sunBound1 holds the sunset hour and minute, and sunBound2 holds the sunrise hour
                // and minute.
                String sunBound1[] = cursor.getString(sunsetIndex).split(":");
                String sunBound2[] = cursor.getString(sunriseIndex).split(":");
                int dayLightHour1 = Integer.parseInt(sunBound1[0].trim());
                int dayLightMin1 = Integer.parseInt(sunBound1[1].trim());
                int dayLightHour2 = Integer.parseInt(sunBound2[0].trim());
                int dayLightMin2 = Integer.parseInt(sunBound2[1].trim());
                int timeHh = Integer.parseInt(sdfHH.format(today));
                int timeMin = Integer.parseInt(sdfmm.format(today));

                // Day length is the hour gap, minus a borrowed hour when the sunrise minute
                // exceeds the sunset minute. For sunrise 06:50 and sunset 19:20 that gives 13 - 1
                // = 12 h and 20 - 50 + 60 = 30 min.
                int dayHours1 = dayLightHour1 - dayLightHour2;
                if (dayHours1 < 0) {dayHours1 = dayLightHour2 - dayLightHour1;}
                int a = 0;
              a = ( dayLightMin2 > dayLightMin1 ) ? 1 : 0    ;
                int dayHours = dayHours1 -  a;
                int dayMinutes = dayLightMin1 - dayLightMin2 + ( ( dayLightMin1 < dayLightMin2 ) ? 60 : 0) ;
                int  ab = 0;
                // For the time until sunset, ab borrows an hour when the current minute is past
                // the sunset minute. Now 14:10 with sunset 19:45 gives 19 - 14 - 0 = 5 h and 45 -
                // 10 = 35 min.
                ab = ( timeMin > dayLightMin1 ) ? 1 : 0   ;
                int nightHours = dayLightHour1 - timeHh   ;
                // When the current hour is already past the sunset hour, the difference is taken
                // the other way round.
                if ( nightHours < 0 ) { nightHours = timeHh - dayLightHour1  - ab ;} else {nightHours = nightHours - ab    ;}
                int nightHH1  =  nightHours  ;
                int nightMin1 = (( dayLightMin1 < timeMin ) ? dayLightMin1 + 60 : dayLightMin1 ) - timeMin    ;
                int nightMM1  =   nightMin1       ;
                // For the time until sunrise, 24 is added when the current hour is after the
                // sunrise hour, and (60 or 0) / 60 borrows one hour or none. 14:10 until 06:30
                // gives 6 + 24 - 14 = 16 h and 30 - 10 = 20 min.
                int nightHours1 = dayLightHour2 + (( timeHh > dayLightHour2 ) ? 24 : 0) - timeHh - (( timeMin > dayLightMin2 ) ? 60 : 0 ) / 60  ;
                int nightMin2 = dayLightMin2 + (( timeMin > dayLightMin2 ) ? 60 : 0) - timeMin                 ;
                int nightMM2 = nightMin2               ;
                int nightHH2 = nightHours1               ;
                int dayDurationHH = dayHours                    ;
                int dayDurationMM = dayMinutes               ;
                // Night is the rest of 24 hours, and an hour is borrowed when the day has minutes,
                // so a 13 h 15 min day leaves a 10 h 45 min night.
                int nightDurationHH = 24 - dayDurationHH                    ;


                if (!(dayMinutes == 0)) {
                    nightDurationHH = nightDurationHH - 1;
                }

                // A day of whole hours would give 60 minutes here, so the value is reset to 0.
                int nightDurationMM = 60 - dayMinutes;
                if (nightDurationMM == 60) {
                    nightDurationMM = 0;
                }
                // Times are compared as HHmm integers: 630 < 1410 < 1945 counts as daytime and
                // shows the sunset countdown. Exactly at sunrise or sunset counts as night.
                final SimpleDateFormat sdfHHMM = new SimpleDateFormat("HHmm");
                sdfHHMM.setTimeZone(TimeZone.getTimeZone(cursor.getString(zoneIdIndex)));
                int sunset3 = Integer.parseInt(cursor.getString(sunsetIndex).replaceAll(":", "")) ;
                int sunrise3 = Integer.parseInt(cursor.getString(sunriseIndex).replaceAll(":", "")) ;
                int now2 =   Integer.parseInt(sdfHHMM.format(today));

                boolean daylFalse = (sunrise3 < now2) && (now2 < sunset3);

                if (daylFalse) {
                    sunsetSunriseInName.setText(getResources().getString(R.string.sunsetIn));
                    // The hour part is left out when it is zero, so 0 h 35 min shows as "35"
                    // followed by the minutes label.
                    sunsetInsunriseIn.setText(nightHH1 != 0 ? nightHH1 + " " + getResources().getString(R.string.hour) + " " + nightMM1 + " " + getResources().getString(R.string.min) :  nightMM1 + " " + getResources().getString(R.string.min ));
                } else  {
                    // Outside daylight the label switches to sunrise, and the countdown uses the
                    // midnight-wrapping values from above.
                    sunsetSunriseInName.setText(getResources().getString(R.string.sunriseIn));
                    sunsetInsunriseIn.setText(nightHH2 != 0 ? nightHH2 + " " + getResources().getString(R.string.hour) + " " + nightMM2 + " " + getResources().getString(R.string.min) :  nightMM2 + " " + getResources().getString(R.string.min) );
                }
                nightTime.setText(nightDurationHH+ " " + getResources().getString(R.string.hour)  + " " + nightDurationMM+ " " + getResources().getString(R.string.min));
                dayDurationTime.setText(dayDurationHH+ " " + getResources().getString(R.string.hour)  + " " + dayDurationMM + " " + getResources().getString(R.string.min) );



                // Moonrise and moonset have their own try, so a failure here is only printed and
                // the chart and detail panels below are still filled; in 12-hour mode ":null" is
                // removed from the helper's output.
                try{
                    nightUp.setText( DateFormat.is24HourFormat(getContext()) ? cursor.getString(moonRiseIndex) : ReceiveDataFromJSON.twelweOrTwentyFour(cursor.getString(moonRiseIndex)).replaceAll(":null", ""));
                    nightDown.setText(DateFormat.is24HourFormat(getContext()) ?  cursor.getString(moonSetIndex): ReceiveDataFromJSON.twelweOrTwentyFour(cursor.getString(moonSetIndex)).replaceAll(":null", ""));
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                // The chart gets icons, times and precipitation before temperatures, and draw is
                // called only after all its inputs are set.
                mLine.setHourlyIcon(hourlyConditions);
                mLine.setHourlyTime(hourlyTime);
                mLine.setHourlyPrecip(hourlyPrecip);
                // The mean of the 24 temperatures is scaled by 1.87 before it is passed to the
                // chart; a day at a constant 10° passes 18.7.
                double sum = 0;
                for (int i = 0; i < hourlyTemp.length; i++) sum += hourlyTemp[i];
                sum = sum / hourlyTemp.length  ;
                mLine.setSum(sum*1.87);
                mLine.setHourlyTemp(hourlyTemp);
                // A copy shifted one hour: element k holds hourlyTemp[k + 1], and the last element
                // repeats hourlyTemp[23] so the array keeps 24 entries.
                int[] hourlyTemps  = { hourlyTemp[1],hourlyTemp[2],hourlyTemp[3],hourlyTemp[4],hourlyTemp[5],hourlyTemp[6],hourlyTemp[7],hourlyTemp[8],
                        hourlyTemp[9],hourlyTemp[10],hourlyTemp[11],hourlyTemp[12] ,hourlyTemp[13] ,hourlyTemp[14],hourlyTemp[15],hourlyTemp[16]
                        ,hourlyTemp[17],hourlyTemp[18],hourlyTemp[19],hourlyTemp[20], hourlyTemp[21], hourlyTemp[22],hourlyTemp[23],hourlyTemp[23] };
                mLine.setRightArr(hourlyTemps);
                mLine.draw();
                mSunView.draw();
                mNightView.draw();



                // The air-quality column is "pm2.5,pm10". A first field of "-" hides the panel,
                // and the second field must exist or the explanation line throws into the block's
                // catch.
                String []aqiValue = cursor.getString(aQualityIndex).trim().split(",");
                if (!aqiValue[0].equals("-")) {
                    air.setVisibility(View.VISIBLE);
                    airQualityImage(aqiValue[0]);
                } else {
                    air.setVisibility(View.GONE);
                }
                // Elevation is shown as an integer, with the meter or feet label chosen by the
                // units setting.
                elevation.setText(cursor.getInt(elevationIndex) + " " +(cel ? getResources().getString(R.string.meter  ) : getResources().getString(R.string.feet  )));
                ozone.setText(AirQuaL(aqiValue[0]));
                ozoneExplain.setText("pm2.5: " + aqiValue[0] + ", pm10: "  + aqiValue[1]);

                // Provider 1 relabels the UV tile with the "max" string.
                if (weatherProviderCode == 1) {
                    uvIndexName.setText(getResources().getString(R.string.max));
                }
                // Dew point is shown to one decimal, for example 4.25 as "4.3°" in an English
                // locale.
                dewPoint.setText(String.format("%.1f", cursor.getFloat(dewPointIndex))+ "°");
               uvIndex.setText(cursor.getString(uvIndexCol));
                // The raw UV value is shown as text, and UVIndexMeaning turns its integer form
                // into a band label.
                uvIndexExplain.setText(UVIndexMeaning(cursor.getInt(uvIndexCol)));
                visibility.setText(String.format("%.2f", cursor.getFloat(visibilityIndex)) + " " + (cel ? getResources().getString(R.string.km  ) : getResources().getString(R.string.miles  )));
                // The stored offset text follows the "GMT " prefix unchanged.
                gmt.setText("GMT " + cursor.getString(GMTIndex));

                // The same detail tile changes by provider: 1, 5 and 6 show the zodiac, 3 reads
                // the nearestStation column as a grass-pollen value, and the rest show it as a
                // distance to three decimals.
                if (weatherProviderCode == 1 || weatherProviderCode == 5 || weatherProviderCode == 6) {
                    zodiac();
                }
                else if (weatherProviderCode == 3) {
                    // The tile's label and icon are switched to pollen, and grassPollen turns the
                    // integer into a band.
                    nearestStationName.setText(getResources().getString(R.string.grass_pollen));
                    nearestStation.setText(grassPollen(cursor.getInt(nearestStationIndex)));
                    details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.details_allergy));
                }
                else {
                    nearestStation.setText(String.format("%.3f", cursor.getFloat(nearestStationIndex)) + " " + (cel ? getResources().getString(R.string.km  ) : getResources().getString(R.string.miles  )));
                }


                // Provider 4 reuses the cloudCover column as wind gust and the precipIntensity
                // column as a population count.
                if ( weatherProviderCode == 4) {
                    cloudcover_name.setText(getString(R.string.wind_gust_name));
                    if (windSwitch){
                        cloudCover.setText(cel ? getString(R.string.wind_speed_s, String.format("%.1f", kilometerToMeter(cursor.getFloat(cloudCoverIndex)))) : getString(R.string.wind_speed_s, String.format("%.1f",kilometerToMeter(cursor.getFloat(cloudCoverIndex)/0.621371192))));
                    }  else {
                        cloudCover.setText(cel ? getString(R.string.wind_gust, cursor.getString(cloudCoverIndex)) : getString(R.string.wind_speed_miles, cursor.getString(cloudCoverIndex)));
                    }
                    details_icon8.setImageDrawable(getResources().getDrawable(R.drawable.details_people));
                    pricipitationLevelName.setText(getString(R.string.population));
                    // A population of null, "0" or an empty string shows as "-"; otherwise the
                    // value is followed by the people label.
                    String population = cursor.getString(pricipitationHourlyDataIndex) !=null && !cursor.getString(pricipitationHourlyDataIndex).equals("0")   && !cursor.getString(pricipitationHourlyDataIndex).equals("")  ? cursor.getString(pricipitationHourlyDataIndex) + getResources().getString(R.string.people): "-" ;
                    pricipitationLevel.setText(population);
                    precipitationType.setVisibility(View.GONE);

                }
                else if ( weatherProviderCode == 5) {
                    // Provider 5 reads precipitation probability instead of intensity and hides
                    // the precipitation-type line.
                    cloudCover.setText(String.format("%s %%", cursor.getString(cloudCoverIndex)));
                    pricipitationLevelName.setText(getString(R.string.precip_prob));
                    pricipitationLevel.setText(cursor.getString(precipProbabilityIndex) + " %");
                    precipitationType.setVisibility(View.GONE);
                } else if ( weatherProviderCode == 6) {
                    cloudCover.setText(String.format("%s %%", cursor.getString(cloudCoverIndex)));
                    pricipitationLevelName.setText(getString(R.string.precip_prob));
                    pricipitationLevel.setText(cursor.getString(precipProbabilityIndex) + " %");
                    precipitationType.setVisibility(View.GONE);
                    visibility.setText( getString(R.string.nodataloaded) );
                    dewPointName.setText(getString(R.string.soil_temp));


                }else {
                    // Every other provider shows cloud cover in percent, intensity in millimetres
                    // to three decimals, and a precipitation type label.
                    cloudCover.setText(String.format("%s %%", cursor.getString(cloudCoverIndex)));
                    pricipitationLevel.setText(String.format("%.3f", cursor.getFloat(pricipitationHourlyDataIndex)) + " " + getResources().getString(R.string.millimeter  ));
                    precipitationType.setText( precipType(cursor.getString(precipTypeIndex)));
                }

                // Coordinates are stored as "lat,lon" and shown with seven decimals after parsing
                // as float.
                String []coordinatesValues = cursor.getString(coordinatesIndex).split(   ",");

                latitude.setText(String.format("%.7f", Float.parseFloat(coordinatesValues[0])));
                longitude.setText(String.format("%.7f", Float.parseFloat(coordinatesValues[1])));
                // moonPhase also sets moonNumber, which the next statement uses to choose the
                // image.
                moonPhase.setText((moonPhase(cursor.getInt(dailyMoonIndex))));

                moonImageP.setImageResource(getResources().getIdentifier("moon_" + moonNumber   , "drawable", "com.talrarex.weatherappfree"));

                // The provider logo is found by name, so code 3 resolves to
                // "logo_weatherprovider_3".
                weather_provider_logo_image.setImageResource(getResources().getIdentifier("logo_weatherprovider_" + weatherProviderCode, "drawable", "com.talrarex.weatherappfree"));

            } catch (Exception e) { Log.e("mSunView", "" + e);}

            // All animation layers are hidden first so that only the ones chosen by
            // weatherAnimation show; turning the animation off shows the static background
            // instead.
            String status2 = cursor.getString(statusColumnIndex);
                    sunWeatherLayout.setVisibility(View.GONE);
                    cloudWeatherLayout.setVisibility(View.GONE);
                    noAnimationBackground.setVisibility(View.GONE);
                    rainWeatherLayout.setVisibility(View.GONE);
                    overcastWeatherLayout.setVisibility(View.GONE);
                    snowWeatherLayout.setVisibility(View.GONE);
                    moonWeatherLayout.setVisibility(View.GONE);
                    boolean animation = getActivity().getSharedPreferences("animationWeather", 0).getBoolean("animationWeather", true);
                    if (animation) {
                        weatherAnimation(status2);
                    } else {
                        noAnimationBackground.setVisibility(View.VISIBLE);
                    }

                    // A null conditions value shows the no-data text instead of a condition label.
                    if (cursor.getString(statusColumnIndex) == null) {
                        status.setText(getResources().getString(R.string.weather_no_data_));
                    } else {
                        status.setText(weatherConditions(cursor.getString(statusColumnIndex)));
                    }

        } finally {
            // The cursor is closed on success and on every exception path.
            cursor.close();
        }

        // Reached only when no exception escaped. The "temporary" layout is set to zero size and
        // the "firstStart" flag is cleared.
        relativeLayout.getLayoutParams().height = 0;
        relativeLayout.getLayoutParams().width = 0;
       getActivity().getSharedPreferences("firstStart", 0).edit().putBoolean("firstStart", false).apply();
    }

    /**
     * Maps a day within the lunar cycle to a phase label and sets moonNumber from 1 to 8. For
     * example 15 gives full and 5, 8 gives first quarter and 3, and 0, 1 or 30 give new moon and
     * 1.
     */
    private String moonPhase(int moon) {
        String moo ;
        if (2 <= moon && moon <= 7) {
            moo= getResources().getString(R.string.moon_waxingcrescent);
            moonNumber = 2;
        }
        else if (moon == 8){
            moo = getResources().getString(R.string.moon_firstquarter);
            moonNumber = 3;
        }
        else if (9 <= moon && moon <= 14){
            moo = getResources().getString(R.string.moon_waxinggibbous);
            moonNumber = 4;
        }
        else if (moon == 15){
            moo= getResources().getString(R.string.moon_full);
            moonNumber = 5;
        }
        else if (16 <= moon && moon <= 22) {
            moo = getResources().getString(R.string.moon_waninggibbous);
            moonNumber = 6;
        }
        else if (moon == 23) {
            moo = getResources().getString(R.string.moon_lastquarter);
            moonNumber = 7;
        }
        else if (24 <= moon && moon <= 29) {
            moo = getResources().getString(R.string.moon_waningcrescent);
            moonNumber = 8;
        }
        else {
            moo = getResources().getString(R.string.moon_newmoon);
            moonNumber = 1;
        }


        return moo;
    }

    //////// Conditions //////////////
    private String weatherConditions(String weatherStatus) {
        // Maps a two-digit condition code to its label, and unknown codes return an empty string.
        // A null code throws NullPointerException from the string switch.
        String weatherCurrentStatus = "";
        switch (weatherStatus) {
            case "00":
                weatherCurrentStatus = getResources().getString(R.string.weather_sunny_00);
                break;
            case "01":
                weatherCurrentStatus = getResources().getString(R.string.weather_clear_night_01);
                break;
            case "02":
                weatherCurrentStatus = getResources().getString(R.string.weather_cloudy_2);
                break;
            case "03":
                weatherCurrentStatus = getResources().getString(R.string.weather_foggy_3);
                break;
            case "04":
                weatherCurrentStatus = getResources().getString(R.string.weather_tornado);
                break;
            case "07":
                weatherCurrentStatus = getResources().getString(R.string.weather_thunder_7);
                break;
            case "09":
                weatherCurrentStatus = getResources().getString(R.string.weather_rainy_8);
                break;
            case "12":
                weatherCurrentStatus = getResources().getString(R.string.weather_drizzle_2);
                break;
            case "14":
                weatherCurrentStatus = getResources().getString(R.string.weather_snowy_14);
                break;
            case "21":
                weatherCurrentStatus = getResources().getString(R.string.weather_windy_21);
                break;
            case "22":
                weatherCurrentStatus = getResources().getString(R.string.weather_hail_22);
                break;
            // Codes "10" and "11" share one partly-cloudy label, while weatherAnimation draws them
            // differently.
            case "10":
                weatherCurrentStatus = getResources().getString(R.string.weather_part_cloudy_day_10_11);
                break;
            case "11":
                weatherCurrentStatus = getResources().getString(R.string.weather_part_cloudy_day_10_11);
                break;
            default:
                break;
        }
        return weatherCurrentStatus;
    }

    /////////// Wind Direction //////////
    private String windDirection(int windD) {

        // Buckets degrees into compass sectors. 90 gives east and 200 south; values from 0 to 23,
        // above 336, or out of range fall through to north.
        String windDirection = "";
        if (24 <= windD && windD <= 68) {
            windDirection = getResources().getString(R.string.wind_ne);
        } else if (69 <= windD && windD <= 113) {
            windDirection = getResources().getString(R.string.wind_e);
        } else if (114 <= windD && windD <= 158) {
            windDirection = getResources().getString(R.string.wind_se);
        } else if (159 <= windD && windD <= 203) {
            windDirection = getResources().getString(R.string.wind_s);
        } else if (204 <= windD && windD <= 248) {
            windDirection = getResources().getString(R.string.wind_sw);
        } else if (249 <= windD && windD <= 293) {
            windDirection = getResources().getString(R.string.wind_w);
        } else if (294 <= windD && windD <= 336) {
            windDirection = getResources().getString(R.string.wind_nw);
        } else {
            windDirection = getResources().getString(R.string.wind_n);
        }
        return windDirection;
    }

    ////////////////////// UV Index /////////////////
    private String UVIndexMeaning(int UVI) {
        // Bands are below 3, 3 to 5, 6 to 7, 8 to 10, and 11 or more; negative values land in the
        // lowest band.
        String UVIndex = "";
        if (UVI < 3) {
            UVIndex = getResources().getString(R.string.nuz);
        }
        else if (3 <= UVI && UVI <= 5) {
            UVIndex = getResources().getString(R.string.pom);
        }
        else if (UVI == 6 || UVI == 7  ) {
            UVIndex = getResources().getString(R.string.vusok);
        }
        else if (8 <= UVI && UVI <= 10) {
            UVIndex = getResources().getString(R.string.d_vus);
        }
        else UVIndex = getResources().getString(R.string.ekstrem);
        return UVIndex;
    }

    private String grassPollen(int GP){
        // Bands are below 26, 26 to 51, 52 to 73, 74 to 100, 101 to 127, and above 127; for
        // example 80 gives the moderate label.
        String grassPollen = "";
        if ( GP < 26 ) {
            grassPollen = getResources().getString(R.string.none);
        }
        else if ( 26 <= GP && GP <= 51 ) {
            grassPollen = getResources().getString(R.string.very_low);
        }
        else if ( 52 <= GP && GP <= 73 ) {
            grassPollen = getResources().getString(R.string.low);
        }
        else if ( 74 <= GP && GP <= 100 ) {
            grassPollen = getResources().getString(R.string.moderate);
        }
        else if ( 101 <= GP && GP <= 127 ) {
            grassPollen = getResources().getString(R.string.hight);
        }
        else grassPollen = getResources().getString(R.string.very_hight);
        return grassPollen;


    }

    ////////Precipitation Type////////////
    private String precipType(String precipitationType) {
        // Matching is case-sensitive: "Rain", "rain", "Snow", "snow" and "sleet" are recognised,
        // any other text gives the undefined label, and null throws.
        String currentStatus = "";

        switch (precipitationType) {
            case "Rain":
                currentStatus = getString(R.string.precipType_rain);
                break;
            case "rain":
                currentStatus = getResources().getString(R.string.precipType_rain);
                break;
            case "Snow":
                currentStatus = getResources().getString(R.string.precipType_snow);
                break;
            case "snow":
                currentStatus = getResources().getString(R.string.precipType_snow);
                break;
            case "sleet":
                currentStatus = getResources().getString(R.string.precipType_sleet);
                break;
            default:
                currentStatus = getResources().getString(R.string.precipType_undefined);
                break;
        }
        return currentStatus;
    }



    private String AirQuaL(String airQuality) {
        ///////////Air Quality Level//////////////
        String aq = "";
        try {
            // "-" counts as 0 and gets the lowest band. A number above 2500 matches no band and
            // returns an empty string, as do values between band edges that cannot occur for
            // integers.
            int airQuaLe = !airQuality.equals("-") ? Integer.parseInt(airQuality) : 0;;
            if (airQuaLe <= 50) {
                aq = getResources().getString(R.string.aqi_level_0);
            } else if (airQuaLe >= 51 && airQuaLe <= 100) {
                aq = getResources().getString(R.string.aqi_level_51);
            } else if (airQuaLe >= 101 && airQuaLe <= 150) {
                aq = getResources().getString(R.string.aqi_level_101);
            } else if (airQuaLe >= 151 && airQuaLe <= 200) {
                aq = getResources().getString(R.string.aqi_level_151);
            } else if (airQuaLe >= 201 && airQuaLe <= 300) {
                aq = getResources().getString(R.string.aqi_level_201);
            } else if (airQuaLe >= 301 && airQuaLe <= 2500) {
                aq = getResources().getString(R.string.aqi_level_301);
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught here, so a non-numeric value's
            // NumberFormatException reaches the caller's catch.
            e.printStackTrace();
        }
        return aq;
    }

    /**
     * Converts km/h to m/s by multiplying by 1000/3600, so 36 km/h gives 10 m/s.
     */
    private double kilometerToMeter(double kilometer) {
        // km/h to m/s
        return kilometer * 0.277777778;
    }

    /**
     * Makes visible the layers for a condition code and sets the matching background; a code not
     * listed here leaves all layers hidden from the previous step and the background unchanged.
     */
    private void weatherAnimation(String weatherAnim) {

        // "01" shows the moon at full opacity on the night background.
        if (weatherAnim.equals("01")) {
            moonWeatherLayout.setVisibility(View.VISIBLE);
            moonImage.setAlpha(1f);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_night));
        } else if (weatherAnim.equals("00")) {
            // "00" shows the sun layer and starts the clear-sky cloud animation.
            sunWeatherLayout.setVisibility(View.VISIBLE);
            cloud_clear.startAnimation(cloud_clear_anim);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_clear_day));
        } else if (weatherAnim.equals("09") || weatherAnim.equals("12") || weatherAnim.equals("22") || weatherAnim.equals("07") || weatherAnim.equals("04")) {
            // Codes "09", "12", "22", "07" and "04" all share the rain scene: overcast, moving
            // clouds and rain.
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            rainWeatherLayout.setVisibility(View.VISIBLE);
            cloudStart.startAnimation(cloud1_anim_start);
            cloud1.startAnimation(cloud1_anim);
            cloud2.startAnimation(cloud2_anim);
            cloud3.startAnimation(cloud3_anim);
            cloud4.startAnimation(cloud4_anim);
            cloud5.startAnimation(cloud5_anim);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        } else if (weatherAnim.equals("14")) {
            // "14" uses the moving clouds with the snow layer instead of rain.
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloudStart.startAnimation(cloud1_anim_start);
            cloud1.startAnimation(cloud1_anim);
            cloud2.startAnimation(cloud2_anim);
            cloud3.startAnimation(cloud3_anim);
            cloud4.startAnimation(cloud4_anim);
            cloud5.startAnimation(cloud5_anim);
            snowWeatherLayout.setVisibility(View.VISIBLE);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        } else if (weatherAnim.equals("21") || weatherAnim.equals("02")) {
            // "21" and "02" show overcast with moving clouds and no precipitation.
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloudStart.startAnimation(cloud1_anim_start);
            cloud1.startAnimation(cloud1_anim);
            cloud2.startAnimation(cloud2_anim);
            cloud3.startAnimation(cloud3_anim);
            cloud4.startAnimation(cloud4_anim);
            cloud5.startAnimation(cloud5_anim);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        } else if (weatherAnim.equals("03")) {
            // "03" is the cloud scene with the fog background.
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloudStart.startAnimation(cloud1_anim_start);
            cloud1.startAnimation(cloud1_anim);
            cloud2.startAnimation(cloud2_anim);
            cloud3.startAnimation(cloud3_anim);
            cloud4.startAnimation(cloud4_anim);
            cloud5.startAnimation(cloud5_anim);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_fog));
        } else if (weatherAnim.equals("10")) {
            // "10" shows only the moving clouds, without the overcast layer, on the cloudy
            // background.
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloudStart.startAnimation(cloud1_anim_start);
            cloud1.startAnimation(cloud1_anim);
            cloud2.startAnimation(cloud2_anim);
            cloud3.startAnimation(cloud3_anim);
            cloud4.startAnimation(cloud4_anim);
            cloud5.startAnimation(cloud5_anim);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_cloudy));
        } else if (weatherAnim.equals("11")) {
            // "11" shows the moving clouds over the moon at 0.3 opacity on the night background.
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloudStart.startAnimation(cloud1_anim_start);
            cloud1.startAnimation(cloud1_anim);
            cloud2.startAnimation(cloud2_anim);
            cloud3.startAnimation(cloud3_anim);
            cloud4.startAnimation(cloud4_anim);
            cloud5.startAnimation(cloud5_anim);
            moonImage.setAlpha(0.3f);
            moonWeatherLayout.setVisibility(View.VISIBLE);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_night));
        }

    }

    /**
     * Makes the information button open the air-quality explanation dialog.
     */
    private void infoAirQualityButton(View view){
        RelativeLayout informationButton = view.findViewById(R.id.informationButton);
        informationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, with no title, a transparent window
                // background and full-width layout; the OK button dismisses it.
                final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView (R.layout.custom_alert_dialog);

                Button ok = dialog.findViewById(R.id.okButton);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
            }
        });
    }

    /**
     * Picks the icon and "value label" text for the air-quality panel, for example 42 gives the
     * green leaf and "42" followed by the lowest level label.
     */
    private void airQualityImage(String aq) {
                ///////////Air Quality Level//////////////
                try {
                    // Both "-" and an empty string count as 0, and any parse failure is caught and
                    // printed, leaving the panel's previous image and text.
                    int airQuaLe = !aq.equals("-") && !aq.equals("") ? Integer.parseInt(aq) : 0;;
                    if (airQuaLe <= 50) {
                        airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_leaf_green_l));
                        airQualityText.setText(String.format("%d %s", airQuaLe , getResources().getString(R.string.aqi_level_0)));
                    } else if (airQuaLe >= 51 && airQuaLe <= 100) {
                        airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_leaf_yellow_l));
                        airQualityText.setText(String.format("%d %s", airQuaLe , getResources().getString(R.string.aqi_level_51)));
                    } else if (airQuaLe >= 101 && airQuaLe <= 150) {
                        airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_orange_factory_l));
                        airQualityText.setText(String.format("%d %s", airQuaLe , getResources().getString(R.string.aqi_level_101)));
                    } else if (airQuaLe >= 151 && airQuaLe <= 200) {
                        airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_red_factory_l));
                        airQualityText.setText(String.format("%d %s", airQuaLe , getResources().getString(R.string.aqi_level_151)));
                    } else if (airQuaLe >= 201 && airQuaLe <= 300) {
                        airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_purple_skull_l));
                        airQualityText.setText(String.format("%d %s", airQuaLe , getResources().getString(R.string.aqi_level_201)));
                    } else if (airQuaLe >= 301 && airQuaLe <= 2500) {
                        airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_brown_skull_l));
                        airQualityText.setText(String.format("%d %s", airQuaLe , getResources().getString(R.string.aqi_level_301)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }

    /**
     * Binds every view field from the inflated layout and loads the cloud animations; it runs on
     * each onCreateView, so the fields always point at the latest view tree.
     */
    private void initElements(final View view){
        weather_provider_logo_image = view.findViewById(R.id.weather_provider_logo_image);
        updated_at = view.findViewById(R.id.updated_at);
        temper = view.findViewById(R.id.temper);
        temp_min = view.findViewById(R.id.temp_min);
        temp_max = view.findViewById(R.id.temp_max);
        feelLike = view.findViewById(R.id.feelsLike);
        status = view.findViewById(R.id.status);
        sunrise  = view.findViewById(R.id.sunUp);
        sunset  = view.findViewById(R.id.sunDown);
        sunsetSunriseInName = view.findViewById(R.id.sunsetSunriseInName);
        sunsetInsunriseIn = view.findViewById(R.id.sunsetSunriseIn);
        airQualityText = view.findViewById(R.id.airQualityText);
        airImage = view.findViewById(R.id.airImage);
        daily_icon1  = view.findViewById(R.id.daily_icon1);
        daily_icon2  = view.findViewById(R.id.daily_icon2);
        daily_icon3  = view.findViewById(R.id.daily_icon3);
        daily_icon4  = view.findViewById(R.id.daily_icon4);
        daily_icon5  = view.findViewById(R.id.daily_icon5);
        daily_icon6  = view.findViewById(R.id.daily_icon6);
        daily_icon7  = view.findViewById(R.id.daily_icon7);
        details_icon6  = view.findViewById(R.id.details_icon6);
        details_icon8  = view.findViewById(R.id.details_icon8);
        firstDayD  = view.findViewById(R.id.firstDayD);
        secondDayD  = view.findViewById(R.id.secondDayD);
        thirdDayD  = view.findViewById(R.id.thirdDayD);
        fourthDayD  = view.findViewById(R.id.fourthDayD);
        fifthDayD  = view.findViewById(R.id.fifthDayD);
        sixDayD  = view.findViewById(R.id.sixDayD);
        sevenDayD  = view.findViewById(R.id.sevenDayD);
        dayDurationTime = view.findViewById(R.id.dayLightTime);
        nightUp  = view.findViewById(R.id.nightUp);
        nightDown  = view.findViewById(R.id.nightDown);
        nightTime  = view.findViewById(R.id.nightTime);

        ozone =  view.findViewById(R.id.ozone);
        ozoneExplain =  view.findViewById(R.id.ozoneExplain);
        uvIndex =  view.findViewById(R.id.uvIndex);
        elevation =  view.findViewById(R.id.elevation);
        visibility = view.findViewById(R.id.visibility);
        gmt = view.findViewById(R.id.gmt);
        nearestStation = view.findViewById(R.id.nearestStation);
        nearestStationName =  view.findViewById(R.id.nearestStationName);
        zodiac =  view.findViewById(R.id.zodiac);
        dewPoint =  view.findViewById(R.id.dewPoint);
        pricipitationLevel =  view.findViewById(R.id.pricipitationLevel);
        pricipitationLevelName =  view.findViewById(R.id.pricipitationLevelName);
        precipitationType =  view.findViewById(R.id.pricipitationExplain);
        uvIndexExplain = view.findViewById(R.id.uvIndexExplain);
        latitude  = view.findViewById(R.id.latitude);
        longitude  = view.findViewById(R.id.lontitude);
        moonPhase =  view.findViewById(R.id.moonPhase);
        firstDayName =  view.findViewById(R.id.firstDayName);
        secondDayName =  view.findViewById(R.id.secondDayName);
        thirdDayName =  view.findViewById(R.id.thirdDayName);
        fourthDayName =  view.findViewById(R.id.fourthDayName);
        fifthDayName =  view.findViewById(R.id.fifthDayName);
        sixDayName =  view.findViewById(R.id.sixDayName);
        sevenDayName =  view.findViewById(R.id.sevenDayName);
        firstDayValue =  view.findViewById(R.id.firstDayValue);
        secondDayValue = view.findViewById(R.id.secondDayValue);
        thirdDayValue =  view.findViewById(R.id.thirdDayValue);
        fourthDayValue = view.findViewById(R.id.fourthDayValue);
        fifthDayValue = view.findViewById(R.id.fifthDayValue);
        sixDayValue = view.findViewById(R.id.sixDayValue);
        sevenDayValue = view.findViewById(R.id.sevenDayValue);

        pressure = view.findViewById(R.id.pressure_value);
        humidity =  view.findViewById(R.id.humidity_value);
        windSpeed = view.findViewById(R.id.wind_value);
        windDir = view.findViewById(R.id.wind_name);
        cloudCover = view.findViewById(R.id.cloudcover_value);

        cloudcover_name =  view.findViewById(R.id.cloudcover_name);
        uvIndexName =  view.findViewById(R.id.uvIndexName);
        dewPointName = view.findViewById(R.id.dewPointName);
        mLine  =   view.findViewById(R.id.HourlyTemperatureView);
        mSunView = view.findViewById(R.id.SunView);
        mNightView = view.findViewById(R.id.NightView);
        moonWeatherLayout = view.findViewById(R.id.moonWeatherLayout);
        noAnimationBackground = view.findViewById(R.id.noAnimationBackground);
        weatherLayout = view.findViewById(R.id.WeatherLayout);
        cloudWeatherLayout = view.findViewById(R.id.cloudWeatherLayout);
        rainWeatherLayout = view.findViewById(R.id.rainWeatherLayout);
        overcastWeatherLayout = view.findViewById(R.id.overcastWeatherLayout);
        snowWeatherLayout = view.findViewById(R.id.snowWeatherLayout);
        sunWeatherLayout = view.findViewById(R.id.sunWeatherLayout);
        relativeLayout  = view.findViewById(R.id.temporary);
        air  = view.findViewById(R.id.air);





        // Each animation is loaded once per view creation and reused by weatherAnimation;
        // cloud_clear_anim comes from the separate cloud1_anim_start1 resource.
        cloudStart = view.findViewById(R.id.cloud1_anim_start);

        cloud1 = view.findViewById(R.id.cloud1);

        cloud2 = view.findViewById(R.id.cloud2);

        cloud3 = view.findViewById(R.id.cloud3);
        cloud4 = view.findViewById(R.id.cloud4);
        cloud5 = view.findViewById(R.id.cloud5);
        // Load the animation like this

        cloud1_anim_start = AnimationUtils.loadAnimation(getContext(), R.anim.cloud1_anim_start);

        cloud1_anim = AnimationUtils.loadAnimation(getContext(), R.anim.cloud1_anim);

        cloud2_anim = AnimationUtils.loadAnimation(getContext(), R.anim.cloud2_anim);

        cloud3_anim = AnimationUtils.loadAnimation(getContext(), R.anim.cloud3_anim);



        cloud4_anim = AnimationUtils.loadAnimation(getContext(), R.anim.cloud4_anim);

        cloud5_anim = AnimationUtils.loadAnimation(getContext(), R.anim.cloud5_anim);

        progress  = view.findViewById(R.id.progress);

        moonImage = view.findViewById(R.id.moonImage);
        moonImageP = view.findViewById(R.id.moonImageP);

        cloud_clear = view.findViewById(R.id.cloud_clear);

        cloud_clear_anim = AnimationUtils.loadAnimation(getContext(), R.anim.cloud1_anim_start1);
    }


    /**
     * Chooses one of twelve date bands from today's month and day, and writes its texts and icon
     * into the detail tile that otherwise shows distance or pollen.
     */
    private void zodiac() {
        long today = System.currentTimeMillis();
        final SimpleDateFormat sdfMMdd = new SimpleDateFormat("MMdd");
        // Month and day become one integer in the device's default zone, so 25 March formats as
        // "0325" and becomes 325.
        int zodiac1 = Integer.parseInt(sdfMMdd.format(today));
        nearestStationName.setText(getResources().getString(R.string.zodiac));

        zodiac.setVisibility(View.VISIBLE);

        // The first band wraps the year end: 105 for 5 January and 1225 for 25 December both land
        // here.
        if (zodiac1 <= 119 || zodiac1 >= 1222) {
            nearestStation.setText(getResources().getString(R.string.txt_1));
            zodiac.setText(getResources().getString(R.string.txt_1_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_1));

        }
        else if (120 <= zodiac1 && zodiac1 <= 218) {
            nearestStation.setText(getResources().getString(R.string.txt_2));
            zodiac.setText(getResources().getString(R.string.txt_2_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_2));
        }
        else if (219 <= zodiac1 && zodiac1 <= 320) {
            nearestStation.setText(getResources().getString(R.string.txt_3));
            zodiac.setText(getResources().getString(R.string.txt_3_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_3));
        }
        else if (321 <= zodiac1 && zodiac1 <= 420) {
            nearestStation.setText(getResources().getString(R.string.txt_4));
            zodiac.setText(getResources().getString(R.string.txt_4_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_4));
        }
        else if (421 <= zodiac1 && zodiac1 <= 520) {
            nearestStation.setText(getResources().getString(R.string.txt_5));
            zodiac.setText(getResources().getString(R.string.txt_5_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_5));
        }
        else if (521 <= zodiac1 && zodiac1 <= 621) {
            nearestStation.setText(getResources().getString(R.string.txt_6));
            zodiac.setText(getResources().getString(R.string.txt_6_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_6));
        }
        else if (622 <= zodiac1 && zodiac1 <= 722) {
            nearestStation.setText(getResources().getString(R.string.txt_7));
            zodiac.setText(getResources().getString(R.string.txt_7_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_7));
        }
        else if (723 <= zodiac1 && zodiac1 <= 822) {
            nearestStation.setText(getResources().getString(R.string.txt_8));
            zodiac.setText(getResources().getString(R.string.txt_8_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_8));
        }
        else if (823 <= zodiac1 && zodiac1 <= 922) {
            nearestStation.setText(getResources().getString(R.string.txt_9));
            zodiac.setText(getResources().getString(R.string.txt_9_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_9));
        }
        else if (923 <= zodiac1 && zodiac1 <= 1022) {
            nearestStation.setText(getResources().getString(R.string.txt_10));
            zodiac.setText(getResources().getString(R.string.txt_10_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_10));
        }
        else if (1023 <= zodiac1 && zodiac1 <= 1121) {
            nearestStation.setText(getResources().getString(R.string.txt_11));
            zodiac.setText(getResources().getString(R.string.txt_11_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_11));
        }
        else if (1023 <= zodiac1 && zodiac1 <= 1121) {
            nearestStation.setText(getResources().getString(R.string.txt_11));
            zodiac.setText(getResources().getString(R.string.txt_11_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_11));
        }
        else if (1122 <= zodiac1) {
            nearestStation.setText(getResources().getString(R.string.txt_12));
            zodiac.setText(getResources().getString(R.string.txt_12_));
            details_icon6.setImageDrawable(getResources().getDrawable(R.drawable.zo_12));
        }
    }
}
