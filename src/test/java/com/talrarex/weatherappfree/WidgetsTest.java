/*
 * Adds each home-screen widget kind through a Robolectric widget manager and checks the texts it
 * draws from the stored weather. The WidgetManager shadow is installed by the Config annotation.
 * It extends the standard shadow so that updates addressed by ComponentName and partial updates
 * reach the views getViewFor returns. added creates a widget, drains the main looper and returns
 * its view. The tests compare TextView contents, traffic bands and the widget-count preference,
 * and they follow the update button through three services.
 */
package com.talrarex.weatherappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.talrarex.weatherappfree.widgets.HTCTouchFloWidget.HTCTouchFloWidget;
import com.talrarex.weatherappfree.widgets.lightSimpleWidget.LightSimpleWidget;
import com.talrarex.weatherappfree.widgets.lightSimpleWidget.LightSimpleWidgetService;
import com.talrarex.weatherappfree.widgets.lightSimpleWidget.UpdateWidgetService;
import com.talrarex.weatherappfree.widgets.slimHTCWidget.SlimHTCWidget;
import com.talrarex.weatherappfree.widgets.stockMiuiWidget.StockMIUIWidget;
import com.talrarex.weatherappfree.widgets.trafficOrAirWidget.TrafficOrAirWidget;
import com.talrarex.weatherappfree.widgets.weeklyDark.WeeklyDarkWidget;
import com.talrarex.weatherappfree.widgets.weeklyWhite.WeeklyWhiteWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.WidgetManager.class)
public class WidgetsTest extends NetworkTest {

    /**
     * Robolectric's widget manager, which also draws updates sent to a provider by name and
     * partial updates.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetManager extends ShadowAppWidgetManager {
        /**
         * Looks up every id of the provider and reuses the id-array update, so widgets updated by
         * name get drawn as well.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // reapply runs the partial actions on each widget's existing view instead of inflating
            // a new one, so parts the update does not touch keep their earlier content.
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /**
     * The shadow of the application's manager; because of the Config annotation it is the
     * WidgetManager subclass, though typed as the base shadow.
     */
    private static ShadowAppWidgetManager manager() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** A widget of the kind added to the home screen, as it shows the stored weather. */
    private static View added(Class<? extends AppWidgetProvider> kind, int layout) {
        int id = manager().createWidget(kind, layout);
        // Lets any work the provider posted while handling the new widget run before the view is
        // read.
        ShadowLooper.idleMainLooper();
        return manager().getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void lightSimpleShowsTheTemperature() {
        twoUpdatedCities();
        View widget = added(LightSimpleWidget.class, R.layout.light_simple_widget);
        assertEquals("+21°", text(widget, R.id.LightSimpleWidgetService_currentTempWidg));
    }

    @Test
    public void slimHtcShowsTheWeatherAndDays() {
        twoUpdatedCities();
        View widget = added(SlimHTCWidget.class, R.layout.slim_htcwidget);
        assertEquals("21°", text(widget, R.id.currentTemperature));
        assertEquals("Cloudy", text(widget, R.id.conditions_text));
        assertEquals("Kyiv", text(widget, R.id.city));
        assertEquals("22°/17°", text(widget, R.id.firstDayValue));
    }

    @Test
    public void htcTouchFloShowsTheWeatherWithHighAndLow() {
        twoUpdatedCities();
        View widget = added(HTCTouchFloWidget.class, R.layout.htctouch_flo_widget);
        assertEquals("21°", text(widget, R.id.currentTemperature));
        assertEquals("Cloudy", text(widget, R.id.conditions_text));
        assertEquals("Low16°", text(widget, R.id.temp_L));
    }

    @Test
    public void stockMiuiShowsConditionAndTemperature() {
        twoUpdatedCities();
        assertEquals("Cloudy, 21°", text(added(StockMIUIWidget.class, R.layout.stock_miuiwidget), R.id.conditions_text));
    }

    @Test
    public void weeklyKindsShowTheWeatherAndDetails() {
        twoUpdatedCities();
        // Both weekly kinds share one set of expected values and are checked in the same loop.
        for (View widget : new View[]{added(WeeklyDarkWidget.class, R.layout.weekly_dark_widget), added(WeeklyWhiteWidget.class, R.layout.weekly_white_widget)}) {
            assertEquals("21°", text(widget, R.id.currentTemperature));
            assertEquals("Cloudy", text(widget, R.id.conditions_text));
            assertEquals(": 60%", text(widget, R.id.humidity_value));
            assertEquals("26°/21°", text(widget, R.id.fifthDayValue));
        }
    }

    @Test
    public void trafficOrAirShowsTheWeatherAndTheTrafficLevel() {
        // Set before the cities are updated, as yandexWithTraffic does, so the update stores a
        // traffic level.
        pref("trafficYandex", true);
        twoUpdatedCities();
        View widget = added(TrafficOrAirWidget.class, R.layout.traffic_or_air_widget);
        assertEquals("21°", text(widget, R.id.currentTemperature));
        assertEquals("Cloudy", text(widget, R.id.conditions_text));
        // Dark Sky's update stored Kyiv's level 4 on row 1
        assertEquals("4", text(widget, R.id.traffic_number));
        // Level 4 gets the same text as level 6 in trafficLevelsMapToFreeMediumAndHard.
        assertEquals("Medium traffic", text(widget, R.id.traffic_text));
    }

    @Test
    public void trafficOrAirWithoutStoredWeatherKeepsItsUpdateButton() {
        // No cities are stored here, so the widget draws without a weather row yet must still wire
        // its update button.
        View widget = added(TrafficOrAirWidget.class, R.layout.traffic_or_air_widget);
        assertTrue(widget.findViewById(R.id.button_update).hasOnClickListeners());
    }

    @Test
    public void removingOneOfTwoWidgetsKeepsTheKindInUse() {
        // Two widgets are created and one deleted; the count under key weeklyWhite in the
        // weeklyWhite preferences must then be 1.
        int[] ids = manager().createWidgets(WeeklyWhiteWidget.class, R.layout.weekly_white_widget, 2);
        manager().getAppWidgetProviderFor(ids[0]).onDeleted(RuntimeEnvironment.getApplication(), new int[]{ids[0]});
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("weeklyWhite", 0).getInt("weeklyWhite", 0));
    }

