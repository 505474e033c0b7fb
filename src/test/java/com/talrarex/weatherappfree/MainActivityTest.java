/*
 * Tests MainActivity's city pages and its first-run location flow. Cities come from the
 * NetworkTest helpers. On the first run, a dialog's OK asks for both location permissions, and
 * each test then delivers the permission result by calling onRequestPermissionsResult itself.
 * Location fixes are fed through the shadow LocationManager, built from the city arrays' latitude
 * and longitude.
 */
package com.talrarex.weatherappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends NetworkTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private static String header(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsOnePagePerCityAndSwipingChangesTheHeader() {
        twoUpdatedCities();
        MainActivity activity = launchMain();
        // There is one page per stored city and one slider dot per page.
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(2, activity.sliderDotsLayout.getChildCount());
        assertEquals("Kyiv", header(activity, R.id.address));
        assertEquals("Ukraine", header(activity, R.id.street));
        // Idling lets the page change reach the header before it is read.
        activity.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Lviv", header(activity, R.id.address));
    }

    /** A fresh install: the first-run dialog, answered with OK while autolocation is on. */
    private MainActivity firstRunWithLocation() {
        pref("autolocation", true);
        MainActivity activity = launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Only the count of two is checked, not which permission comes first.
        assertEquals(LOCATION.length, asked.length);
        return activity;
    }

    @Test
    public void firstRunWithPermissionDeniedOpensTheCityList() {
        MainActivity activity = firstRunWithLocation();
        // Code 44 is also the request code SettingsTest sees requested. Both answers denied send
        // the user to the city list and finish the main screen.
        activity.onRequestPermissionsResult(44, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(CitiesRecyclerList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads latitude and longitude from the first two entries; the third, the query name, is not
     * used here.
     */
    private static Location fix(String[] city) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(city[0]));
        location.setLongitude(Double.parseDouble(city[1]));
        return location;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void grantedWithALastLocationStoresItInRowZero() {
        MainActivity activity = firstRunWithLocation();
        // The last known fix is set before the grant, so it is already present when the grant is
        // handled.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(KYIV));
        activity.onRequestPermissionsResult(44, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // Coordinates are stored in row 0 as "latitude,longitude" text, exactly as they appear in
        // KYIV.
        assertEquals("50.45,30.52", stored(0, "coord"));
        assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void grantedWithoutALastLocationWaitsForOneUpdate() {
        MainActivity activity = firstRunWithLocation();
        // There is no last fix here, so the single update simulated afterwards is what gets
        // stored.
        activity.onRequestPermissionsResult(44, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        shadowOf(locationManager()).simulateLocation(fix(LVIV));
        ShadowLooper.idleMainLooper();
        assertEquals("49.84,24.03", stored(0, "coord"));
    }

    @Test
    public void reverseGeocodingStoresThePlace() {
        twoUpdatedCities();
        MainActivity activity = launchMain();
        String keys = "owm-key:climacell-key:darksky-key:ipgeo-key:foreca-key:?key=liq-key";
        // doInBackground is called directly, so the lookup and the store run on the test thread.
        // The arguments are the coordinates and the key string passed twice as given.
        activity.new ReverseGeocodeTask().doInBackground("50.45,30.52", keys, keys);
        assertEquals("Khreshchatyk, Київ, Ukraine", stored(0, "country_city_route"));
        assertEquals("route", stored(0, "placetype"));
        assertEquals("Kiiv,ua", stored(0, "cityEng"));
        assertEquals("Київ", stored(0, "onlyCity"));
        // Only row 0 is rewritten; Lviv in row 1 keeps the route it was stored with.
        assertEquals("Lviv, Ukraine", stored(1, "country_city_route"));

        // an address with no city, town or village is named by its state district
        activity.new ReverseGeocodeTask().doInBackground("49.84,24.03", keys, keys);
        assertEquals("unknown location, Ukraine", stored(0, "country_city_route"));
        assertEquals("Lviv Raion", stored(0, "onlyCity"));
        // The space in the district name is percent-encoded in cityEng but kept in onlyCity.
        assertEquals("Lviv%20Raion,ua", stored(0, "cityEng"));
    }
}
