/*
 * Runs the weather update service under Robolectric with each provider setting and checks what it
 * stores, broadcasts and shows. Most provider tests go through assertTwoCities. It stores Kyiv and
 * Lviv, runs update once and compares both stored rows with shared expected values, and the test
 * then adds checks for fields only that provider fills. update is the common entry point: it sets
 * the provider, counts local update broadcasts in the broadcasts field, starts the service and
 * drains the main looper. The remaining tests cover a fallback answer, repeated starts, a preset
 * busy flag, the config loader, the foreground notification and the at-start service.
 */
package com.talrarex.weatherappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.ProxyConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends NetworkTest {
    /**
     * Counts UpdateWeatherData local broadcasts received; it starts at 0 in each test because
     * JUnit makes a new instance for each test method.
     */
    private int broadcasts;

    /**
     * Each call registers another counting receiver, so calling it twice in one test would count
     * each later broadcast twice; tests that need a second run start the service directly instead.
     */
    private ServiceController<UpdateService> update(int provider) {
        pref("weatheProvider", provider);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("UpdateWeatherData"));
        // startCommand(0, 1) passes no flags and start id 1; the controller is returned so callers
        // can reach the running instance.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        // Runs whatever is queued on the main looper, so the assertions below see the stored rows
        // and the broadcast.
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** Both cities' rows hold the provider's values: Kyiv 21 and Lviv 9 degrees. */
    private void assertTwoCities(int provider, String condition, String dailyHigh, String hourlyTemp) {
        storeCity(KYIV, "Kyiv, Ukraine");
        storeCity(LVIV, "Lviv, Ukraine");
        update(provider);
        assertEquals(1, broadcasts);
        // Stripping a trailing ".0" lets "21.0" and "21" both pass, whichever form the provider
        // stored.
        assertEquals("21", stored(0, "temperature").replaceAll("\\.0$", ""));
        assertEquals("9", stored(1, "temperature").replaceAll("\\.0$", ""));
        assertEquals(condition, stored(0, "conditions"));
        // The stored string is the failure message, and only the leading entries are compared,
        // e.g. "[21, 22, 23, 24, 25]" passes for the prefix "[21, 22, 23, 24".
        assertTrue(stored(0, "dailyTempHight"), stored(0, "dailyTempHight").startsWith(dailyHigh));
        assertTrue(stored(0, "hourlyTemp"), stored(0, "hourlyTemp").startsWith(hourlyTemp));
        assertEquals("40,12", stored(0, "aqi"));
        assertEquals("18:00", stored(0, "moonrise"));
        assertEquals("270.0", stored(1, "elevation"));
    }

    @Test
    public void darkSky() {
        assertTwoCities(0, "02", "[21, 22, 23, 24", "[21, 22, 23, 24, 25, 21");
        // sunrise at 22:13 UTC is 00:13 in Kyiv
        assertEquals("00:13", stored(0, "sunrise"));
        // Lviv's test answer carries a quarter-hour offset
        assertEquals("+05:45", stored(1, "GMT"));
    }

    @Test
    public void openWeather() {
        assertTwoCities(1, "02", "[21, 22, 23, 24", "[21, 22, 23, 24, 25, 21");
        assertEquals("00:13", stored(0, "sunrise"));
        // a 0.2 chance of precipitation, not the humidity of 30
        assertTrue(stored(0, "hourlyPrecip"), stored(0, "hourlyPrecip").startsWith("[20, 20"));
    }

    @Test
    public void climacell() {
        assertTwoCities(2, "02", "[21, 22, 23, 24", "[21, 22, 23, 24, 25, 21");
        assertEquals("07:45", stored(0, "sunrise"));
        // 24 clear hours cross sunrise or sunset, so both day and night icons show
        String hours = stored(0, "hourlyConditions");
        assertTrue(hours, hours.contains("00") && hours.contains("01"));
    }

    @Test
    public void weatherCom() {
        // This provider's daily highs repeat 22, so its expected prefixes differ from the other
        // providers'.
        assertTwoCities(3, "02", "[21, 22, 22, 23", "[21, 22, 22, 23, 25, 21");
        assertEquals("0.3", stored(0, "precipIntensity"));
    }

    @Test
    public void foreca() {
        assertTwoCities(4, "02", "[21, 22, 23, 24", "[21, 22, 23, 24, 25, 21");
    }

    @Test
    public void accuWeather() {
        assertTwoCities(5, "02", "[21, 22, 23, 24", "[21, 22, 23, 24, 25, 21");
        assertEquals("https://www.accuweather.com/en/ua/kyiv/324500/current-weather/324500", stored(0, "accuUrl"));
    }

    @Test
    public void yandexWithTraffic() {
        pref("trafficYandex", true);
        assertTwoCities(6, "02", "[21, 22, 23, 24", "[21, 22, 23, 24, 25, 21");
        assertEquals("4", stored(0, "traffic"));
        // Lviv has heavy rain with clearings at night
        assertEquals("09", stored(1, "conditions"));
    }

    @Test
    public void unusableAnswerFallsBackToWeatherCom() {
        storeCity(ODESA, "Odesa, Ukraine");
        update(0);
        assertEquals("15", stored(0, "temperature"));
        assertEquals("02", stored(0, "conditions"));
    }

    @Test
    public void aNewServiceWithAutoUpdateOffUpdatesAgain() {
        storeCity(KYIV, "Kyiv, Ukraine");
        update(1);
        // Auto-update is turned off after the first run; the second start (start id 2) must still
        // broadcast, and the single receiver registered by update counts it, giving 2.
        pref("bool_autoUpdate", false);
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, broadcasts);
    }

    @Test
    public void aBusyFlagLeftByAKilledProcessDoesNotBlockTheManualUpdate() {
        storeCity(KYIV, "Kyiv, Ukraine");
        pref("weatheProvider", 1);
        // runOnce is preset to 1, as if an earlier run were still marked busy; the service is only
        // created, not started, and the update comes from the local broadcast sent next, so a
        // stored 21 shows the flag did not block it.
        pref("runOnce", 1);
        Robolectric.buildService(UpdateService.class).create();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("test_update_from_another_class"));
        ShadowLooper.idleMainLooper();
        assertEquals("21", stored(0, "temperature").replaceAll("\\.0$", ""));
    }

    @Test
    public void configLoaderFillsTheServiceFields() {
        // Built with new rather than through Robolectric, so no lifecycle method runs and only the
        // loader's run fills the fields.
        UpdateService service = new UpdateService();
        new ProxyConfigLoader(service).run();
        assertEquals("owm-key:climacell-key:darksky-key:ipgeo-key:foreca-key:?key=liq-key", service.serverUrlPrimary);
        assertEquals(service.serverUrlPrimary, service.serverUrlSecondary);
        assertEquals("127.0.0.1:8080:3000", service.apiKey);
    }

    private View notificationView() {
        // The last foreground notification's RemoteViews are inflated into a real View, with a
        // FrameLayout as parent, so tests can read its texts and images.
        Notification notification = shadowOf(update(1).get()).getLastForegroundNotification();
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void notificationShowsTheFirstCitysDays() {
        storeCity(KYIV, "Kyiv, Ukraine");
        storeCity(LVIV, "Lviv, Ukraine");
        View view = notificationView();
        assertEquals("22°/17°", ((TextView) view.findViewById(R.id.firstDayValue)).getText().toString());
        assertEquals("26°/21°", ((TextView) view.findViewById(R.id.fifthDayValue)).getText().toString());
    }

    @Test
    public void notificationShowsHoursWhenHourlyIsChosen() {
        // false switches the notification from days to hours: slots then show a single temperature
        // and an hour label ending in ":00".
        pref("notificationBarForecast", false);
        storeCity(KYIV, "Kyiv, Ukraine");
        View view = notificationView();
        assertEquals("22°", ((TextView) view.findViewById(R.id.secondDayValue)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.firstDayName)).getText().toString().endsWith(":00"));
        // Derives the expected icon from the first hourly condition: "[02, 01, …]" loses brackets
        // and spaces, splits to "02" and becomes "sm_02", which must match the resource the
        // ImageView was created from.
        String firstHourIcon = "sm_" + stored(0, "hourlyConditions").replaceAll("[\\[\\] ]", "").split(",")[0];
        assertEquals(firstHourIcon, RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                shadowOf(((ImageView) view.findViewById(R.id.daily_icon1)).getDrawable()).getCreatedFromResId()));
    }

    @Test
    public void updateAtStartGoesForegroundAndStartsTheUpdate() {
        storeCity(KYIV, "Kyiv, Ukraine");
        // The at-start service must go foreground and queue a start of UpdateService;
        // getNextStartedService takes the earliest start request Robolectric recorded.
        UpdateServiceAtStart service = Robolectric.buildService(UpdateServiceAtStart.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