    @Test
    public void trafficLevelsMapToFreeMediumAndHard() {
        twoUpdatedCities();
        // Each pair is a stored level and its expected text: 3 free, 6 medium, 7 heavy, and 11
        // gets empty text.
        String[][] levels = {{"3", "Roads are free"}, {"6", "Medium traffic"}, {"7", "Heavy traffic"}, {"11", ""}};
        for (String[] level : levels) {
            android.content.ContentValues traffic = new android.content.ContentValues();
            traffic.put("traffic", level[0]);
            // A null selection writes the level to every row, and a fresh widget is added on each
            // pass so it draws the value just written.
            RuntimeEnvironment.getApplication().getContentResolver().update(app.ui.AppUtils.WEATHER_URI, traffic, null, null);
            assertEquals(level[1], text(added(TrafficOrAirWidget.class, R.layout.traffic_or_air_widget), R.id.traffic_text));
        }
    }

    @Test
    public void updateButtonRedrawsTheWidgetAfterTheUpdate() {
        twoUpdatedCities();
        // a full update replaces the views, as a home screen does
        manager().setAlwaysRecreateViewsDuringUpdate(true);
        int id = manager().createWidget(LightSimpleWidget.class, R.layout.light_simple_widget);
        ShadowLooper.idleMainLooper();
        // Clears the start requests left by widget creation so the next one recorded comes from
        // UpdateWidgetService.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // Creating the service is enough for it to show "Updating…" and request UpdateService.
        Robolectric.buildService(UpdateWidgetService.class).create();
        assertEquals("Updating…", text(manager().getViewFor(id), R.id.LightSimpleWidgetService_button_update_title));
        // while updating, the weather and the buttons stay
        assertEquals("+21°", text(manager().getViewFor(id), R.id.LightSimpleWidgetService_currentTempWidg));
        assertTrue(manager().getViewFor(id).findViewById(R.id.LightSimpleWidgetService_button_update).hasOnClickListeners());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());

        // The recorded start intent itself runs the update with start id 2, then the main looper
        // drains.
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        Intent redraw;
        // Skips start requests until the redraw service's; if none was queued,
        // getNextStartedService returns null and the loop throws NullPointerException.
        do {
            redraw = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!redraw.getComponent().getClassName().equals(LightSimpleWidgetService.class.getName()));
        // Creating the redraw service with its intent redraws the widget: the temperature stays
        // and the title leaves "Updating…".
        Robolectric.buildService(LightSimpleWidgetService.class, redraw).create();
        assertEquals("+21°", text(manager().getViewFor(id), R.id.LightSimpleWidgetService_currentTempWidg));
        assertEquals(false, text(manager().getViewFor(id), R.id.LightSimpleWidgetService_button_update_title).equals("Updating…"));
    }
}
