/*
 * Shows one location's stored forecast in a pager page and redraws it whenever an update is
 * announced. onCreate reads the page index and registers a local broadcast receiver, then posts a
 * WeatherRefreshTask on the handler; each "UpdateWeatherData" broadcast posts a new task.
 * updateWeatherViews reads the cursor row at pageNumber and fills the text, icon, hourly grid,
 * sun, night and background views, using the mapping helpers below for labels. onCreateView must
 * have run first, because every helper writes into the view fields it looks up. Pull-to-refresh
 * either asks MainActivity for a location fix or starts or pings UpdateService, and the progress
 * bar it shows is hidden again by the receiver.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrarex.weatherappfree.data.HotelContract;
import app.weather.hourly.HourlyAdapter;
import app.weather.hourly.HourlyItem;


import com.talrarex.weatherappfree.CustomSwipeToRefresh;
import com.talrarex.weatherappfree.HourlyTemperatureView;
import com.talrarex.weatherappfree.MainActivity;
import com.talrarex.weatherappfree.NightView;
import com.talrarex.weatherappfree.R;
import com.talrarex.weatherappfree.SunView;
import com.talrarex.weatherappfree.UpdateService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every field is public and filled either in onCreate or onCreateView, so code outside the
 * fragment (such as the refresh task and the dialog listener, which both get this fragment) can
 * read and write the views directly.
 */
public class WeatherFragment extends Fragment {

    /**
     * Holds the most recently posted refresh task; it is replaced on each update broadcast rather
     * than reused.
     */
    public Runnable updateRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every refresh task is posted here with zero delay so it runs on that thread's next loop
     * pass.
     */
    public Handler handler = new Handler();
    /**
     * The "pre" preferences file, fetched in onCreateView and used by the pull-to-refresh listener
     * to store a decremented counter.
     */
    public SharedPreferences preferences;
    public Animation cloud1Animation;
    public Animation cloud1AnimStartAnimation;
    public Animation cloud2Animation;
    public Animation cloud3Animation;
    public Animation cloud4Animation;
    public Animation cloud5Animation;
    public Animation cloudClearAnimation;
    public ImageView moonImage;
    public ImageView moonPartialImage;
    public ProgressBar progressBar;
    public ImageView weatherProviderLogoImage;
    public GridView hourlyGridView;
    /**
     * Rebuilt on every hour of the hourly loop in updateWeatherViews, so it only ends up with all
     * 24 items after that loop has finished.
     */
    public HourlyAdapter hourlyAdapter;
    public TextView updatedAtText;
    public TextView temperatureText;
    public TextView tempMinText;
    public TextView tempMaxText;
    public TextView feelsLikeText;
    public TextView statusText;
    public ImageView airImage;
    public TextView airQualityText;
    public ImageView detailsIcon6Image;

    public TextView firstDayDateText;
    public TextView secondDayDateText;
    public TextView thirdDayDateText;
    public TextView fourthDayDateText;
    public TextView fifthDayDateText;
    public TextView sixDayDateText;
    public TextView sevenDayDateText;

    public TextView firstDayValueText;
    public TextView secondDayValueText;
    public TextView thirdDayValueText;
    public TextView fourthDayValueText;
    public TextView fifthDayValueText;
    public TextView sixDayValueText;
    public TextView sevenDayValueText;

    public TextView firstDayNameText;
    public TextView secondDayNameText;
    public TextView thirdDayNameText;
    public TextView fourthDayNameText;
    public TextView fifthDayNameText;
    public TextView sixDayNameText;
    public TextView sevenDayNameText;
    public ImageView dailyIcon1Image;
    public ImageView dailyIcon2Image;
    public ImageView dailyIcon3Image;
    public ImageView dailyIcon4Image;
    public ImageView dailyIcon5Image;
    public ImageView dailyIcon6Image;
    public ImageView dailyIcon7Image;
    public TextView pressureValueText;
    public TextView humidityValueText;
    public TextView windValueText;
    public TextView cloudCoverValueText;
    public TextView dewPointText;
    public TextView visibilityText;
    public TextView uvIndexText;
    public TextView zodiacText;

    public TextView ozoneText;
    public TextView sunUpText;
    public TextView sunDownText;
    public TextView elevationText;
    public TextView nearestStationText;
    public TextView nearestStationNameText;
    public TextView sunsetSunriseInText;
    public TextView sunsetSunriseInNameText;
    public TextView windNameText;
    public TextView uvIndexNameText;

    public TextView nightTimeText;
    public TextView nightDownText;
    public TextView nightUpText;
    public TextView dayLightTimeText;
    public TextView latitudeText;
    public TextView longitudeText;
    public TextView ozoneExplainText;
    public TextView dewPointNameText;
    public TextView precipitationLevelText;
    public TextView precipitationLevelNameText;
    public TextView gmtText;
    public TextView precipitationExplainText;
    public TextView moonPhaseText;
    public TextView uvIndexExplainText;

    public ImageView cloud1AnimStartImage, cloud1Image, cloud2Image, cloud3Image, cloud4Image, cloud5Image;
    public ImageView cloudClearImage;

    public HourlyTemperatureView hourlyTemperatureView;

    public SunView sunView;
    public NightView nightView;

    /**
     * Set as a side effect of moonPhaseName and read right after it to build the "moon_" drawable
     * name, so that call has to come before the drawable lookup.
     */
    public int moonPhaseIndex;
    public RelativeLayout temporaryLayout;
    public RelativeLayout moonWeatherLayout;
    public RelativeLayout noAnimationBackgroundLayout;
    public RelativeLayout weatherLayout;
    public RelativeLayout cloudWeatherLayout;
    public RelativeLayout rainWeatherLayout;
    public RelativeLayout overcastWeatherLayout;
    public RelativeLayout snowWeatherLayout;
    public RelativeLayout sunWeatherLayout;
    public RelativeLayout airLayout;

