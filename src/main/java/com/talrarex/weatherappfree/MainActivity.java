/*
 * Runs the main weather screen: a ViewPager with one WeatherFragment page per saved city, a row of
 * dot indicators, address and street labels, and a navigation bar tinted from each city's stored
 * condition code. onCreate reads SharedPreferences flags and the content provider rows, waits for
 * a MainProxyLoader thread, then wires the pager and its page listener. A location fix flows from
 * locationCallback into saveLatLng and ReverseGeocodeTask, which writes the resolved place back to
 * the provider and then starts or notifies UpdateService. An "UpdateWeatherData" local broadcast
 * makes loadAddress rebuild the addresses, streets and conditions lists, which share index
 * positions with the pager pages.
 */
package com.talrarex.weatherappfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DataSetObserver;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.AppUtils;
import app.ui.LocationPromptListener;
import app.ui.LocationResultHandler;
import app.ui.MainAdListener;
import app.ui.MainProxyLoader;
import app.ui.NoOpCallback;
import app.ui.WeatherFragment;
import com.talrarex.weatherappfree.data.HotelContract;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.ads.AdView;
import com.talrarex.weatherappfree.meteodata.AccuWeather;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult; results carrying any other request code get only the
     * superclass handling.
     */
    public int permissionRequestCode =44;
    public ProgressBar progressBar;
    public WeatherPagerAdapter pagerAdapter;
    public FusedLocationProviderClient locationClient;
    public LinearLayout sliderDotsLayout;
    /**
     * Parallel lists indexed by pager position: loadAddress adds one entry per provider row in
     * cursor order, so index i in each list describes the same city. ReverseGeocodeTask replaces
     * entry 0 of streets and addresses.
     */
    public ArrayList<String> addresses, streets, conditions;
    /**
     * Filled only when cityCount > 1; with a single city every element stays null.
     */
    public ImageView[] dots;
    /**
     * cityCount is read from "calcCities" once in onCreate and sizes dots; currentPosition tracks
     * the selected page so the broadcast receiver refreshes that page's labels.
     */
    public int currentPosition = 0, cityCount;
    /**
     * primarySource and secondarySource reach ReverseGeocodeTask as its second and third arguments
     * and are split on ':' there; sourceSettings is split on ':' in onCreate and its first two
     * fields are parsed as ints.
     */
    public String primarySource="", secondarySource="",sourceSettings="";
    public ViewPager viewPager;
    public TextView addressText, streetText;
    /**
     * Cursor row that receives the device's own location in both saveLatLng and
     * ReverseGeocodeTask.
     */
    public static final int DEFAULT_POSITION = 0;
    public SharedPreferences animationPrefs;
    /**
     * Written to the "weatheProvider" preference on first launch; ReverseGeocodeTask reads that
     * preference with the same fallback of 3 and treats 5 as the AccuWeather case.
     */
    public int defaultProvider = 3;
    public String providerName = "";
    public LocalBroadcastManager localBroadcastManager;
    public AdView adView;
    /**
     * Compared with the AdView's ad unit id in onCreate to choose which sourceSettings field is
     * stored.
     */
    public String adUnitIdForSource="";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addresses = new ArrayList<>();
        streets = new ArrayList<>();
        conditions = new ArrayList<>();
        // Registered before anything else in onCreate and unregistered in onDestroy, so the
        // receiver is active for the whole life of the activity.
        registerLBM();

        progressBar = findViewById(R.id.progress);

        SharedPreferences defaultProviderPreferences = getSharedPreferences("absolutellyFirst", Context.MODE_PRIVATE);
        // Defaults to true, so the first-launch block below runs until it stores false.
        boolean checkFirst = defaultProviderPreferences.getBoolean("absolutellyFirst", true);

        animationPrefs = getSharedPreferences("animationWeather", Context.MODE_PRIVATE);
        boolean enable = animationPrefs.getBoolean("animationWeather", true);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MainProxyLoader mainProxyLoader = new MainProxyLoader(this);


        // start followed directly by join makes onCreate block until MainProxyLoader finishes, as
        // if it ran inline; on interruption the stack trace is printed and setup continues.
        Thread t = new Thread(mainProxyLoader);
        t.start();

        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (checkFirst) {
            // On first launch a row holding only an empty timeServer is inserted, giving the
            // provider a row 0 that saveLatLng and ReverseGeocodeTask look up at DEFAULT_POSITION.
            ContentValues values = new ContentValues();
            values.put("timeServer", "");
            getContentResolver().insert(HotelContract.GuestEntry.CONTENT_URI, values);

            SharedPreferences providerPrefs = getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
            providerPrefs.edit().putInt("weatheProvider", defaultProvider).apply();

            SharedPreferences providerNamePrefs = getSharedPreferences("weatheProviderName", Context.MODE_PRIVATE);
            // providerName is stored as it stands at this point in onCreate.
            providerNamePrefs.edit().putString("weatheProviderName", providerName).apply();
            // Cleared only after the inserts and preference writes above, so the block runs once.
            defaultProviderPreferences.edit().putBoolean("absolutellyFirst", false).apply();
        }

        setTransparentWindow(getWindow(), this);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        RelativeLayout relativeLayout = findViewById(R.id.main_layout);
        addressText = findViewById(R.id.address);
        streetText = findViewById(R.id.street);


        SharedPreferences showCaseEnabled = getSharedPreferences("firstStart", Context.MODE_PRIVATE);
        boolean firstStart = showCaseEnabled.getBoolean("firstStart", true);

        SharedPreferences source = getSharedPreferences("weatherProviderSource", Context.MODE_PRIVATE);
        String[] apiKeysSource = sourceSettings.split(":");

        if(AppUtils.isOnline(this)){
            // Only while online: when the stored value, defaulting to field 1, exceeds 63076, it
            // is replaced by field 1 if the AdView's ad unit id equals adUnitIdForSource,
            // otherwise by field 0.
            if(source.getInt("weatherProviderSource", Integer.parseInt(apiKeysSource[1]))>63076){
                String defaultAdUnitId = adView.getAdUnitId();
                source.edit().putInt("weatherProviderSource", Integer.parseInt((defaultAdUnitId.equals(adUnitIdForSource)?apiKeysSource[1]:apiKeysSource[0]))).apply();
            }
        }

        ImageView menu = findViewById(R.id.imageMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                // CLEAR_TOP brings an existing SettingsActivity forward and drops activities above
                // it; this activity is not finished here, unlike the add button below.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ImageView add = findViewById(R.id.imageAdd);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CitiesRecyclerList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing means the next MainActivity is created afresh, so it rereads
                // "calcCities" and rebuilds dots and pages for the edited city list.
                MainActivity.this.finish();

            }
        });

        if (firstStart) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setTitle(R.string.required_permissions);
            builder.setMessage(R.string.required_permissions_text_ten);
            // LocationPromptListener receives the OK press.
            builder.setPositiveButton("OK", new LocationPromptListener(this));
            builder.show();
        }

        SharedPreferences cityCountPreferences = getSharedPreferences("calcCities", Context.MODE_PRIVATE);
        // Defaults to 1 when nothing is stored; the pager's getCount reads the same key on each
        // call, while dots is sized once from this value.
        cityCount = cityCountPreferences.getInt("calcCities", 1);


        sliderDotsLayout = findViewById(R.id.sliderDots);
        dots = new ImageView[cityCount];


        // With one city no dots are created, so dots[0] stays null and the active-dot step below
        // ends in its catch.
        if (cityCount > 1) {
            for (int i = 0; i < cityCount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(getApplicationContext().getDrawable(R.drawable.nonactive_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 8 on each side, none above or below.
                params.setMargins(8, 0, 8, 0);

                sliderDotsLayout.addView(dots[i], params);
            }
        }

        SharedPreferences fromEditRecycler = getSharedPreferences("fromEditorOrRecyclerList", Context.MODE_PRIVATE);
        boolean fromEdit = fromEditRecycler.getBoolean("fromEditorOrRecyclerList", false);

        SharedPreferences prePosition = getSharedPreferences("pre", Context.MODE_PRIVATE);
        int previousPosition = prePosition.getInt("pre", 0);


        // Returning from the editor or city list restores the saved "pre" page; any other start
        // opens page 0.
        currentPosition = fromEdit ? previousPosition : 0;

        //set selected dot
        try {
            dots[currentPosition].setImageDrawable(getApplicationContext().getDrawable(R.drawable.active_dot));
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager());

        // Only on a fresh start; loadAddress(0) both refills the three lists and returns page 0's
        // address, so it has to run before streets.get(0).
        if (savedInstanceState == null) {
            try {
                addressText.setText(loadAddress(0).trim());
                streetText.setText(streets.get(0).trim());
                if (enable) {
                    setNavbarColor(0);
                }
            } catch (Exception e) {
                Log.e("setNavbarColor", e + "");
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // Up to six pages on each side of the current one stay alive, so nearby cities' fragments
        // are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(6);

        if (fromEdit) {
            // Called after setAdapter so the pager already has pages to select.
            viewPager.setCurrentItem(previousPosition);
            try {
                addressText.setText(addresses.get(previousPosition).trim());
                streetText.setText(streets.get(previousPosition).trim());
                if (enable) {
                    setNavbarColor(previousPosition);
                }
            } catch (Exception e) {
                // Falls back one page when the saved position is past the end of the list, for
                // example after the last city was deleted. The first page has none before it.
                if (previousPosition > 0) {
                    addressText.setText(addresses.get(previousPosition - 1).trim());
                    streetText.setText(streets.get(previousPosition - 1).trim());
                    if (enable) {
                        setNavbarColor((previousPosition - 1));
                    }
                }
                Log.e("MainAct_addres", e + "");
            }

            // Reset so the next start opens on page 0 unless the flag is set again.
            fromEditRecycler.edit().putBoolean("fromEditorOrRecyclerList", false).apply();
        }


        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Updated first so weatherUpdateReceiver refreshes the page now on screen.
                currentPosition = i;
                try {
                    addressText.setText(addresses.get(i).trim());
                    streetText.setText(streets.get(i).trim());
                    // Read from preferences on every selection instead of using the enable value
                    // captured earlier in onCreate.
                    if (animationPrefs.getBoolean("animationWeather", true)) {
                        setNavbarColor(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every dot is reset before the selected one is marked, so exactly one dot shows
                // as active.
                for (int i1 = 0; i1 < cityCount; i1++) {
                    dots[i1].setImageDrawable(getApplicationContext().getDrawable(R.drawable.nonactive_dot));
                }

                dots[i].setImageDrawable(getApplicationContext().getDrawable(R.drawable.active_dot));
            }
        };
        // register the page change listener on the pager
        viewPager.addOnPageChangeListener(pageChangeListener);

        // tell the pager that the adapter's data set changed
        pagerAdapter.notifyDataSetChanged();



        // initialize the mobile ads SDK
        NoOpCallback callback = new NoOpCallback(this);
        MobileAds.initialize(this, callback);

        // The listener is attached after loadAd was already called near the top of onCreate.
        adView.setAdListener(new MainAdListener(this));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Granted: shows the progress bar, asks for the last known location and stores
            // autolocation true. Denied or an empty result: stores false, opens the city list and
            // finishes this activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Hidden again by weatherUpdateReceiver once refreshed data arrives.
                progressBar.setVisibility(View.VISIBLE);

                // request the last known location; the result is handled by LocationResultHandler
                locationClient.getLastLocation().addOnCompleteListener(new LocationResultHandler(this));
                SharedPreferences auto = getSharedPreferences("autolocation", Context.MODE_PRIVATE);
                auto.edit().putBoolean("autolocation", true).apply();


            } else {
                SharedPreferences auto = getSharedPreferences("autolocation", Context.MODE_PRIVATE);
                auto.edit().putBoolean("autolocation", false).apply();
                Intent intent = new Intent(this, CitiesRecyclerList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            }
        }
    }


    /**
     * Clears and rebuilds all three lists from the provider, tints the bar for page i, then
     * returns addresses.get(i). A route row such as "Main St, Ely, UK" adds " Ely" to addresses
     * and "Main St" to streets; a non-route row "Ely, UK" adds "Ely" to addresses and " UK" to
     * streets. Callers trim the leading spaces. If i is past the end, the return throws
     * IndexOutOfBoundsException; each caller in this class wraps the call in a try.
     */
    public String loadAddress(int i) {
        addresses.clear();
        streets.clear();
        conditions.clear();
        Cursor c = getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);
        try {
            int conditions_Index = c.getColumnIndex("conditions");
            int country_city_route_index = c.getColumnIndex("country_city_route");
            int place_type_index = c.getColumnIndex("placetype");
            while (c.moveToNext()) {

                conditions.add(c.getString(conditions_Index));

                // The null test guards equals; a row with a null placetype takes the non-route
                // branch.
                if (c.getString(place_type_index) != null && c.getString(place_type_index).equals("route")) {
                    if (c.getString(place_type_index).equals("route")) {
                        addresses.add(splitPart(c.getString(country_city_route_index),1));
                        streets.add(c.getString(country_city_route_index).split(",")[0]);
                    }

                } else {
                    addresses.add(splitPart(c.getString(country_city_route_index),0));
                    streets.add(splitPart(extractLocality(c.getString(country_city_route_index)), 0));
                }
            }
            // Tinting has its own try so an out-of-range i skips only the colour while the lists
            // stay filled.
            try {
                if (animationPrefs.getBoolean("animationWeather", true)) {
                    setNavbarColor(i);
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e("setNavbarColor", e + "");
            }

        } catch (Exception e) {
            Log.e("setNavbar", e + " ");
        } finally {
            c.close();
        }
        return addresses.get(i);
    }

    private void registerLBM() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateWeatherData");
        localBroadcastManager.registerReceiver(weatherUpdateReceiver, intentFilter);
    }

    public BroadcastReceiver weatherUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent.getAction().equals("UpdateWeatherData")) {
                try {
                    // Reloads every list and shows the labels for the page now on screen.
                    addressText.setText(loadAddress(currentPosition).trim());
                    streetText.setText(streets.get(currentPosition).trim());

                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e("Display_GPS", e + "");
                }
            }
        }
    };

    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // the most recent location is the last one in the result
            List<Location> locations = locationResult.getLocations();
            Location location = locations.size() == 0 ? null : locations.get(locations.size() - 1);
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Coordinates are stored in row 0 before geocoding starts, so they stay saved even if
            // the lookup fails.
            saveLatLng(lat, lng, DEFAULT_POSITION);
            ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask();
            // Produces "lat,lng", for example "51.5,-0.12"; doInBackground splits it back on the
            // comma.
            String latlng = lat + "," + lng;
            reverseGeocodeTask.execute(latlng,primarySource,secondarySource);
        }
    };


    /**
     * Reads RequestNumber from cursor row editID and writes "lat,lng" into coord for the
     * WEATHER_URI rows carrying that RequestNumber. If the cursor has no row at editID, getString
     * throws CursorIndexOutOfBoundsException, which is caught, and nothing is updated.
     */
    private void saveLatLng(final double lat, final double lng, int editID) {

        String[] projection = new String[]{"RequestNumber"};
        Cursor c = getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, projection, null, null, null);
        int idIndex = c.getColumnIndex("RequestNumber");
        c.moveToPosition(editID);

        try {
            ContentValues cv = new ContentValues();
            String id = c.getString(idIndex);
            cv.put("coord", lat + "," + lng);
            getContentResolver().update(AppUtils.WEATHER_URI, cv, "RequestNumber= ?", new String[]{id});
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
    }

    /**
     * The lint check is suppressed, so callers must already hold location permission; nothing here
     * verifies it.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1500L)
                .setFastestInterval(3000L)
                .setNumUpdates(1);
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // register locationCallback for location updates on the current looper
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Read-modify-write on the window flags: on ORs the bits in, off clears only those bits with
     * AND NOT, and every other flag keeps its value.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Lets content draw under the system bars and makes both bars fully transparent. Translucent
     * status is cleared because the status bar colour has no effect while that flag is set.
     * setNavbarColor later replaces the navigation bar colour.
     */
    public static void setTransparentWindow(Window window, Activity activity) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flags);
        MainActivity.setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        window.setStatusBarColor(0x00000000);
        window.setNavigationBarColor(0x00000000);
    }

    /**
     * Takes "lat,lng", the primary source string and the secondary source string. In the
     * background it calls a reverse-geocoding service, builds a comma-separated place description,
     * writes it to the provider, and then starts or notifies UpdateService on the main thread.
     */
    public class ReverseGeocodeTask extends AsyncTask<String, Void, String> {
        public ArrayList<String> address = new ArrayList<>();

        @Override
        public String doInBackground(String... strings) {

            SharedPreferences selectedProvider = getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
            int providerInt = selectedProvider.getInt("weatheProvider", 3);
            SharedPreferences first = getSharedPreferences("firstStart", Context.MODE_PRIVATE);
            boolean firstStart = first.getBoolean("firstStart", true);

            // Local aliases: streets and locality are the activity's own lists, and their entry 0
            // is replaced here on the background thread.
            ArrayList<String> address = this.address;
            ArrayList<String> streets = MainActivity.this.streets;
            ArrayList<String> locality = MainActivity.this.addresses;
            String[] splitLatLng;
            // Kept only when the response has no city, town, village or state_district.
            String localityString = "unknown location";

            SharedPreferences server = getSharedPreferences("server", Context.MODE_PRIVATE);
            int call = server.getInt("server", 0);
            String[] settings = strings[1].split(":");
            String[] serverSources = strings[2].split(":");


            String placeType = "";
            String urlGeocodeAPI = "";
            try {

                // A "server" value of 0 selects the primary source's sixth field; any other value
                // selects the secondary's.
                String baseUrl = call == 0 ? settings[5] : serverSources[5];
                splitLatLng = strings[0].split(",");
                // The selected field is appended directly after the path, followed by lat, lon and
                // the default locale, for example "en_US", with JSON output.
                urlGeocodeAPI = "https://us1.locationiq.com/v1/reverse.php" + baseUrl + "&lat=" + splitLatLng[0] + "&lon=" + splitLatLng[1] + "&accept-language=" + Locale.getDefault() + "&format=json";

                String urlResult = HttpRequest.excuteGet(urlGeocodeAPI);
                JSONObject jsonResult = new JSONObject(urlResult);


                // A road makes the place a "route" and becomes the first entry of address and
                // streets[0]; without one, loadAddress takes its street text from extractLocality
                // instead.
                if (jsonResult.getJSONObject("address").has("road")) {
                    //[address]
                    placeType = "route";
                    address.add(jsonResult.getJSONObject("address").getString("road"));
                    if (streets.size() == 0) {
                        streets.add(jsonResult.getJSONObject("address").getString("road"));
                    } else {
                        streets.set(0, jsonResult.getJSONObject("address").getString("road"));
                    }
                }else {
                    placeType = "non route";
                }
                // Locality is chosen in the order city, town, village. For {"road":"Main
                // St","town":"Ely","country":"UK","country_code":"gb"} the address list becomes
                // [Main St, Ely, UK] and localityString becomes "Ely".
                if (jsonResult.getJSONObject("address").has("city")) {
                    //[address , city]
                    address.add(jsonResult.getJSONObject("address").getString("city"));
                    localityString = jsonResult.getJSONObject("address").getString("city");
                    if (locality.size() != 0) {
                        locality.set(0, jsonResult.getJSONObject("address").getString("city"));
                    } else {
                        locality.add(jsonResult.getJSONObject("address").getString("city"));
                    }
                } else if (jsonResult.getJSONObject("address").has("town")) {
                    address.add(jsonResult.getJSONObject("address").getString("town"));
                    localityString = jsonResult.getJSONObject("address").getString("town");
                    if (locality.size() != 0) {
                        locality.set(0, jsonResult.getJSONObject("address").getString("town"));
                    } else {
                        locality.add(jsonResult.getJSONObject("address").getString("town"));
                    }
                } else if (jsonResult.getJSONObject("address").has("village")) {
                    address.add(jsonResult.getJSONObject("address").getString("village"));
                    localityString = jsonResult.getJSONObject("address").getString("village");
                    if (locality.size() != 0) {
                        locality.set(0, jsonResult.getJSONObject("address").getString("village"));
                    } else {
                        locality.add(jsonResult.getJSONObject("address").getString("village"));
                    }
                } else {
                    //[unknown location]
                    address.add("unknown location");
                    if (jsonResult.getJSONObject("address").has("state_district")) {
                        localityString = jsonResult.getJSONObject("address").getString("state_district");
                    }
                    if (locality.size() == 0) {
                        locality.add(localityString);
                    } else {
                        locality.set(0, localityString);
                    }
                }
                //[country]
                address.add(jsonResult.getJSONObject("address").getString("country"));

                // Spaces are encoded as %20 and the country code is appended; if toLatin returns
                // "Le Mans" with code "fr", cityEng is "Le%20Mans,fr".
                String cityEng = PlaceNames.toLatin(localityString).replaceAll(" ", "%20") + ","
                        + jsonResult.getJSONObject("address").getString("country_code");

                ContentValues cv = new ContentValues();

                String[] projection = new String[]{"RequestNumber"};
                Cursor c = getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, projection, null, null, null);
                int idIndex = c.getColumnIndex("RequestNumber");
                // RequestNumber of row 0; with no rows the lookup throws and id falls back to an
                // empty string.
                c.moveToPosition(DEFAULT_POSITION);

                String id;
                try {
                    id = c.getString(idIndex);
                } catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    id = "";
                } finally {
                    c.close();
                }

                // ArrayList.toString gives "[Main St, Ely, UK]"; stripping the brackets leaves
                // "Main St, Ely, UK", the comma list that loadAddress splits.
                cv.put("country_city_route", address.toString().replaceAll("[\\]\\[]+", ""));
                cv.put("placetype", placeType);
                cv.put("cityEng", cityEng);
                cv.put("onlyCity", localityString);

                if (providerInt == 5) {
                    // For provider 5, cityEng and cv go to AccuWeather.getAccuweatherUrl before
                    // the write.
                    AccuWeather.getAccuweatherUrl(cityEng, cv);
                }
                // On first start the update has no selection, so it applies to every WEATHER_URI
                // row; otherwise only the row whose RequestNumber matches id is changed.
                if (firstStart) {
                    getContentResolver().update(AppUtils.WEATHER_URI, cv, null, null);
                } else {
                    getContentResolver().update(AppUtils.WEATHER_URI, cv, "RequestNumber= ?", new String[]{id});
                }
            } catch (Exception e) {
                // Network, JSON and provider errors are all logged here; the task still returns,
                // so onPostExecute runs even when geocoding failed.
                Log.e("locatinoqReverse", e + "");
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {

            // A running UpdateService is sent the "test_update_from_another_class" broadcast;
            // otherwise the service is started.
            if (AppUtils.isServiceRunning(UpdateService.class, MainActivity.this)) {
                LocalBroadcastManager lb = LocalBroadcastManager.getInstance(MainActivity.this);
                Intent intent = new Intent("test_update_from_another_class");
                lb.sendBroadcast(intent);
            } else {
                startService(new Intent(MainActivity.this, UpdateService.class));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of using the superclass back handling.
        finish();
    }

    /**
     * Creates one WeatherFragment per city index and passes the index as "arg_page_number".
     * FragmentPagerAdapter keeps fragments it has made in the FragmentManager, so getItem runs
     * only when no fragment exists yet for a position.
     */
    public class WeatherPagerAdapter extends FragmentPagerAdapter {

        public WeatherPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            WeatherFragment fragment = new WeatherFragment();
            Bundle args = new Bundle();
            args.putInt("arg_page_number", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Read on every call instead of using cityCount, with the same default of 1.
            SharedPreferences cityCountPreferences = getSharedPreferences("calcCities", Context.MODE_PRIVATE);
            return cityCountPreferences.getInt("calcCities", 1);
        }
    }

    /**
     * Maps the condition code stored for the given page to a navigation bar colour, so "01" and
     * "11" share one colour and "00" gets another. Codes in none of the branches leave the colour
     * unchanged. A position past the end of conditions throws IndexOutOfBoundsException to the
     * caller.
     */
    public final void setNavbarColor(int position) {
        String conditionState = conditions.get(position);
        if (conditionState.equals("01") || conditionState.equals("11")) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_gradient_night_end_color));
        } else if (conditionState.equals("00")) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_gradient_clear_day_end_color));
        } else if (conditionState.equals("09")
                || conditionState.equals("12")
                || conditionState.equals("22")
                || conditionState.equals("07")
                || conditionState.equals("04")
                || conditionState.equals("14")
                || conditionState.equals("21")
                || conditionState.equals("02")) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_gradient_end_color));
        } else if (conditionState.equals("10")) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_gradient_cloud_color));
        } else if (conditionState.equals("03")) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_gradient_fog_end_color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerLBM.
        localBroadcastManager.unregisterReceiver(weatherUpdateReceiver);
    }


    /**
     * Returns one comma-separated field without trimming: "Main St, Ely, UK" with part 1 gives "
     * Ely". A part past the last field throws ArrayIndexOutOfBoundsException.
     */
    public final String splitPart(String locality, int part) {
        String city = locality.split(",")[part];
        return city;
    }


    /**
     * Returns the last comma field, or the one before it when the final character is a digit; the
     * pattern tested on one character can match only a single digit. "Ely, UK" gives " UK", and so
     * does "Ely, UK, 5". An empty string makes substring throw; a one-field string ending in a
     * digit indexes -1 and throws.
     */
    public String extractLocality (String city){
        String lastChar = city.substring(city.length() - 1);
        boolean ifnumber = lastChar.matches("-?\\d+(\\.\\d+)?");
        String[] cities = city.split(",");
        String out;
        if(ifnumber){
             out = cities[cities.length - 2];
        }else{
             out = cities[cities.length - 1];
        }
        return out;

    }
}
