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
import c.b.a.z.WeatherContract;

import b.b.c.h_2;
import b.k.b.r;
import b.k.b.y;

import c.c.b.a.a.e_2;
import c.c.b.a.d.l.l.f0;
import c.c.b.a.d.l.l.g0;
import c.c.b.a.d.l.l.w;
import c.c.b.a.d.l.l.x;
import c.c.b.a.g.a.a0;
import c.c.b.a.g.a.fk2;
import c.c.b.a.g.a.il2;
import c.c.b.a.g.a.p;
import c.c.b.a.g.a.pm2;
import c.c.b.a.g.a.qa;
import c.c.b.a.g.a.qm2;
import c.c.b.a.g.a.rm2;
import c.c.b.a.g.a.sm2;
import c.c.b.a.g.a.vm;
import c.c.b.a.g.a.za;
import c.c.b.a.g.e.q;
import c.c.b.a.h.c_2;
import c.c.b.a.h.n;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class MainActivity extends h_2 {
    public int permissionRequestCode =44;
    public ProgressBar progressBar;
    public WeatherPagerAdapter pagerAdapter;
    public c.c.b.a.h.a_2 locationClient;
    public LinearLayout sliderDotsLayout;
    public ArrayList<String> addresses, streets, conditions;
    public ImageView[] dots;
    public int currentPosition = 0, cityCount;
    public String primarySource="", secondarySource="",sourceSettings="";
    public ViewPager viewPager;
    public TextView addressText, streetText;
    public static final int DEFAULT_POSITION = 0;
    public SharedPreferences animationPrefs;
    public int defaultProvider = 3;
    public String providerName = "";
    public b.o.a.a_2 localBroadcastManager;
    public AdView adView;
    public String adUnitIdForSource="";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addresses = new ArrayList<>();
        streets = new ArrayList<>();
        conditions = new ArrayList<>();
        registerLBM();

        progressBar = findViewById(R.id.progress);

        SharedPreferences defaultProviderPreferences = getSharedPreferences("absolutellyFirst", Context.MODE_PRIVATE);
        boolean checkFirst = defaultProviderPreferences.getBoolean("absolutellyFirst", true);

        animationPrefs = getSharedPreferences("animationWeather", Context.MODE_PRIVATE);
        boolean enable = animationPrefs.getBoolean("animationWeather", true);

        adView = findViewById(R.id.adView);
        e_2 adRequest = new e_2(new e_2.a_2(), null);
        adView.a(adRequest);

        MainProxyLoader mainProxyLoader = new MainProxyLoader(this);


        // MainProxyLoader runs on its own thread, but the join below blocks onCreate until it
        // finishes, so any fields it fills are ready before they are read further down.
        Thread t = new Thread(mainProxyLoader);
        t.start();

        try {
            // If the join is interrupted, onCreate goes on without waiting and may read fields the
            // loader has not set yet.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // First-run setup happens once. The flag is cleared at the end of this block, so the seed
        // row and the default provider are only written on the very first launch.
        if (checkFirst) {
            ContentValues values = new ContentValues();
            values.put("timeServer", "");
            // Inserts one empty row into the weather table so that position 0 exists for
            // saveLatLng and ReverseGeocodeTask to update later.
            getContentResolver().insert(WeatherContract.WeatherColumns.weatherUri, values);

            SharedPreferences checkDay1 = getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
            checkDay1.edit().putInt("weatheProvider", defaultProvider).apply();

            SharedPreferences providerName1 = getSharedPreferences("weatheProviderName", Context.MODE_PRIVATE);
            providerName1.edit().putString("weatheProviderName", providerName).apply();
            defaultProviderPreferences.edit().putBoolean("absolutellyFirst", false).apply();
        }

        setTransparentWindow(getWindow(), this);
        c.c.b.a.d.l.a_2.g_2<c.c.b.a.g.e.o> service = c_2.a;
        locationClient = new c.c.b.a.h.a_2(this);
        RelativeLayout relativeLayout = findViewById(R.id.main_layout);
        addressText = findViewById(R.id.address);
        streetText = findViewById(R.id.street);


        SharedPreferences showCaseEnabled = getSharedPreferences("firstStart", Context.MODE_PRIVATE);
        boolean firstStart = showCaseEnabled.getBoolean("firstStart", true);

        SharedPreferences source = getSharedPreferences("weatherProviderSource", Context.MODE_PRIVATE);
        // With sourceSettings empty, split yields a single element, so apiKeysSource[1] below
        // needs sourceSettings to be filled in by MainProxyLoader before this point.
        String[] apiKeysSource = sourceSettings.split(":");

        if(AppUtils.isOnline(this)){
            // Skipped entirely when offline; when online, only a stored value above 63076 is
            // rewritten. The fallback and the replacement both come from the colon-separated
            // sourceSettings, so a string without a ':' throws here.
            if(source.getInt("weatherProviderSource", Integer.parseInt(apiKeysSource[1]))>63076){
                String defaultAdUnitId = adView.getAdUnitId();
                // Picks the second sourceSettings field when the banner's ad unit id equals
                // adUnitIdForSource, otherwise the first. Both fields must parse as integers or
                // onCreate throws.
                source.edit().putInt("weatherProviderSource", Integer.parseInt((defaultAdUnitId.equals(adUnitIdForSource)?apiKeysSource[1]:apiKeysSource[0]))).apply();
            }
        }

        ImageView menu = findViewById(R.id.imageMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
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
                MainActivity.this.finish();

            }
        });

        if (firstStart) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setTitle(R.string.required_permissions);
            builder.setMessage(R.string.required_permissions_text_ten);
            builder.setPositiveButton("OK", new LocationPromptListener(this));
            builder.show();
        }

        SharedPreferences cityCountPreferences = getSharedPreferences("calcCities", Context.MODE_PRIVATE);
        cityCount = cityCountPreferences.getInt("calcCities", 1);


        sliderDotsLayout = findViewById(R.id.sliderDots);
        // There is one dot per stored city. With the default of 1, the array has a slot but no
        // view is added, because the row below is drawn only for two or more cities.
        dots = new ImageView[cityCount];


        if (cityCount > 1) {
            for (int i = 0; i < cityCount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(getApplicationContext().getDrawable(R.drawable.nonactive_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);

                sliderDotsLayout.addView(dots[i], params);
            }
        }

        SharedPreferences fromEditRecycler = getSharedPreferences("fromEditorOrRecyclerList", Context.MODE_PRIVATE);
        boolean fromEdit = fromEditRecycler.getBoolean("fromEditorOrRecyclerList", false);

        SharedPreferences prePosition = getSharedPreferences("pre", Context.MODE_PRIVATE);
        int previousPosition = prePosition.getInt("pre", 0);


        // The saved page is restored only when returning from the editor or city list. Otherwise
        // the pager starts at the first city.
        currentPosition = fromEdit ? previousPosition : 0;

        //set selected dot
        try {
            dots[currentPosition].setImageDrawable(getApplicationContext().getDrawable(R.drawable.active_dot));
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new WeatherPagerAdapter(m());

        if (savedInstanceState == null) {
            try {
                // loadAddress refills addresses, streets and conditions from the provider, so
                // streets.get(0) must come after it. An empty table throws here and the catch only
                // logs it.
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
        // Up to 6 pages on each side stay alive, so nearby city fragments are not rebuilt while
        // swiping.
        viewPager.setOffscreenPageLimit(6);

        if (fromEdit) {
            viewPager.setCurrentItem(previousPosition);
            try {
                addressText.setText(addresses.get(previousPosition).trim());
                streetText.setText(streets.get(previousPosition).trim());
                if (enable) {
                    setNavbarColor(previousPosition);
                }
            } catch (Exception e) {
                // Falls back one page when the saved position is past the end of the list, for
                // example after the last city was deleted. If that index is also invalid, this
                // throws out of onCreate.
                addressText.setText(addresses.get(previousPosition - 1).trim());
                streetText.setText(streets.get(previousPosition - 1).trim());
                if (enable) {
                    setNavbarColor((previousPosition - 1));
                }
                Log.e("MainAct_addres", e + "");
            }

            // The flag is cleared so that a later plain launch does not reuse the old position.
            fromEditRecycler.edit().putBoolean("fromEditorOrRecyclerList", false).apply();
        }


        ViewPager.h_2 pageChangeListener = new ViewPager.h_2() {

            @Override
            public void a(int i, float v, int i1) {
            }

            @Override
            public void b(int i) {

            }

            @Override
            public void c(int i) {
                // The position is stored before the text update so that the broadcast receiver
                // refreshes the page that is now shown.
                currentPosition = i;
                try {
                    addressText.setText(addresses.get(i).trim());
                    streetText.setText(streets.get(i).trim());
                    if (animationPrefs.getBoolean("animationWeather", true)) {
                        setNavbarColor(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Assumes dots has cityCount entries that are not null. With a single city the
                // entries are null and this loop throws.
                for (int i1 = 0; i1 < cityCount; i1++) {
                    dots[i1].setImageDrawable(getApplicationContext().getDrawable(R.drawable.nonactive_dot));
                }

                dots[i].setImageDrawable(getApplicationContext().getDrawable(R.drawable.active_dot));
            }
        };
        // register the page change listener on the pager
        if (viewPager.S == null) {
            viewPager.S = new ArrayList<>();
        }
        // Added straight to the pager's listener list; that list is created lazily when it is
        // still null.
        viewPager.S.add(pageChangeListener);

        // tell the pager that the adapter's data set changed
        b.w.a.a_2 adapter = pagerAdapter;
        // Notifies both the single registered observer and the observable set, as a data set
        // change notification would, so the pager picks up the current count.
        synchronized (adapter) {
            DataSetObserver observer = adapter.b;
            if (observer != null) {
                observer.onChanged();
            }
        }
        adapter.a.notifyChanged();



        // initialize the mobile ads SDK
        NoOpCallback callback = new NoOpCallback(this);
        qm2 adsManager = qm2.e();
        synchronized (adsManager.b) {
            // While the SDK is already initializing, the callback is only queued. Once
            // initialization is done, only adsManager.a() is called. Otherwise this call starts
            // initialization and marks it in progress.
            if (adsManager.d) {
                qm2.e().a.add(callback);
            } else if (adsManager.e) {
                adsManager.a();
            } else {
                adsManager.d = true;
                qm2.e().a.add(callback);
                try {
                    if (qa.b == null) {
                        qa.b = new qa();
                    }
                    qa.b.b(this, null);
                    adsManager.d(this);
                    adsManager.c_4.a3(adsManager.new a_2(null));
                    adsManager.c_4.B0(new za());
                    adsManager.c_4.r0();
                    il2 adsService = adsManager.c_4;
                    pm2 initializer = new pm2(adsManager, this);
                    adsService.h6(null, new c.c.b.a.e.b_2<>(initializer));
                    a0.a(this);
                    p<Boolean> flag = a0.y2;
                    // When the flag is off and the version string does not end in "0", the SDK
                    // reports that initialization is unavailable and posts the callback to the
                    // main thread itself.
                    if (!fk2.j.f.a(flag).booleanValue() && !adsManager.b().endsWith("0")) {
                        c.c.b.a.c.a_2.E2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsManager.h = new rm2(adsManager);
                        vm.b.post(new sm2(adsManager, callback));
                    }
                } catch (RemoteException e) {
                    c.c.b.a.c.a_2.p2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        adView.setAdListener(new MainAdListener(this));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty grantResults means the request was cancelled. That is handled like a denial
            // and leads to the city list.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                progressBar.setVisibility(View.VISIBLE);

                // request the last known location; the result is handled by LocationResultHandler
                c.c.b.a.d.l.c_2 apiClient = locationClient;
                c.c.b.a.h.l lastLocationCall = new c.c.b.a.h.l();
                c.c.b.a.k.e_2 taskSource = new c.c.b.a.k.e_2<>();
                c.c.b.a.d.l.l.c_2 apiManager = apiClient.g;
                c.c.b.a.d.l.l.a_2 apiKey = apiClient.f;
                g0 apiCall = new g0<>(0, lastLocationCall, taskSource, apiKey);
                Handler handler = apiManager.l;
                int generation = apiManager.g.get();
                // Message code 4 queues the last-location call on the API manager's handler,
                // tagged with the current generation. The result arrives later through
                // LocationResultHandler.
                handler.sendMessage(handler.obtainMessage(4, new w(apiCall, generation, apiClient)));
                c.c.b.a.k.o task = taskSource.a;
                LocationResultHandler locationResultHandler = new LocationResultHandler(this);
                Executor executor = c.c.b.a.k.f_2.a;
                c.c.b.a.k.m listenerQueue = task.b;
                listenerQueue.b(new c.c.b.a.k.i<>(executor, locationResultHandler));
                task.f();
                SharedPreferences auto = getSharedPreferences("autolocation", Context.MODE_PRIVATE);
                // autolocation is set to true at request time, before any location has come back.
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
     * Rebuilds all three lists from the provider on every call, so they always line up row by row
     * with the table. It returns the locality for row i, and throws if i is past the last row.
     */
    public String loadAddress(int i) {
        addresses.clear();
        streets.clear();
        conditions.clear();
        Cursor c = getContentResolver().query(WeatherContract.WeatherColumns.weatherUri, null, null, null, null);
        try {
            int conditions_Index = c.getColumnIndex("conditions");
            int country_city_route_index = c.getColumnIndex("country_city_route");
            int place_type_index = c.getColumnIndex("placetype");
            while (c.moveToNext()) {

                conditions.add(c.getString(conditions_Index));

                // For route rows, country_city_route starts with the road, so the city is field 1
                // and the street is field 0. Other rows start with the locality.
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
        localBroadcastManager = b.o.a.a_2.a(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateWeatherData");
        localBroadcastManager.b(weatherUpdateReceiver, intentFilter);
    }

    public BroadcastReceiver weatherUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent.getAction().equals("UpdateWeatherData")) {
                try {
                    addressText.setText(loadAddress(currentPosition).trim());
                    streetText.setText(streets.get(currentPosition).trim());

                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e("Display_GPS", e + "");
                }
            }
        }
    };

    public c.c.b.a.h.b_2 locationCallback = new c.c.b.a.h.b_2() {
        @Override
        public void a(LocationResult locationResult) {
            // the most recent location is the last one in the result
            List<Location> locations = locationResult.b;
            // Takes the newest fix. An empty result gives a null location, and the next line then
            // throws.
            Location location = locations.size() == 0 ? null : locations.get(locations.size() - 1);
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Coordinates always go to the first row, which holds the current-location city.
            saveLatLng(lat, lng, DEFAULT_POSITION);
            ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask();
            String latlng = lat + "," + lng;
            reverseGeocodeTask.execute(latlng,primarySource,secondarySource);
        }
    };


    private void saveLatLng(final double lat, final double lng, int editID) {

        String[] projection = new String[]{"RequestNumber"};
        Cursor c = getContentResolver().query(WeatherContract.WeatherColumns.weatherUri, projection, null, null, null);
        int idIndex = c.getColumnIndex("RequestNumber");
        // When the table has fewer than editID+1 rows, getString throws, the error is caught, and
        // nothing is updated.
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

    @SuppressLint("MissingPermission")
    public final void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        // high accuracy priority
        locationRequest.b = 100;
        // interval
        LocationRequest.b(1500L);
        locationRequest.c_4 = 1500L;
        if (!locationRequest.e) {
            // This branch runs only when no fastest interval has been set. Here that gives 1500/6
            // = 250 ms, which the lines below then replace with 3000.
            locationRequest.d = (long) (1500L / 6.0);
        }
        // fastest interval
        LocationRequest.b(3000L);
        locationRequest.e = true;
        locationRequest.d = 3000L;
        // number of updates
        locationRequest.g = 1;
        c.c.b.a.d.l.a_2.g_2<c.c.b.a.g.e.o> service = c_2.a;
        c.c.b.a.h.a_2 client = new c.c.b.a.h.a_2(this);
        locationClient = client;

        // register locationCallback for location updates on the current looper
        c.c.b.a.h.b_2 callback = locationCallback;
        Looper looper = Looper.myLooper();
        q request = new q(locationRequest, q.i, null, false, false, false, null);
        if (looper == null) {
            c.c.b.a.c.a_2.l(Looper.myLooper() != null,
                    "Can't create handler inside thread that has not called Looper.prepare()");
            looper = Looper.myLooper();
        }
        String listenerType = c.c.b.a.h.b_2.class.getSimpleName();
        c.c.b.a.c.a_2.i(callback, "Listener must not be null");
        c.c.b.a.c.a_2.i(looper, "Looper must not be null");
        c.c.b.a.c.a_2.i(listenerType, "Listener type must not be null");
        c.c.b.a.d.l.l.g_2 listenerHolder = new c.c.b.a.d.l.l.g_2<>(looper, callback, listenerType);
        c.c.b.a.d.l.l.h_2 registerMethod = new c.c.b.a.h.m(listenerHolder, request, listenerHolder);
        c.c.b.a.d.l.l.g_2.a_2 listenerKey = listenerHolder.c_4;
        c.c.b.a.d.l.l.j unregisterMethod = new n(client, listenerKey);
        c.c.b.a.c.a_2.i(listenerKey, "Listener has already been released.");
        c.c.b.a.c.a_2.i(unregisterMethod.a, "Listener has already been released.");
        // Registration and unregistration must refer to the same listener key, or the request is
        // rejected.
        if (!registerMethod.a.c_4.equals(unregisterMethod.a)) {
            throw new IllegalArgumentException("Listener registration and unregistration methods must be constructed with the same ListenerHolder.");
        }
        c.c.b.a.d.l.l.c_2 apiManager = client.g;
        c.c.b.a.k.e_2<Void> taskSource = new c.c.b.a.k.e_2<>();
        f0 registration = new f0(new x(registerMethod, unregisterMethod), taskSource);
        Handler handler = apiManager.l;
        // Message code 8 queues the listener registration on the API manager's handler.
        handler.sendMessage(handler.obtainMessage(8, new w(registration, apiManager.g.get(), client)));
    }

    /**
     * Sets or clears the given bits in the window's layout flags without touching the other flags.
     * For example, flags 0b0110 with bits 0b0010 and on=false gives 0b0100.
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

    public static void setTransparentWindow(Window window, Activity activity) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flags);
        MainActivity.setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        // A fully transparent status bar and navigation bar let the layout draw behind them,
        // together with the LAYOUT_FULLSCREEN flag.
        window.setStatusBarColor(0x00000000);
        window.setNavigationBarColor(0x00000000);
    }

    public class ReverseGeocodeTask extends AsyncTask<String, Void, String> {
        public ArrayList<String> address = new ArrayList<>();

        @Override
        public String doInBackground(String... strings) {

            SharedPreferences selectedProvider = getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
            int providerInt = selectedProvider.getInt("weatheProvider", 3);
            SharedPreferences first = getSharedPreferences("firstStart", Context.MODE_PRIVATE);
            boolean firstStart = first.getBoolean("firstStart", true);

            ArrayList<String> address = this.address;
            ArrayList<String> streets = MainActivity.this.streets;
            ArrayList<String> locality = MainActivity.this.addresses;
            String[] splitLatLng;
            String localityString = "unknown location";

            SharedPreferences server = getSharedPreferences("server", Context.MODE_PRIVATE);
            int call = server.getInt("server", 0);
            String[] settings = strings[1].split(":");
            String[] serverSources = strings[2].split(":");


            String placeType = "";
            String urlGeocodeAPI = "";
            try {

                // Field 5 of the chosen settings is put straight after the endpoint path as a
                // query string.
                String baseUrl = call == 0 ? settings[5] : serverSources[5];
                splitLatLng = strings[0].split(",");
                urlGeocodeAPI = "https://us1.locationiq.com/v1/reverse.php" + baseUrl + "&lat=" + splitLatLng[0] + "&lon=" + splitLatLng[1] + "&accept-language=" + Locale.getDefault() + "&format=json";

                String urlResult = b.q.a_2.e(urlGeocodeAPI);
                JSONObject jsonResult = new JSONObject(urlResult);


                // The address list is built in the order road, then locality, then country.
                // Joined, it becomes the "road, city, country" form that loadAddress splits by
                // position.
                if (jsonResult.getJSONObject("address").has("road")) {
                    //[address]
                    placeType = "route";
                    address.add(jsonResult.getJSONObject("address").getString("road"));
                    if (streets.size() == 0) {
                        streets.add(jsonResult.getJSONObject("address").getString("road"));
                    } else {
                        // Index 0 in streets and addresses belongs to the current-location city,
                        // so its entry is replaced when present instead of appending a new one.
                        streets.set(0, jsonResult.getJSONObject("address").getString("road"));
                    }
                }else {
                    placeType = "non route";
                }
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
                    if (jsonResult.getJSONObject("address").has("village")) {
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

                // Spaces are encoded as %20, then the country code is added, for example "New
                // York" with "us" gives "New%20York,us".
                String cityEng = b.q.a_2.r(localityString).replaceAll(" ", "%20") + ","
                        + jsonResult.getJSONObject("address").getString("country_code");

                ContentValues cv = new ContentValues();

                String[] projection = new String[]{"RequestNumber"};
                Cursor c = getContentResolver().query(WeatherContract.WeatherColumns.weatherUri, projection, null, null, null);
                int idIndex = c.getColumnIndex("RequestNumber");
                c.moveToPosition(DEFAULT_POSITION);

                String id;
                try {
                    id = c.getString(idIndex);
                } catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // When there is no first row, the id is empty, so the targeted update below
                    // matches nothing.
                    id = "";
                } finally {
                    c.close();
                }

                // Drops the brackets from the list's toString, for example "[Main St, Springfield,
                // US]" becomes "Main St, Springfield, US".
                cv.put("country_city_route", address.toString().replaceAll("[\\]\\[]+", ""));
                cv.put("placetype", placeType);
                cv.put("cityEng", cityEng);
                cv.put("onlyCity", localityString);

                if (providerInt == 5) {
                    b.q.a_2.g(cityEng, cv);
                }
                // On first start every row is updated, because there is no other row yet. After
                // that, only the first row's RequestNumber is updated.
                if (firstStart) {
                    getContentResolver().update(AppUtils.WEATHER_URI, cv, null, null);
                } else {
                    getContentResolver().update(AppUtils.WEATHER_URI, cv, "RequestNumber= ?", new String[]{id});
                }
            } catch (Exception e) {
                Log.e("locatinoqReverse", e + "");
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {

            // A running service gets a local broadcast to refresh. Otherwise the service is
            // started, which performs the update.
            if (AppUtils.isServiceRunning(UpdateService.class, MainActivity.this)) {
                b.o.a.a_2 lb = b.o.a.a_2.a(MainActivity.this);
                Intent intent = new Intent("test_update_from_another_class");
                lb.c(intent);
            } else {
                startService(new Intent(MainActivity.this, UpdateService.class));
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class WeatherPagerAdapter extends y {

        public WeatherPagerAdapter(r fm) {
            super(fm);

        }

        @Override
        public int c() {
            // The page count is read from preferences on every call, so it follows changes to the
            // city list without holding a field.
            SharedPreferences cityCountPreferences = getSharedPreferences("calcCities", Context.MODE_PRIVATE);
            return cityCountPreferences.getInt("calcCities", 1);
        }
    }

    public final void setNavbarColor(int position) {
        // Throws when position is past the end of the conditions list. Unknown codes leave the
        // navigation bar color as it is.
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
        // Unregisters the receiver that was registered in onCreate, so it stops holding a
        // reference to this activity.
        localBroadcastManager.d(weatherUpdateReceiver);
    }


    public final String splitPart(String locality, int part) {
        // Splits the comma-joined address and returns the requested field. It throws when the
        // string has fewer fields than asked for.
        String city = locality.split(",")[part];
        return city;
    }


    public String extractLocality (String city){
        // When the string ends in a digit, the last field is taken as a number and skipped in
        // favor of the one before it. An empty string throws here.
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