    /**
     * Read from the "pre" preferences with a default of 1; the pull-to-refresh listener stores
     * this value minus one back under the same key.
     */
    public int preferenceValue;
    /**
     * Row index into the weather cursor that this page shows; it stays 0 when the fragment has no
     * arguments.
     */
    public int pageNumber;
    public LocalBroadcastManager localBroadcastManager;
    /**
     * Only registered for the single "UpdateWeatherData" action, so the action check below matches
     * every broadcast this receiver gets.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("UpdateWeatherData")) {
                // A fresh task is built for each broadcast, and it replaces updateRunnable, so the
                // handler may hold several tasks if broadcasts arrive close together.
                updateRunnable = new WeatherRefreshTask(WeatherFragment.this); // new runnable
                handler.postDelayed(updateRunnable, 0);
                // Ends the busy state that onRefresh turned on. This is the only place the bar is
                // hidden again after a pull-to-refresh.
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens here and unregistration in onDestroy, so the receiver lives as long
        // as the fragment instance, across any view recreations in between.
        super.onCreate(savedInstanceState);

        // register update receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateWeatherData");
        localBroadcastManager.registerReceiver(updateReceiver, filter);

        // getArguments() returns null when no arguments were given; the resulting
        // NullPointerException is caught and pageNumber keeps its default 0, which selects the
        // first cursor row.
        try {
            pageNumber = getArguments().getInt("arg_page_number");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Gets the same key the refresh listener later writes preferenceValue - 1 into, so each
        // pull stores one less than the value read at creation.
        preferenceValue = getActivity().getSharedPreferences("pre", Context.MODE_PRIVATE).getInt("pre", 1);

        // init runnable and post it
        updateRunnable = new WeatherRefreshTask(this); // new runnable
        // A zero delay still defers the task to the handler's queue, so it runs after onCreate
        // returns rather than inside it.
        handler.postDelayed(updateRunnable, 0);
    }

    /**
     * Inflates the layout, binds every view field, loads the cloud animations and wires the
     * information button and pull-to-refresh. It returns before any data is drawn; the refresh
     * task fills the views later.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_weather, container, false);

        // init all views
        weatherProviderLogoImage = rootView.findViewById(R.id.weather_provider_logo_image);
        hourlyGridView = rootView.findViewById(R.id.hourlyGridView);
        updatedAtText = rootView.findViewById(R.id.updated_at);
        temperatureText = rootView.findViewById(R.id.temper);
        tempMinText = rootView.findViewById(R.id.temp_min);
        tempMaxText = rootView.findViewById(R.id.temp_max);
        feelsLikeText = rootView.findViewById(R.id.feelsLike);
        statusText = rootView.findViewById(R.id.status);
        sunUpText = rootView.findViewById(R.id.sunUp);
        sunDownText = rootView.findViewById(R.id.sunDown);

        sunsetSunriseInNameText = rootView.findViewById(R.id.sunsetSunriseInName);
        sunsetSunriseInText = rootView.findViewById(R.id.sunsetSunriseIn);
        airQualityText = rootView.findViewById(R.id.airQualityText);
        airImage = rootView.findViewById(R.id.airImage);

        dailyIcon1Image = rootView.findViewById(R.id.daily_icon1);
        dailyIcon2Image = rootView.findViewById(R.id.daily_icon2);
        dailyIcon3Image = rootView.findViewById(R.id.daily_icon3);
        dailyIcon4Image = rootView.findViewById(R.id.daily_icon4);
        dailyIcon5Image = rootView.findViewById(R.id.daily_icon5);
        dailyIcon6Image = rootView.findViewById(R.id.daily_icon6);
        dailyIcon7Image = rootView.findViewById(R.id.daily_icon7);

        detailsIcon6Image = rootView.findViewById(R.id.details_icon6);
        // detailsIcon8Image and the cloudCoverNameText local below are looked up but stay local,
        // so no other method can reach them.
        ImageView detailsIcon8Image = rootView.findViewById(R.id.details_icon8);

        firstDayDateText = rootView.findViewById(R.id.firstDayD);
        secondDayDateText = rootView.findViewById(R.id.secondDayD);
        thirdDayDateText = rootView.findViewById(R.id.thirdDayD);
        fourthDayDateText = rootView.findViewById(R.id.fourthDayD);
        fifthDayDateText = rootView.findViewById(R.id.fifthDayD);
        sixDayDateText = rootView.findViewById(R.id.sixDayD);
        sevenDayDateText = rootView.findViewById(R.id.sevenDayD);

        dayLightTimeText = rootView.findViewById(R.id.dayLightTime);
        nightUpText = rootView.findViewById(R.id.nightUp);
        nightDownText = rootView.findViewById(R.id.nightDown);
        nightTimeText = rootView.findViewById(R.id.nightTime);
        ozoneText = rootView.findViewById(R.id.ozone);
        ozoneExplainText = rootView.findViewById(R.id.ozoneExplain);
        uvIndexText = rootView.findViewById(R.id.uvIndex);
        elevationText = rootView.findViewById(R.id.elevation);
        visibilityText = rootView.findViewById(R.id.visibility);
        gmtText = rootView.findViewById(R.id.gmt);
        nearestStationText = rootView.findViewById(R.id.nearestStation);
        nearestStationNameText = rootView.findViewById(R.id.nearestStationName);
        zodiacText = rootView.findViewById(R.id.zodiac);
        dewPointText = rootView.findViewById(R.id.dewPoint);
        precipitationLevelText = rootView.findViewById(R.id.pricipitationLevel);
        precipitationLevelNameText = rootView.findViewById(R.id.pricipitationLevelName);
        precipitationExplainText = rootView.findViewById(R.id.pricipitationExplain);
        uvIndexExplainText = rootView.findViewById(R.id.uvIndexExplain);
        latitudeText = rootView.findViewById(R.id.latitude);
        longitudeText = rootView.findViewById(R.id.lontitude);
        moonPhaseText = rootView.findViewById(R.id.moonPhase);

        firstDayNameText = rootView.findViewById(R.id.firstDayName);
        secondDayNameText = rootView.findViewById(R.id.secondDayName);
        thirdDayNameText = rootView.findViewById(R.id.thirdDayName);
        fourthDayNameText = rootView.findViewById(R.id.fourthDayName);
        fifthDayNameText = rootView.findViewById(R.id.fifthDayName);
        sixDayNameText = rootView.findViewById(R.id.sixDayName);
        sevenDayNameText = rootView.findViewById(R.id.sevenDayName);

        firstDayValueText = rootView.findViewById(R.id.firstDayValue);
        secondDayValueText = rootView.findViewById(R.id.secondDayValue);
        thirdDayValueText = rootView.findViewById(R.id.thirdDayValue);
        fourthDayValueText = rootView.findViewById(R.id.fourthDayValue);
        fifthDayValueText = rootView.findViewById(R.id.fifthDayValue);
        sixDayValueText = rootView.findViewById(R.id.sixDayValue);
        sevenDayValueText = rootView.findViewById(R.id.sevenDayValue);
        pressureValueText = rootView.findViewById(R.id.pressure_value);
        humidityValueText = rootView.findViewById(R.id.humidity_value);
        windValueText = rootView.findViewById(R.id.wind_value);
        windNameText = rootView.findViewById(R.id.wind_name);
        cloudCoverValueText = rootView.findViewById(R.id.cloudcover_value);
        TextView cloudCoverNameText = rootView.findViewById(R.id.cloudcover_name);
        uvIndexNameText = rootView.findViewById(R.id.uvIndexName);
        dewPointNameText = rootView.findViewById(R.id.dewPointName);

        hourlyTemperatureView = rootView.findViewById(R.id.HourlyTemperatureView);
        sunView = rootView.findViewById(R.id.SunView);
        nightView = rootView.findViewById(R.id.NightView);

        moonWeatherLayout = rootView.findViewById(R.id.moonWeatherLayout);
        noAnimationBackgroundLayout = rootView.findViewById(R.id.noAnimationBackground);
        weatherLayout = rootView.findViewById(R.id.WeatherLayout);
        cloudWeatherLayout = rootView.findViewById(R.id.cloudWeatherLayout);
        rainWeatherLayout = rootView.findViewById(R.id.rainWeatherLayout);
        overcastWeatherLayout = rootView.findViewById(R.id.overcastWeatherLayout);
        snowWeatherLayout = rootView.findViewById(R.id.snowWeatherLayout);
        sunWeatherLayout = rootView.findViewById(R.id.sunWeatherLayout);
        temporaryLayout = rootView.findViewById(R.id.temporary);
        airLayout = rootView.findViewById(R.id.air);

        cloud1AnimStartImage = rootView.findViewById(R.id.cloud1_anim_start);
        cloud1Image = rootView.findViewById(R.id.cloud1);
        cloud2Image = rootView.findViewById(R.id.cloud2);
        cloud3Image = rootView.findViewById(R.id.cloud3);
        cloud4Image = rootView.findViewById(R.id.cloud4);
        cloud5Image = rootView.findViewById(R.id.cloud5);
        // Each cloud image gets its own Animation object; starting one Animation on two views
        // would make them share a single timeline.
        cloud1AnimStartAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud1_anim_start);
        cloud1Animation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud1_anim);
        cloud2Animation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud2_anim);
        cloud3Animation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud3_anim);
        cloud4Animation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud4_anim);
        cloud5Animation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud5_anim);
        progressBar = rootView.findViewById(R.id.progress);
        moonImage = rootView.findViewById(R.id.moonImage);
        moonPartialImage = rootView.findViewById(R.id.moonImageP);
        cloudClearImage = rootView.findViewById(R.id.cloud_clear);
        // The clear-sky cloud uses a separate animation resource from the cloud1 start animation,
        // even though both come from the cloud1 family of resources.
        cloudClearAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.cloud1_anim_start1);
        preferences = getActivity().getSharedPreferences("pre", Context.MODE_PRIVATE);

        // Custom dialog details
        rootView.findViewById(R.id.informationButton).setOnClickListener(new CustomDialogListener(this));

        // PullToRefresh
        CustomSwipeToRefresh mSwipeRefreshLayout = rootView.findViewById(R.id.pullToRefresh);
        // Handles a pull gesture: when online it marks the page busy and triggers a data fetch,
        // otherwise it shows a short no-internet toast. The spinner of the swipe layout is stopped
        // at the end in every case, and the separate progress bar stays up until the update
        // broadcast arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isOnline(getContext())) {
                    progressBar.setVisibility(View.VISIBLE);
                    // apply() writes asynchronously, so readers of "pre" may briefly still see the
                    // old value.
                    preferences.edit().putInt("pre", preferenceValue - 1).apply();
                    // The "autolocation" flag defaults to false, so without a stored choice the
                    // fixed-location path below is taken.
                    boolean cbValue = getActivity().getSharedPreferences("autolocation", Context.MODE_PRIVATE).getBoolean("autolocation", false);
                    final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    // Java's && binds tighter than ||, so this reads as autolocation on AND (GPS
                    // enabled OR network provider enabled); with autolocation on and both
                    // providers off, control falls to the else branch.
                    if (cbValue && manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || cbValue && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        ((MainActivity) getActivity()).requestLocationUpdates();
                    } else {
                        // Reached with autolocation on only when neither provider is enabled; the
                        // toast explains why no location update is requested, and the update still
                        // goes ahead using the stored location.
                        if (cbValue) {
                            Toast.makeText(getContext(), getString(R.string.notificationBarLocationMessage), Toast.LENGTH_LONG).show();
                        }
                        // A running service is nudged by a local broadcast instead of a second
                        // startService call; otherwise the service is started fresh.
                        if (AppUtils.isServiceRunning(UpdateService.class, getContext())) {
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("test_update_from_another_class"));
                        } else {
                            getContext().startService(new Intent(getContext(), UpdateService.class));
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                }
                // Stops the swipe spinner at once, since progress is shown by the separate
                // progress bar instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the registerReceiver in onCreate. Tasks already posted on the handler are not
        // removed here.
        super.onDestroy();
        // unregister receiver
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }

    // Air Quality Index
    public final String aqiLevelName(String aqiStr) {
        // Maps an AQI string onto one of six level names. "-" leaves aqi at 0, which lands in the
        // lowest band, as does any negative value; values above 2500 match no band and return the
        // empty string. Only NullPointerException is caught, so a non-numeric string throws
        // NumberFormatException to the caller. Example: "120" gives 120, which is in 101..150, so
        // aqi_level_101.
        int aqi = 0;
        String aqiLevel = "";
        try {
            if (!aqiStr.equals("-")) {
                aqi = Integer.parseInt(aqiStr);
            }
            if (aqi <= 50) {
                aqiLevel = getResources().getString(R.string.aqi_level_0);
            } else if (aqi >= 51 && aqi <= 100) {
                aqiLevel = getResources().getString(R.string.aqi_level_51);
            } else if (aqi >= 101 && aqi <= 150) {
                aqiLevel = getResources().getString(R.string.aqi_level_101);
            } else if (aqi >= 151 && aqi <= 200) {
                aqiLevel = getResources().getString(R.string.aqi_level_151);
            } else if (aqi >= 201 && aqi <= 300) {
                aqiLevel = getResources().getString(R.string.aqi_level_201);
            } else if (aqi >= 301 && aqi <= 2500) {
                aqiLevel = getResources().getString(R.string.aqi_level_301);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return aqiLevel;
    }

    // UV index risk level
    public final String uvExplanation(int uvInd) {
        // Buckets a whole UV index: below 3, 3 to 5, 6 or 7, 8 to 10, and anything 11 or higher
        // falls into the final else. Example: 7 selects the vusok string, and 11 selects ekstrem.
        String uvExp = "";
        if (uvInd < 3)
            uvExp = getResources().getString(R.string.nuz);
        else if (3 <= uvInd && uvInd <= 5)
            uvExp = getResources().getString(R.string.pom);
        else if (uvInd == 6 || uvInd == 7)
            uvExp = getResources().getString(R.string.vusok);
        else if (8 <= uvInd && uvInd <= 10)
            uvExp = getResources().getString(R.string.d_vus);
        else
            uvExp = getResources().getString(R.string.ekstrem);
        return uvExp;
    }

    /**
     * Sets the leaf or factory or skull icon and the "number level" text for the AQI string, with
     * the same bands as aqiLevelName. "-" and "" both count as 0 and show the green band, values
     * above 2500 leave both views unchanged, and any parse or resource error is printed and
     * swallowed. Example: "75" shows the yellow leaf and "75 " plus the aqi_level_51 text.
     */
    @SuppressLint("SetTextI18n")
    public final void updateAirQuality(String aqi) {
        try {
            int aqiNum = 0;
            if (!aqi.equals("-") && !aqi.equals("")) {
                aqiNum = Integer.parseInt(aqi);
            }
            if (aqiNum <= 50) {
                airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_leaf_green_l));
                airQualityText.setText(String.format("%d %s", aqiNum, getResources().getString(R.string.aqi_level_0)));
            } else if (aqiNum >= 51 && aqiNum <= 100) {
                airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_leaf_yellow_l));
                airQualityText.setText(String.format("%d %s", aqiNum, getResources().getString(R.string.aqi_level_51)));
            } else if (aqiNum >= 101 && aqiNum <= 150) {
                airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_orange_factory_l));
                airQualityText.setText(String.format("%d %s", aqiNum, getResources().getString(R.string.aqi_level_101)));
            } else if (aqiNum >= 151 && aqiNum <= 200) {
                airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_red_factory_l));
                airQualityText.setText(String.format("%d %s", aqiNum, getResources().getString(R.string.aqi_level_151)));
            } else if (aqiNum >= 201 && aqiNum <= 300) {
                airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_purple_skull_l));
                airQualityText.setText(String.format("%d %s", aqiNum, getResources().getString(R.string.aqi_level_201)));
            } else if (aqiNum >= 301 && aqiNum <= 2500) {
                airImage.setImageDrawable(getResources().getDrawable(R.drawable.aqi_brown_skull_l));
                airQualityText.setText(String.format("%d %s", aqiNum, getResources().getString(R.string.aqi_level_301)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws all data for this page from the content provider's cursor. The hourly and daily
     * columns hold bracketed, comma-separated lists that are flattened into arrays. The inner try
     * wraps the detail section, so a failure there is only logged, and the condition background
     * and status below still run. The cursor is closed in the finally block whatever happens.
     */
    @SuppressLint("SetTextI18n")
    public final void updateWeatherViews() {

        // unitsCAorUS defaults to true and chooses the metric-style labels and conversions used
        // below: mmHg, meters, km and the km/h-based wind strings.
        boolean unitsCAorUS = getActivity().getSharedPreferences("unitsCAorUS", Context.MODE_PRIVATE).getBoolean("unitsCAorUS", true);
        int[] hourlyTemps; // hourly temperature
        // Both arrays are fixed at 24 entries; the hourly loop fills one slot per hour and
        // requires the stored lists to have at least 24 items.
        hourlyTemps = new int[24];
        int[] hourlyPrecips; // hourly precipitation
        hourlyPrecips = new int[24];

        // Groups the seven per-day views into arrays so the loop can address day i by index rather
        // than by field name.
        ImageView[] dIcons = {dailyIcon1Image, dailyIcon2Image, dailyIcon3Image, dailyIcon4Image, dailyIcon5Image, dailyIcon6Image, dailyIcon7Image};
        TextView[] dDates = {firstDayDateText, secondDayDateText, thirdDayDateText, fourthDayDateText, fifthDayDateText, sixDayDateText, sevenDayDateText};
        TextView[] dNames = {firstDayNameText, secondDayNameText, thirdDayNameText, fourthDayNameText, fifthDayNameText, sixDayNameText, sevenDayNameText};
        TextView[] dValues = {firstDayValueText, secondDayValueText, thirdDayValueText, fourthDayValueText, fifthDayValueText, sixDayValueText, sevenDayValueText};

        // provider
        SharedPreferences weatherProviderPreferences = getActivity().getSharedPreferences("weatherProviderSource", Context.MODE_PRIVATE);
        // The stored count starts at 50, and each call writes back one less. Example: the first
        // call reads the default 50, uses 49 and stores 49; the next call uses 48. The query below
        // only runs while this decremented value is above 1.
        int providerSource = weatherProviderPreferences.getInt("weatherProviderSource", 50)-1;
        weatherProviderPreferences.edit().putInt("weatherProviderSource", providerSource).apply();

        // get db view
        Cursor c = null;
        // Queries the whole table without a projection or selection, so every row and column comes
        // back and the row for this page is picked by position below.
        if (providerSource > 1) {
            // query weather data
            c = getActivity().getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null,null);
        }

        // Column indexes are resolved by name once; getColumnIndex returns -1 for a missing
        // column, which makes the later getString or getInt call on it fail.
        try {
            // init indexes in cursor
            int temperatureIndex = c.getColumnIndex("temperature");
            int conditionsIndex = c.getColumnIndex("conditions");
            int hourlyTempIndex = c.getColumnIndex("hourlyTemp");
            int dailyTempHighIndex = c.getColumnIndex("dailyTempHight");
            int dailyTempLowIndex = c.getColumnIndex("dailyTempLow");
            int feelsLikeTempIndex = c.getColumnIndex("feelsLike");
            int humidityIndex = c.getColumnIndex("humidity");
            int precipIntensityIndex = c.getColumnIndex("precipIntensity");
            int precipTypeIndex = c.getColumnIndex("precipType");
            int dewPointIndex = c.getColumnIndex("dewPoint");
            int nearestStationIndex = c.getColumnIndex("nearestStation");
            int preciptationIndex = c.getColumnIndex("preciptation");
            int visibilityIndex = c.getColumnIndex("visibility");
            int uvIndexIndex = c.getColumnIndex("uvIndex");
            int coordIndex = c.getColumnIndex("coord");
            int GMTIndex = c.getColumnIndex("GMT");
            int elevationIndex = c.getColumnIndex("elevation");
            int pressureIndex = c.getColumnIndex("pressure");
            int windIndex = c.getColumnIndex("windSpeed");
            int windDirIndex = c.getColumnIndex("windDir");
            int cloudCoverIndex = c.getColumnIndex("cloudCover");
            int hourlyIconIndex = c.getColumnIndex("hourlyConditions");
            int hourlyTimeIndex = c.getColumnIndex("hourlyTime");
            int hourlyWindIndex = c.getColumnIndex("hourlyWindSpeed");
            int aqiIndex = c.getColumnIndex("aqi");
            int updatedAtIndex = c.getColumnIndex("updated");
            int precipProbabilityIndex = c.getColumnIndex("hourlyPrecip");
            int dailyIconIndex = c.getColumnIndex("dailyIcon");
            int dailyDateIndex = c.getColumnIndex("dailyDate");
            int sunriseIndex = c.getColumnIndex("sunrise");
            int sunsetIndex = c.getColumnIndex("sunset");
            int timeZoneIndex = c.getColumnIndex("timeZone");
            int moonriseIndex = c.getColumnIndex("moonrise");
            int moonsetIndex = c.getColumnIndex("moonset");
            int dailyMoonIndex = c.getColumnIndex("dailyMoon");

            // move to this page's row
            c.moveToPosition(pageNumber);

            // init split array
            String hourlyPrecipString = c.getString(precipProbabilityIndex).replaceAll("[\\]\\[ ]+", "");
            String[] hourlyPrecip = hourlyPrecipString.split(",");
            String hourlyIconString = c.getString(hourlyIconIndex).replaceAll("[\\]\\[ ]+", "");
            String[] hourlyIcon = hourlyIconString.split(",");
            String hourlyTimeString = c.getString(hourlyTimeIndex).replaceAll("[\\]\\[ ]+", "");
            String[] hourlyTime = hourlyTimeString.split(",");
            String hourlyWindString = c.getString(hourlyWindIndex).replaceAll("[\\]\\[ ]+", "");
            String[] hourlyWind = hourlyWindString.split(",");
            String hTempString = c.getString(hourlyTempIndex).replaceAll("[\\]\\[ ]+", "");
            String[] hTemp = hTempString.split(",");
            String dHiTempString = c.getString(dailyTempHighIndex).replaceAll("[\\]\\[ ]+", "");
            String[] dHiTemp = dHiTempString.split(",");
            String dLowTempString = c.getString(dailyTempLowIndex).replaceAll("[\\]\\[ ]+", "");
            String[] dLowTemp = dLowTempString.split(",");
            String iconDailyString = c.getString(dailyIconIndex).replaceAll("[\\]\\[ ]+", "");
            String[] dailyIcon = iconDailyString.split(",");
            String dailyDateString = c.getString(dailyDateIndex).replaceAll("[\\]\\[ ]+", "");
            String[] dailyDate = dailyDateString.split(",");
            // Weekday and day-month names use the app locale and the device's default time zone,
            // because none of these three formatters gets the location's zone, apart from sdfDate
            // just below.
            SimpleDateFormat sdfWeekName = new SimpleDateFormat("EEEE", AppUtils.getAppLocale());
            SimpleDateFormat sdfDateName = new SimpleDateFormat("d MMMM", AppUtils.getAppLocale());
            SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm", AppUtils.getAppLocale());
            SimpleDateFormat sdfDateLastUpdate;
            // Follows the device's 24-hour setting, so the last-updated stamp reads like "Mon
            // 14:05" or "Mon 2:05 PM".
            if (DateFormat.is24HourFormat(getContext())) {
                sdfDateLastUpdate = new SimpleDateFormat("EE HH:mm", AppUtils.getAppLocale());
            } else {
                sdfDateLastUpdate = new SimpleDateFormat("EE h:mm a", AppUtils.getAppLocale());
            }
            // set time zone
            sdfDate.setTimeZone(TimeZone.getTimeZone(c.getString(timeZoneIndex)));

            // get the number provider
            SharedPreferences weatherProviderPreferencesStr = getActivity().getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
            // Selects which provider-specific fields are shown further down (zodiac, pollen,
            // station distance, precipitation probability) and which logo drawable is used; it
            // defaults to 3 when never set.
            int weatherProvider = weatherProviderPreferencesStr.getInt("weatheProvider", 3);

            // weather icon style
            SharedPreferences weatherIconStyle = getActivity().getSharedPreferences("weatherIcon", Context.MODE_PRIVATE);
            // The icon style is a drawable name prefix, defaulting to "sm_". Hourly and daily
            // icons are found by joining it with a condition code, for example "sm_" plus "10"
            // gives the drawable "sm_10".
            String weatherIconPath = weatherIconStyle.getString("weatherIcon", "sm_");

            // weather wind
            SharedPreferences weatherWindPreferences = getActivity().getSharedPreferences("windSwitch", Context.MODE_PRIVATE);
            // True selects the m/s-style wind string in formatWindSpeed, and false keeps the raw
            // value with the km/h or miles string; the same flag is used for the hourly wind
            // texts.
            boolean windSwitchPreferences = weatherWindPreferences.getBoolean("windSwitch", false); // km/h or m/s

            // weather hourly wind
            SharedPreferences weatherHourlyWindPrefs = getActivity().getSharedPreferences("hourlyWindSwitch", Context.MODE_PRIVATE);
            // When false, every hourly item gets an empty wind text.
            boolean hourlyWindSwitchPreferences = weatherHourlyWindPrefs.getBoolean("hourlyWindSwitch", false);

            List<HourlyItem> hItems = new ArrayList<>();
            // l walks the daily lists starting at entry 1, so slot 0 of the seven-day strip shows
            // daily entry 1 and entry 0 is kept for today's high and low. k starts one ahead at 2
            // but only advances from the second slot on, so it equals l whenever it is used.
            int k = 2;
            int l = 1;
            // One pass per hour, 0 to 23. Each pass fills the temperature and precipitation
            // arrays, adds one hourly grid item, and during the first seven passes also fills one
            // day of the daily strip. The daily lists need entries 0 to 7, eight in all.
            for (int i = 0; i < 24; i++) {

                // A non-numeric or missing hourly entry throws here, outside the inner try, so
                // only the finally block runs and the rest of the screen is left untouched.
                hourlyTemps[i] = Integer.parseInt(hTemp[i]);
                hourlyPrecips[i] = Integer.parseInt(hourlyPrecip[i]);

                // Hour 0 gets the fixed "moon_5" drawable and empty texts instead of its own data,
                // so the grid's first cell never reflects the stored hour-0 icon or precipitation.
                if (i < 1) {
                    // first hour gets a placeholder icon
                    @SuppressLint("DiscouragedApi") int defaultHourlyIcon = getResources().getIdentifier("moon_5", "drawable",
                            "com.talrarex.weatherappfree");
                    hItems.add(new HourlyItem("", "", defaultHourlyIcon));
                } else {

                    // set hourly precipitation, wind and icon
                    String precipText = hourlyPrecips[i] + "%";
                    String windOfDay = "";
                    // The length check keeps a shorter wind list from throwing; hours past its end
                    // simply show no wind.
                    if (hourlyWindSwitchPreferences && i < hourlyWind.length) {
                        windOfDay = formatWindSpeed(windSwitchPreferences, unitsCAorUS, hourlyWind[i]);
                    }
                    // getIdentifier returns 0 when no drawable with that name exists in the app
                    // package, so an unknown condition code gives an item without a valid icon
                    // instead of an exception.
                    @SuppressLint("DiscouragedApi") int imageOfDay = getResources().getIdentifier(weatherIconPath + hourlyIcon[i], "drawable",
                            "com.talrarex.weatherappfree");
                    hItems.add(new HourlyItem(precipText, windOfDay, imageOfDay));
                    // hourly view day weather icon and their info
                    hourlyAdapter = new HourlyAdapter(getActivity(), R.layout.hourly_weather_icons_drawer_item, hItems);
                    hourlyGridView.setAdapter(hourlyAdapter);
                }
                // next 7 days details
                if (i < 7) {

                    // Writes "high°/low°" for daily entry l. Example: with l = 3, dHiTemp[3] =
                    // "21" and dLowTemp[3] = "12", the text is "21°/12°".
                    dValues[i].setText(String.format(Locale.US, "%s°/%s°", dHiTemp[l], dLowTemp[l]));

                    // next days
                    if (i >= 1) {
                        // The weekday text is capitalised by hand, taking the first character
                        // upper-cased plus the rest, then joined with the day's condition
                        // description. Example: "tuesday" and condition "02" give "Tuesday • "
                        // plus the cloudy string. Slot 0 is skipped here and labelled after the
                        // loop.
                        dNames[i].setText(String.format(Locale.US, "%s%s • %s", sdfWeekName.format(Long.parseLong(dailyDate[k])).substring(0, 1).toUpperCase(), sdfWeekName.format(Long.parseLong(dailyDate[k])).substring(1), weatherDescription(dailyIcon[k])));
                        k++;
                    }

                    dDates[i].setText(sdfDateName.format(Long.parseLong(dailyDate[l])));
                    @SuppressLint("DiscouragedApi") int nextDaysOfWeekIcon = getResources().getIdentifier(weatherIconPath + dailyIcon[l], "drawable",
                            "com.talrarex.weatherappfree");
                    dIcons[i].setImageResource(nextDaysOfWeekIcon);
                    // l is advanced last, after the date and icon for this slot have been drawn,
                    // so each slot reads one daily entry.
                    l++;
                }
            }
            // Slot 0 is always labelled with the "tomorrow" string and daily entry 1's
            // description, matching the l = 1 start of the loop.
            dNames[0].setText(String.format("%s • %s", getResources().getString(R.string.tomorrow), weatherDescription(dailyIcon[1])));

            // current weather
            temperatureText.setText(String.format(Locale.US, "%d°", (int) Math.round(c.getDouble(temperatureIndex))));
            // Entry 0 of the daily high and low lists is taken as today's range for the header.
            tempMaxText.setText(String.format("%s°", Integer.parseInt(dHiTemp[0])));
            tempMinText.setText(String.format("%s°", Integer.parseInt(dLowTemp[0])));
            feelsLikeText.setText(getString(R.string.feelTemperature) + c.getString(feelsLikeTempIndex) + "°");
            humidityValueText.setText(String.format("%s %%", c.getString(humidityIndex)));
            // With unitsCAorUS the stored pressure is multiplied by 0.750064 and cut to an int by
            // the cast, so 1013 becomes 759.81 and shows as 759 with the mmHg label; otherwise the
            // raw value is shown with the hPa label.
            pressureValueText.setText(String.format(Locale.US,"%d%s", (int) (c.getInt(pressureIndex) * (unitsCAorUS ? 0.750064 : 1)), (unitsCAorUS ? getResources().getString(R.string.mmHg) : getResources().getString(R.string.hpa))));
            cloudCoverValueText.setText(String.format("%s %%", c.getString(cloudCoverIndex)));
            // The current wind uses the same formatter as the hourly items, with the same two unit
            // flags.
            windValueText.setText(formatWindSpeed(windSwitchPreferences, unitsCAorUS, c.getString(windIndex)));
            // The direction in degrees is turned into a compass name by windDirection and placed
            // into the wind_name format string.
            windNameText.setText(getString(R.string.wind_name, windDirection(c.getInt(windDirIndex))));
            // Sunrise and sunset are stored as "HH:mm" text; the 24-hour device setting shows them
            // as stored, and otherwise WeatherApi.convertTimeFormat rewrites them.
            sunUpText.setText(DateFormat.is24HourFormat(getContext()) ? c.getString(sunriseIndex) : WeatherApi.convertTimeFormat(c.getString(sunriseIndex)));
            sunDownText.setText(DateFormat.is24HourFormat(getContext()) ? c.getString(sunsetIndex) : WeatherApi.convertTimeFormat(c.getString(sunsetIndex)));
            // The update timestamp column holds epoch milliseconds, and it is formatted with the
            // device's time zone, not the location's.
            String updatedAt = sdfDateLastUpdate.format(c.getLong(updatedAtIndex));
            updatedAtText.setText(updatedAt);
            // current time
            long currentDateLong = System.currentTimeMillis();
            // sun view
            sunView.setCurrent(currentDateLong);
            // night view
            nightView.setTime(currentDateLong);
            // sun view time
            sunView.setTimeZone(c.getString(timeZoneIndex));
            // night view time
            nightView.setTimeZone(c.getString(timeZoneIndex));

            try {
                // Removing the colon turns "06:45" into the int 645, the HHmm-style value the sun
                // view is given.
                sunView.setSunrise(Integer.parseInt(c.getString(sunriseIndex).replaceAll(":", "")));
                sunView.setSunset(Integer.parseInt(c.getString(sunsetIndex).replaceAll(":", "")));

                nightView.setStartTime(c.getString(moonriseIndex));
                nightView.setEndTime(c.getString(moonsetIndex));

                int sHour;
                int sMin;
                int rHour;
                int rMin;
                int cHour;
                int cMin;

                // These formatters use the location's time zone, so cHour and cMin below are the
                // current clock time at the forecast location, which keeps the countdowns
                // consistent with the stored sunrise and sunset.
                SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
                sdfHour.setTimeZone(TimeZone.getTimeZone(c.getString(timeZoneIndex)));
                SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
                sdfMin.setTimeZone(TimeZone.getTimeZone(c.getString(timeZoneIndex)));
                // Both times are split on ":" and trimmed; a value without a colon makes the [1]
                // index throw, which drops to the logging catch.
                String[] sSplit = (c.getString(sunsetIndex).split(":"));
                String[] rSplit = (c.getString(sunriseIndex).split(":"));
                sHour = Integer.parseInt(sSplit[0].trim());
                sMin = Integer.parseInt(sSplit[1].trim());
                rHour = Integer.parseInt(rSplit[0].trim());
                rMin = Integer.parseInt(rSplit[1].trim());
                cHour = Integer.parseInt(sdfHour.format(currentDateLong));
                cMin = Integer.parseInt(sdfMin.format(currentDateLong));

                // Minute and hour differences below borrow 60 minutes or 24 hours, using these two
                // constants.
                int midnightH = 24;
                int midnightMin = 60;
                // day
                int hr = sHour - rHour;
                // When sunset's hour is earlier than sunrise's, the difference is taken the other
                // way round so the hour count stays positive.
                if (hr < 0) {
                    hr = rHour - sHour;
                }
                // One hour is borrowed when sunrise minutes exceed sunset minutes, and dayMin adds
                // 60 in that case. Example: sunrise 06:45 and sunset 18:30 give hr 12, dayHour 11,
                // dayMin 30 - 45 + 60 = 45, that is 11 h 45 min of daylight.
                int dayHour = hr - (rMin > sMin ? 1 : 0);
                int dayMin = sMin - rMin + (sMin < rMin ? midnightMin : 0);

                // night
                int nightMin = midnightMin - dayMin;
                // Night is 24 h minus daylight, borrowing an hour whenever daylight has minutes.
                // From the 11 h 45 min example: nightMin = 60 - 45 = 15 and nightHour = 24 - 11 -
                // 1 = 12, giving 12 h 15 min.
                int nightHour = midnightH - dayHour - (dayMin == 0 ? 0 : 1);
                // When daylight is a whole number of hours, nightMin comes out as 60; it is reset
                // to 0, and nightHour then used no borrow, so 10 h of day gives 14 h 0 min of
                // night.
                if (nightMin == midnightMin) {
                    nightMin = 0;
                }
                // time left until sunset
                int sunSetH = sHour - cHour;
                // Hours to sunset, less one when the current minutes have passed sunset's minutes.
                // Example: now 14:50, sunset 18:30 gives 4 - 1 = 3 hours. When the current hour is
                // past the sunset hour, the reversed difference is used instead; that value is
                // only shown outside daylight, where the sunrise branch is displayed.
                if (sunSetH < 0) {
                    sunSetH = cHour - sHour - (cMin > sMin ? 1 : 0);
                } else {
                    sunSetH = sunSetH - (cMin > sMin ? 1 : 0);
                }
                // Minutes to sunset, borrowing 60 when needed: 30 - 50 + 60 = 40, so the 14:50
                // example shows 3 h 40 min.
                int sunSetM = sMin - cMin;
                if (sMin < cMin) {
                    sunSetM = sMin + midnightMin - cMin;
                }
                // time left until sunrise, borrowing an hour when the minutes have passed
                int minuteCarry = cMin > rMin ? midnightMin : 0;
                // The hour wraps past midnight by adding 24 when the current hour is later than
                // sunrise's, and one hour is borrowed when the current minutes exceed sunrise's.
                // Example: now 23:50, sunrise 06:45 gives carry 60, hours 6 + 24 - 23 - 1 = 6,
                // minutes 45 + 60 - 50 = 55, so 6 h 55 min.
                int sunUpH = rHour + (cHour > rHour ? midnightH : 0) - cHour - minuteCarry / midnightMin;
                int sunUpM = rMin + minuteCarry - cMin;

                // Sunrise, sunset and the current local time are compared as HHmm ints, for
                // example 645 < 1450 < 1830, which is valid because all three are on the same
                // 24-hour clock.
                SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                sdf.setTimeZone(TimeZone.getTimeZone(c.getString(timeZoneIndex)));
                int sunsetHHmm = Integer.parseInt(c.getString(sunsetIndex).replaceAll(":", ""));
                int sunriseHHmm = Integer.parseInt(c.getString(sunriseIndex).replaceAll(":", ""));
                int currentHHmm = Integer.parseInt(sdf.format(currentDateLong));

                // sunset in or sunrise in calculate time
                if (sunriseHHmm < currentHHmm && currentHHmm < sunsetHHmm) {
                    // Strictly between sunrise and sunset shows the sunset countdown; exactly at
                    // either time, or outside that window, shows the sunrise countdown. Zero hours
                    // drops the hour part, as in "40 min".
                    sunsetSunriseInNameText.setText(getResources().getString(R.string.sunsetIn));
                    sunsetSunriseInText.setText(sunSetH != 0 ? sunSetH + " " + getResources().getString(R.string.hour) + " " + sunSetM + " " + getResources().getString(R.string.min) : sunSetM + " " + getResources().getString(R.string.min));
                } else {
                    sunsetSunriseInNameText.setText(getResources().getString(R.string.sunriseIn));
                    sunsetSunriseInText.setText(sunUpH != 0 ? sunUpH + " " + getResources().getString(R.string.hour) + " " + sunUpM + " " + getResources().getString(R.string.min) : sunUpM + " " + getResources().getString(R.string.min));
                }
                // night and daylight length
                nightTimeText.setText(nightHour + " " + getResources().getString(R.string.hour) + " " + nightMin + " "
                        + getResources().getString(R.string.min));
                // Both lengths are written as "H hour M min" using the localized hour and min
                // strings, even when the hour count is 0.
                dayLightTimeText.setText(dayHour + " " + getResources().getString(R.string.hour) +
                        " " + dayMin + " " + getResources().getString(R.string.min));

                try {
                    // Moonrise and moonset get their own try so that a bad moon time only loses
                    // these two texts and not the rest of the detail section. In 12-hour mode any
                    // ":null" left in the converted text is removed.
                    nightUpText.setText(DateFormat.is24HourFormat(getContext()) ? c.getString(moonriseIndex) : WeatherApi.convertTimeFormat(c.getString(moonriseIndex)).replaceAll(":null", ""));
                    nightDownText.setText(DateFormat.is24HourFormat(getContext()) ? c.getString(moonsetIndex) : WeatherApi.convertTimeFormat(c.getString(moonsetIndex)).replaceAll(":null", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // View temperature for the all day
                // set temperature time
                hourlyTemperatureView.setHourlyTime(hourlyTime);
                // set average
                double sum = 0; // temp
                // The sum covers all 24 hourly temperatures, including hour 0, whose grid item is
                // a placeholder.
                for (int i = 0; i < 24; i++) {
                    sum += hourlyTemps[i];
                }
                // average temperature scaled by 1.37
                hourlyTemperatureView.setSum((sum / 24) * 1.37);
                hourlyTemperatureView.setHourlyTemp(hourlyTemps);
                // set next info about temperature
                int[] nextHourTemps = {hourlyTemps[1], hourlyTemps[2],
                        hourlyTemps[3], hourlyTemps[4],
                        hourlyTemps[5], hourlyTemps[6],
                        hourlyTemps[7], hourlyTemps[8],
                        hourlyTemps[9], hourlyTemps[10],
                        hourlyTemps[11], hourlyTemps[12],
                        hourlyTemps[13], hourlyTemps[14],
                        hourlyTemps[15], hourlyTemps[16],
                        hourlyTemps[17], hourlyTemps[18],
                        hourlyTemps[19], hourlyTemps[20],
                        hourlyTemps[21], hourlyTemps[22],
                        hourlyTemps[23], hourlyTemps[23]};
                // The array given to the chart is shifted one hour ahead, so each slot i holds
                // hour i+1, and the final slot repeats hour 23 to keep the length at 24.
                hourlyTemperatureView.setRightArr(nextHourTemps);
                // invalidate view
                hourlyTemperatureView.refresh();
                // refresh SunView and NightView
                sunView.refresh();
                nightView.refresh();

                // air quality
                String[] airArr = c.getString(aqiIndex).trim().split(",");
                // The air column is "pm2.5,pm10"-style text split on commas; a "-" in the first
                // value hides the whole air panel, and any other value is drawn by
                // updateAirQuality.
                if(!airArr[0].equals("-")) {
                    airLayout.setVisibility(View.VISIBLE);
                    updateAirQuality(airArr[0]);
                } else{
                    airLayout.setVisibility(View.GONE);
                }

                // The elevation label is meters when unitsCAorUS is true and feet otherwise; the
                // stored number is shown as is, with no conversion.
                elevationText.setText(c.getInt(elevationIndex) + " " + (unitsCAorUS ? getResources().getString(R.string.meter) : getResources().getString(R.string.feet)));
                // The ozone row reuses the first air value and shows its AQI level name, so a "-"
                // gives the lowest band's name.
                ozoneText.setText(aqiLevelName(airArr[0]));
                // Needs a second comma-separated air value; with only one, the [1] index throws
                // and the logging catch skips everything after it, including coordinates, moon and
                // logo.
                ozoneExplainText.setText("pm2.5: " + airArr[0] + ", pm10: " + airArr[1]);
                // Provider 1 relabels the UV row with the "max" string; other providers keep the
                // layout's label.
                if(weatherProvider == 1) {
                    uvIndexNameText.setText(getResources().getString(R.string.max));
                }
                // Dew point and visibility are read as floats and printed with a fixed US-locale
                // decimal point, so 12.345 shows as "12.3°" and the visibility as "12.35" with km
                // or miles.
                dewPointText.setText(String.format(Locale.US,"%.1f", c.getFloat(dewPointIndex)) + "°");
                uvIndexText.setText(c.getString(uvIndexIndex));
                // The UV column is read twice: as raw text for the value and as an int for the
                // risk band from uvExplanation.
                uvIndexExplainText.setText(uvExplanation(c.getInt(uvIndexIndex)));
                visibilityText.setText(String.format(Locale.US,"%.2f", c.getFloat(visibilityIndex)) + " " + (unitsCAorUS ? getResources().getString(R.string.km) : getResources().getString(R.string.miles)));
                gmtText.setText("GMT " + c.getString(GMTIndex));
                // The station slot is shared: providers 1, 4, 5 and 6 show today's zodiac sign
                // there, provider 3 shows a pollen level with an allergy icon, and every other
                // provider shows the nearest-station distance.
                if (weatherProvider == 1 || weatherProvider == 4 || weatherProvider == 5 || weatherProvider == 6) {
                    // Zodiac  sign
                    updateZodiac();
                } else if (weatherProvider == 3) {
                    // Provider 3 stores a pollen count in the nearestStation column, which
                    // pollenLevel turns into a named band.
                    nearestStationNameText.setText(getResources().getString(R.string.grass_pollen));
                    nearestStationText.setText(pollenLevel(c.getInt(nearestStationIndex)));
                    detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.details_allergy));
                } else {
                    // The distance is printed with three US-locale decimals and the same km or
                    // miles label as visibility.
                    nearestStationText.setText(String.format(Locale.US,"%.3f", c.getFloat(nearestStationIndex)) + " " + (unitsCAorUS ? getResources().getString(R.string.km) : getResources().getString(R.string.miles)));
                }
                // Providers 5 and 6 show a precipitation percentage from the precipitation column
                // and hide the explanation text; all others show the intensity column in
                // millimeters.
                if(weatherProvider == 5) {
                    precipitationLevelNameText.setText(getString(R.string.precip_prob));
                    precipitationLevelText.setText(c.getString(preciptationIndex) + " %");
                    precipitationExplainText.setVisibility(View.GONE);
                } else if(weatherProvider == 6) {
                    precipitationLevelNameText.setText(getString(R.string.precip_prob));
                    precipitationLevelText.setText(c.getString(preciptationIndex) + " %");
                    precipitationExplainText.setVisibility(View.GONE);
                    // Provider 6 also overwrites the visibility value already set above with the
                    // no-data string and renames the dew point label to the soil temperature
                    // string.
                    visibilityText.setText(getString(R.string.nodataloaded));
                    dewPointNameText.setText(getString(R.string.soil_temp));
                } else {
                    precipitationLevelText.setText(String.format(Locale.US,"%.3f", c.getFloat(precipIntensityIndex)) + " " + getResources().getString(R.string.millimeter));
                }
                // The coordinate column is "lat,lon" text; each part is parsed as a float and
                // printed with seven decimals.
                String coord = c.getString(coordIndex);
                String[] elementsCoord = coord.split(",");
                latitudeText.setText(String.format(Locale.US,"%.7f",Float.parseFloat(elementsCoord[0])));
                longitudeText.setText(String.format(Locale.US,"%.7f",Float.parseFloat(elementsCoord[1])));

                // moonPhaseName sets moonPhaseIndex as it returns the name, and the next lookup
                // builds "moon_1" to "moon_8" from it, so these two steps must stay in this order.
                moonPhaseText.setText(moonPhaseName(c.getInt(dailyMoonIndex)));
                @SuppressLint("DiscouragedApi") int moonIcon = getResources().getIdentifier("moon_" + moonPhaseIndex, "drawable",
                        "com.talrarex.weatherappfree");
                moonPartialImage.setImageResource(moonIcon);
                // weather provider logo
                @SuppressLint("DiscouragedApi") int weatherProviderLogo = getResources().getIdentifier("logo_weatherprovider_"+weatherProvider, "drawable", "com.talrarex.weatherappfree");
                // The logo drawable is found by joining the provider number to the name, for
                // example provider 3 gives "logo_weatherprovider_3"; a provider without such a
                // drawable gets resource id 0.
                weatherProviderLogoImage.setImageResource(weatherProviderLogo);
            } catch (Exception e) {
                // Any failure in the detail section is only logged, so the views already set keep
                // their values and the background and status below are still drawn.
                Log.e("mSunView", "" + e);
            }

            // current condition drives the background
            String condition = c.getString(conditionsIndex);
            // hide all views
            sunWeatherLayout.setVisibility(View.GONE);
            // Every condition layout is hidden first, so updateBackground only has to turn on the
            // ones for the current code and no layout is left over from an earlier draw.
            cloudWeatherLayout.setVisibility(View.GONE);
            noAnimationBackgroundLayout.setVisibility(View.GONE);
            rainWeatherLayout.setVisibility(View.GONE);
            overcastWeatherLayout.setVisibility(View.GONE);
            snowWeatherLayout.setVisibility(View.GONE);
            moonWeatherLayout.setVisibility(View.GONE);
            // Weather animation on/off
            boolean animationPreferences = getActivity().getSharedPreferences("animationWeather", Context.MODE_PRIVATE).getBoolean("animationWeather", true);
            // With animation off only the static background is shown, and the condition code is
            // still used for the status text.
            if (animationPreferences) {
                updateBackground(condition);
            } else {
                noAnimationBackgroundLayout.setVisibility(View.VISIBLE);
            }
            // The status text falls back to the no-data string when the condition column is null;
            // an unknown code gives an empty description from weatherDescription.
            if (c.getString(conditionsIndex) == null) {
                statusText.setText(getResources().getString(R.string.weather_no_data_));
            } else {
                statusText.setText(weatherDescription(c.getString(conditionsIndex)));
            }
        } finally {
            // close db
            c.close();
        }

        // collapse the temporary layout
        temporaryLayout.getLayoutParams().height = 0;
        temporaryLayout.getLayoutParams().width = 0;

        // mark first start done
        getActivity().getSharedPreferences("firstStart", Context.MODE_PRIVATE).edit().putBoolean("firstStart", false).apply();
    }

    // Pollen level
    public final String pollenLevel(int pollenLevel) {
        // Buckets a pollen count: below 26, 26 to 51, 52 to 73, 74 to 100, 101 to 127, and
        // everything from 128 up. Example: 90 selects the moderate string.
        String pollenLevelName = "";
        if (pollenLevel < 26)
            pollenLevelName = getResources().getString(R.string.none);
        else if (26 <= pollenLevel && pollenLevel <= 51)
            pollenLevelName = getResources().getString(R.string.very_low);
        else if (52 <= pollenLevel && pollenLevel <= 73)
            pollenLevelName = getResources().getString(R.string.low);
        else if (74 <= pollenLevel && pollenLevel <= 100)
            pollenLevelName = getResources().getString(R.string.moderate);
        else if (101 <= pollenLevel && pollenLevel <= 127)
            pollenLevelName = getResources().getString(R.string.hight);
        else
            pollenLevelName = getResources().getString(R.string.very_hight);
        return pollenLevelName;
    }

    // Name the phases of the Moon
    public final String moonPhaseName(int moonPhase) {
        // Maps a day-of-cycle number to a phase name and to moonPhaseIndex 1 to 8. The single days
        // 8, 15 and 23 are quarters or full, and the ranges between them are crescents or gibbous;
        // 0, 1, 30 and above, and negatives all fall to new moon with index 1. Example: 12 gives
        // waxing gibbous and index 4.
        String moonPhaseName = "";

        // The ranges are inclusive on both ends and leave no gap from 2 to 29, so every value in
        // that span sets an index from 2 to 8.
        if (2 <= moonPhase && moonPhase <= 7) {
            moonPhaseName = getResources().getString(R.string.moon_waxingcrescent);
            moonPhaseIndex = 2;
        } else if (moonPhase == 8) {
            moonPhaseName = getResources().getString(R.string.moon_firstquarter);
            moonPhaseIndex = 3;
        } else if (9 <= moonPhase && moonPhase <= 14) {
            moonPhaseName = getResources().getString(R.string.moon_waxinggibbous);
            moonPhaseIndex = 4;
        } else if (moonPhase == 15) {
            moonPhaseName = getResources().getString(R.string.moon_full);
            moonPhaseIndex = 5;
        } else if (16 <= moonPhase && moonPhase <= 22) {
            moonPhaseName = getResources().getString(R.string.moon_waninggibbous);
            moonPhaseIndex = 6;
        } else if (moonPhase == 23) {
            moonPhaseName = getResources().getString(R.string.moon_lastquarter);
            moonPhaseIndex = 7;
        } else if (24 <= moonPhase && moonPhase <= 29) {
            moonPhaseName = getResources().getString(R.string.moon_waningcrescent);
            moonPhaseIndex = 8;
        } else {
            moonPhaseName = getResources().getString(R.string.moon_newmoon);
            moonPhaseIndex = 1;
        }

        return moonPhaseName;
    }

    // format wind speed in the chosen units
    public final String formatWindSpeed(boolean isUnitsKmOrMs,boolean isUnitsCAorUS, String windSpeed) {
        // Returns the empty string when the speed text does not parse, because the exception is
        // only logged.
        String speedFormat = "";
        try {
            // 0.277777778 is one over 3.6 and 0.621371192 is the miles-to-km ratio; the names of
            // these locals do not change what they multiply.
            double windConversionsKnots = 0.277777778;
            double windConversionsMiles = 0.621371192;
            // Three outcomes: the m/s-style flag with unitsCAorUS multiplies by 0.277777778, so
            // "10" gives "2.8"; the flag without it first divides by 0.621371192, so "10" gives
            // 16.09 and then "4.5"; without the flag the raw text is placed into the km/h or miles
            // string unchanged.
            speedFormat = isUnitsKmOrMs? (isUnitsCAorUS ? getString(R.string.wind_speed_s, String.format(Locale.US, "%.1f", Double.parseDouble(windSpeed) * windConversionsKnots)) : getString(R.string.wind_speed_s, String.format(Locale.US, "%.1f", (Double.parseDouble(windSpeed) / windConversionsMiles)*windConversionsKnots))) : getString((isUnitsCAorUS ? R.string.wind_speed : R.string.wind_speed_miles), windSpeed);
        } catch (Exception e) {
            Log.e("hour", e + "");
        }
        return speedFormat;
    }

    /**
     * Turns on the layouts and animations for one condition code and sets the gradient behind
     * them. It relies on updateWeatherViews having hidden every layout first, and a code that
     * matches no branch leaves them all hidden and the background unchanged.
     */
    public final void updateBackground(String conditionIcon) {
        // Code "01" shows the moon at full opacity on the night gradient, while "11" further down
        // shows it at 0.3 alpha together with the clouds.
        if (conditionIcon.equals("01")) {
            moonWeatherLayout.setVisibility(View.VISIBLE); // show moon view
            moonImage.setAlpha(1.0f); // full moon image alpha
            // getDrawable(int) on Resources is the deprecated overload without a theme; it is used
            // for every background in this method.
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_night));
        } else if (conditionIcon.equals("00")) {
            sunWeatherLayout.setVisibility(View.VISIBLE);
            cloudClearImage.startAnimation(cloudClearAnimation);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_clear_day));
        } else if (conditionIcon.equals("09") || conditionIcon.equals("12") || conditionIcon.equals("22") || conditionIcon.equals("07") || conditionIcon.equals("04")) {
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            rainWeatherLayout.setVisibility(View.VISIBLE);
            cloud1AnimStartImage.startAnimation(cloud1AnimStartAnimation);
            cloud1Image.startAnimation(cloud1Animation);
            cloud2Image.startAnimation(cloud2Animation);
            cloud3Image.startAnimation(cloud3Animation);
            cloud4Image.startAnimation(cloud4Animation);
            cloud5Image.startAnimation(cloud5Animation);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        } else if (conditionIcon.equals("14")) {
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloud1AnimStartImage.startAnimation(cloud1AnimStartAnimation);
            cloud1Image.startAnimation(cloud1Animation);
            cloud2Image.startAnimation(cloud2Animation);
            cloud3Image.startAnimation(cloud3Animation);
            cloud4Image.startAnimation(cloud4Animation);
            cloud5Image.startAnimation(cloud5Animation);
            snowWeatherLayout.setVisibility(View.VISIBLE);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        } else if (conditionIcon.equals("02") || conditionIcon.equals("21")) {
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloud1AnimStartImage.startAnimation(cloud1AnimStartAnimation);
            cloud1Image.startAnimation(cloud1Animation);
            cloud2Image.startAnimation(cloud2Animation);
            cloud3Image.startAnimation(cloud3Animation);
            cloud4Image.startAnimation(cloud4Animation);
            cloud5Image.startAnimation(cloud5Animation);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        } else if (conditionIcon.equals("03")) {
            overcastWeatherLayout.setVisibility(View.VISIBLE);
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloud1AnimStartImage.startAnimation(cloud1AnimStartAnimation);
            cloud1Image.startAnimation(cloud1Animation);
            cloud2Image.startAnimation(cloud2Animation);
            cloud3Image.startAnimation(cloud3Animation);
            cloud4Image.startAnimation(cloud4Animation);
            cloud5Image.startAnimation(cloud5Animation);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_fog));
        } else if (conditionIcon.equals("10")) {
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloud1AnimStartImage.startAnimation(cloud1AnimStartAnimation);
            cloud1Image.startAnimation(cloud1Animation);
            cloud2Image.startAnimation(cloud2Animation);
            cloud3Image.startAnimation(cloud3Animation);
            cloud4Image.startAnimation(cloud4Animation);
            cloud5Image.startAnimation(cloud5Animation);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_cloudy));
        } else if (conditionIcon.equals("11")) {
            cloudWeatherLayout.setVisibility(View.VISIBLE);
            cloud1AnimStartImage.startAnimation(cloud1AnimStartAnimation);
            cloud1Image.startAnimation(cloud1Animation);
            cloud2Image.startAnimation(cloud2Animation);
            cloud3Image.startAnimation(cloud3Animation);
            cloud4Image.startAnimation(cloud4Animation);
            cloud5Image.startAnimation(cloud5Animation);
            // show moon view
            moonImage.setAlpha(0.3f);
            moonWeatherLayout.setVisibility(View.VISIBLE);
            weatherLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_night));
        }
    }

    // Weather description
    public final String weatherDescription(String conditionIcon) {
        // Maps a condition code to its description string. "10" and "11" share one string, and any
        // code not listed, including "", returns "". A null code throws NullPointerException,
        // because a switch on a String calls hashCode on it.
        switch (conditionIcon) {
            case "01":
                return getResources().getString(R.string.weather_clear_night_01);
            case "00":
                return getResources().getString(R.string.weather_sunny_00);
            case "10":
            case "11":
                return getResources().getString(R.string.weather_part_cloudy_day_10_11);
            case "02":
                return getResources().getString(R.string.weather_cloudy_2);
            case "14":
                return getResources().getString(R.string.weather_snowy_14);
            case "03":
                return getResources().getString(R.string.weather_foggy_3);
            case "12":
                return getResources().getString(R.string.weather_drizzle_2);
            case "07":
                return getResources().getString(R.string.weather_thunder_7);
            case "09":
                return getResources().getString(R.string.weather_rainy_8);
            case "21":
                return getResources().getString(R.string.weather_windy_21);
            case "22":
                return getResources().getString(R.string.weather_hail_22);
            case "04":
                return getResources().getString(R.string.weather_tornado);
            default:
                return "";
        }
    }

    // Wind direction
    public final String windDirection(int degrees) {
        // Sectors are roughly 45 degrees wide, starting at 24. The range from 337 to 23, 360 and
        // above, and negative values all fall to north in the final else. Example: 200 is inside
        // 159..203, so south.
        String windDirection = "";
        if (24 <= degrees && degrees <= 68) {
            windDirection = getResources().getString(R.string.wind_ne);
        } else if (69 <= degrees && degrees <= 113) {
            windDirection = getResources().getString(R.string.wind_e);
        } else if (114 <= degrees && degrees <= 158) {
            windDirection = getResources().getString(R.string.wind_se);
        } else if (159 <= degrees && degrees <= 203) {
            windDirection = getResources().getString(R.string.wind_s);
        } else if (204 <= degrees && degrees <= 248) {
            windDirection = getResources().getString(R.string.wind_sw);
        } else if (249 <= degrees && degrees <= 293) {
            windDirection = getResources().getString(R.string.wind_w);
        } else if (294 <= degrees && degrees <= 336) {
            windDirection = getResources().getString(R.string.wind_nw);
        } else {
            windDirection = getResources().getString(R.string.wind_n);
        }
        return windDirection;
    }


    /**
     * Picks a sign from today's month and day on the device clock and default time zone, not the
     * location's, and writes its name, text and icon into the station slot shared with pollen and
     * distance.
     */
    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    public final void updateZodiac() {
        long now = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        // Formatting as "MMdd" and parsing gives one comparable number: March 5 becomes "0305",
        // which is 305 and falls in 219..320, the third branch.
        int systemTime = Integer.parseInt(sdf.format(now));

        app.core.shared.util.AppUtils.setTextFromResource(this, R.string.zodiac, nearestStationNameText);
        zodiacText.setVisibility(View.VISIBLE);

        // The first branch wraps around the year end, covering 1222 to 1231 and 101 to 119
        // together.
        if(systemTime <= 119 || systemTime >= 1222){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_1, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_1_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_1));
        } else if (120 <= systemTime && systemTime <= 218){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_2, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_2_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_2));
        } else if (219 <= systemTime && systemTime <= 320){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_3, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_3_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_3));
        } else if (321 <= systemTime && systemTime <= 420){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_4, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_4_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_4));
        } else if (421 <= systemTime && systemTime <= 520){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_5, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_5_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_5));
        } else if (521 <= systemTime && systemTime <= 621){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_6, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_6_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_6));
        } else if (622 <= systemTime && systemTime <= 722){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_7, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_7_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_7));
        } else if (723 <= systemTime && systemTime <= 822){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_8, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_8_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_8));
        } else if (823 <= systemTime && systemTime <= 922){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_9, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_9_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_9));
        } else if (923 <= systemTime && systemTime <= 1022){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_10, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_10_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_10));
        } else if (1023 <= systemTime && systemTime <= 1121){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_11, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_11_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_11));
        } else if(systemTime >= 1122){
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_12, nearestStationText);
            app.core.shared.util.AppUtils.setTextFromResource(this, R.string.txt_12_, zodiacText);
            detailsIcon6Image.setImageDrawable(getResources().getDrawable(R.drawable.zo_12));
        }
    }

}
