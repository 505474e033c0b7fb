package com.talrarex.weatherappfree;

import android.content.ContentValues;
import android.database.Cursor;

import com.talrarex.weatherappfree.data.HotelContract;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.net.DocumentNetwork;

/**
 * Base for tests that reach the web services: answers come from src/test/resources/net, and
 * AsyncTasks run on the calling thread.
 */
public abstract class NetworkTest {
    /**
     * Latitude, longitude and the cityEng value, in the order storeCity reads them.
     */
    public static final String[] KYIV = {"50.45", "30.52", "Kyiv,ua"};
    public static final String[] LVIV = {"49.84", "24.03", "Lviv,ua"};
    public static final String[] ODESA = {"46.48", "30.73", "Odesa,ua"};

    @Before
    public void network() {
        DocumentNetwork.install(new File("src/test/resources/net"));
        // AsyncTasks run inline on the thread that executes them, so their results are ready once
        // the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Kyiv and Lviv stored and filled by the update service from Dark Sky, as after a first run. */
    public static void twoUpdatedCities() {
        storeCity(KYIV, "Kyiv, Ukraine");
        storeCity(LVIV, "Lviv, Ukraine");
        pref("weatheProvider", 0);
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        pref("firstStart", false);
        pref("absolutellyFirst", false);
        // The count must match the two rows stored above.
        pref("calcCities", 2);
    }

    /** MainActivity launched, with its pages given time to draw. */
    public static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of main-looper time let delayed posts for the pages run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    /** Stored as the editor stores a city: accuUrl stays NULL until AccuWeather looks it up. */
    public static void storeCity(String[] city, String route) {
        ContentValues values = new ContentValues();
        values.put("coord", city[0] + "," + city[1]);
        values.put("cityEng", city[2]);
        values.put("country_city_route", route);
        // The text before the first comma: "Kyiv, Ukraine" gives "Kyiv".
        values.put("onlyCity", route.split(",")[0]);
        values.put("placetype", "locality");
        RuntimeEnvironment.getApplication().getContentResolver().insert(HotelContract.GuestEntry.CONTENT_URI, values);
    }

    /** The stored value of the column in the row at the position, in query order. */
    public static String stored(int position, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null)) {
            // A position past the last row fails in getString instead of returning null.
            c.moveToPosition(position);
            return c.getString(c.getColumnIndex(column));
        }
    }

    public static void pref(String name, int value) {
        // Each preference has its own file named like its key. commit writes synchronously, so the
        // app sees it at once.
        RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit().putInt(name, value).commit();
    }

    public static void pref(String name, boolean value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit().putBoolean(name, value).commit();
    }
}
