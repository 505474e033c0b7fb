/*
 * Launches the main activity over stored weather rows and reads the texts, lists, dialogs and
 * drawings each page fragment shows. page finds a fragment by its pageNumber, and text reads a
 * TextView from that fragment's view, so both need the activity launched and the view created. The
 * tests cover unit preferences, pages that retry until their row is complete, the night arc, the
 * information dialog and pull-to-refresh. For pull-to-refresh, the pull helper invokes the refresh
 * listener by reflection.
 */
package com.talrarex.weatherappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.AppUtils;
import app.ui.WeatherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest extends NetworkTest {

    /**
     * Casts every fragment the manager holds to WeatherFragment, so any other fragment type there
     * would throw ClassCastException; no match gives an AssertionError naming the page.
     */
    static WeatherFragment page(MainActivity activity, int number) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (((WeatherFragment) fragment).pageNumber == number) {
                return (WeatherFragment) fragment;
            }
        }
        throw new AssertionError("no page " + number);
    }

    static String text(WeatherFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void eachPageShowsItsStoredRow() {
        twoUpdatedCities();
        MainActivity activity = launchMain();
        WeatherFragment kyiv = page(activity, 0);
        assertEquals("21°", text(kyiv, R.id.temper));
        assertEquals("Cloudy", text(kyiv, R.id.status));
        assertEquals("22°/17°", text(kyiv, R.id.firstDayValue));
        assertEquals("759mmHg", text(kyiv, R.id.pressure_value));
        GridView hours = kyiv.getView().findViewById(R.id.hourlyGridView);
        // Kyiv's row yields 24 hourly cells; cell 1 is built with no recycled view and must show
        // 30% precipitation.
        assertEquals(24, hours.getAdapter().getCount());
        assertEquals("30%", ((TextView) hours.getAdapter().getView(1, null, hours).findViewById(R.id.hourlyPrecip)).getText().toString());
        assertEquals("9°", text(page(activity, 1), R.id.temper));
        assertEquals("10°/5°", text(page(activity, 1), R.id.firstDayValue));
    }

    @Test
    public void unitsPrefsChangeWhatIsShown() {
        twoUpdatedCities();
        // With unitsCAorUS false the page shows 1012hPa where the default showed 759mmHg, the same
        // pressure (1012 × 0.75 ≈ 759).
        pref("unitsCAorUS", false);
        pref("windSwitch", true);
        WeatherFragment kyiv = page(launchMain(), 0);
        assertEquals("1012hPa", text(kyiv, R.id.pressure_value));
        assertEquals("10.00 mi", text(kyiv, R.id.visibility));
        assertTrue(text(kyiv, R.id.wind_value), text(kyiv, R.id.wind_value).endsWith("m/s"));
    }

    @Test
    public void hourlyWindOnWithARowThatHasNoHourlyWindStillShowsTheRow() {
        twoUpdatedCities();
        pref("hourlyWindSwitch", true);
        WeatherFragment kyiv = page(launchMain(), 0);
        assertEquals("21°", text(kyiv, R.id.temper));
        assertEquals("Cloudy", text(kyiv, R.id.status));
    }

    @Test
    public void eachPageKeepsRetryingUntilItsRowHasWeather() {
        twoUpdatedCities();
        String[] hourlyPrecip = {stored(0, "hourlyPrecip"), stored(1, "hourlyPrecip")};
        ContentValues missing = new ContentValues();
        missing.putNull("hourlyPrecip");
        // A null selection clears hourlyPrecip on every row before the activity starts, so both
        // pages first find their rows incomplete.
        RuntimeEnvironment.getApplication().getContentResolver().update(AppUtils.WEATHER_URI, missing, null, null);
        MainActivity activity = launchMain();
        for (int row = 0; row < 2; row++) {
            ContentValues arrived = new ContentValues();
            arrived.put("hourlyPrecip", hourlyPrecip[row]);
            // RequestNumber counts from 1, so row 0 is restored through "1" and row 1 through "2".
            RuntimeEnvironment.getApplication().getContentResolver().update(AppUtils.WEATHER_URI, arrived, "RequestNumber= ?", new String[]{"" + (row + 1)});
        }
        // Advancing the main looper by a second lets the pages' scheduled retries run and find the
        // restored values.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("21°", text(page(activity, 0), R.id.temper));
        assertEquals("9°", text(page(activity, 1), R.id.temper));
    }

    @Test
    public void nightMarkerMovesThroughTheNight() {
        twoUpdatedCities();
        NightView night = page(launchMain(), 0).nightView;
        night.setStartTime("21:00");
        night.setEndTime("05:00");
        night.setTimeZone("UTC");
        // 23:00 UTC, a quarter of the way from 21:00 to 05:00
        night.setTime(1700002800000L);
        // A one-slot array lets the anonymous Canvas record the start angle; each later drawArc
        // overwrites it, so the last arc drawn is checked, with zero tolerance.
        float[] marker = new float[1];
        night.onDraw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                marker[0] = startAngle;
            }
        });
        assertEquals(213 + 28, marker[0], 0);
    }

    @Test
    public void informationButtonOpensTheDialogAndOkClosesIt() {
        twoUpdatedCities();
        WeatherFragment kyiv = page(launchMain(), 0);
        kyiv.getView().findViewById(R.id.informationButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
    }

    private static SwipeRefreshLayout pull(WeatherFragment page) throws Exception {
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.pullToRefresh);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the refresh listener, so the private mListener field
        // is read and onRefresh is called as a swipe would call it; if the library renames that
        // field, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void pullToRefreshOfflineShowsTheToastAndStops() throws Exception {
        twoUpdatedCities();
        WeatherFragment kyiv = page(launchMain(), 0);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = pull(kyiv);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pullToRefreshOnlineStartsTheUpdate() throws Exception {
        twoUpdatedCities();
        WeatherFragment kyiv = page(launchMain(), 0);
        // Clearing earlier start requests makes the next recorded one come from the pull.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        SwipeRefreshLayout swipe = pull(kyiv);
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertFalse(swipe.isRefreshing());
        // The swipe spinner is stopped while the page's own progress view becomes visible.
        assertEquals(View.VISIBLE, kyiv.getView().findViewById(R.id.progress).getVisibility());
    }
}
