/*
 * Drives the city list and the editor end to end under Robolectric, with network answers from
 * NetworkTest's documents. Helpers chain the screens: each started activity is read from the
 * previous one's shadow and rebuilt from its intent. The editor is fed a PlaceApi suggestion as
 * its field would hold it. Assertions read the stored rows through the content provider in query
 * order, so both the content and the order of the cities are checked.
 */
package com.talrarex.weatherappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.talrarex.weatherappfree.adapter.PlaceApi;
import com.talrarex.weatherappfree.data.HotelContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityListTest extends NetworkTest {

    /**
     * setup runs the lifecycle to resumed, and idling the main looper then runs what the activity
     * posted during startup.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The activity that the given one started last, opened with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if a different screen was started, instead of opening the wrong class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Types the name, picks the suggestion the search field offers for it and saves. */
    private static void pick(EditorActivity editor, String name) {
        List<String> suggestions = new PlaceApi().autocomplete(name);
        AutoCompleteTextView field = editor.findViewById(R.id.autocomplete);
        // The text is the whole suggestion: the label, 96 spaces and the type, just as choosing
        // the first entry would leave it.
        field.setText(suggestions.get(0));
        // Calling the listener directly acts as the tap on row 0, and idling then lets the save
        // and any posted work finish.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    private static int rows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** The city list opened from the first run's main screen. */
    private static CitiesRecyclerList listOfTheFirstRun() {
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launched.get();
        main.findViewById(R.id.imageAdd).performClick();
        // the add button finishes the main screen
        launched.pause().stop().destroy();
        // The shadow still holds the started intent after destroy, so the list can be opened from
        // it.
        return next(main, CitiesRecyclerList.class);
    }

    /** From the first run's empty row, Kyiv then Lviv are added through the editor. */
    private CitiesRecyclerList twoCitiesAdded() {
        // The first-run list starts the editor by itself, with no click, so next can read it at
        // once.
        CitiesRecyclerList list = listOfTheFirstRun();
        pick(next(list, EditorActivity.class), "Kyiv");
        // Saving leaves the editor, so the list is rebuilt from a plain intent before the fab adds
        // the second city.
        list = open(CitiesRecyclerList.class, new Intent());
        list.findViewById(R.id.fab).performClick();
        pick(next(list, EditorActivity.class), "Lviv");
        return open(CitiesRecyclerList.class, new Intent());
    }

    private static String title(CitiesRecyclerList list, int position) {
        return ((TextView) list.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.titleView)).getText().toString();
    }

    @Test
    public void addingTwoCitiesStoresTheirWeatherAndListsThem() {
        CitiesRecyclerList list = twoCitiesAdded();
        assertEquals(2, rows());
        // Stored routes have two spaces after each comma, unlike the single-spaced labels that
        // PlaceApi builds.
        assertEquals("Kyiv,  Ukraine", stored(0, "country_city_route"));
        assertEquals("21", stored(0, "temperature"));
        assertEquals("9", stored(1, "temperature"));
        assertEquals("city", stored(1, "placetype"));
        assertEquals("40,12", stored(0, "aqi"));
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        assertEquals("Kyiv", title(list, 0));
        assertEquals("Lviv", title(list, 1));
        // The city count lives in a preference file named like its key, the layout that
        // NetworkTest.pref writes.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("calcCities", 0).getInt("calcCities", 0));
    }

    @Test
    public void typingListsTheSuggestionsInTheField() throws InterruptedException {
        AutoCompleteTextView field = next(listOfTheFirstRun(), EditorActivity.class).findViewById(R.id.autocomplete);
        // the field may ask for the count before any search has run
        assertEquals(0, field.getAdapter().getCount());
        field.requestFocus();
        field.setText("Odesa");
        // Suggestions are filtered off the main thread, so this polls up to 100 times at 50 ms
        // each, about 5 seconds, idling the looper to deliver the results.
        for (int i = 0; i < 100 && field.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Comparing with a direct PlaceApi call keeps the exact label out of this test.
        assertEquals(new PlaceApi().autocomplete("Odesa").get(0), field.getAdapter().getItem(0));
    }

    @Test
    public void suggestionsCarryThePlaceTypeAfterTheLabel() {
        List<String> suggestions = new PlaceApi().autocomplete("Odesa");
        // The label "Odesa, Ukraine" uses one space after the comma, then come 96 spaces and the
        // type as returned.
        assertEquals("Odesa, Ukraine" + String.format("%96s", "") + "city", suggestions.get(0));
        assertTrue(suggestions.get(1).endsWith("route"));
        assertTrue(new PlaceApi().autocomplete("Atlantis").isEmpty());
    }

    @Test
    public void editingReplacesTheRow() {
        CitiesRecyclerList list = twoCitiesAdded();
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_edit).performClick();
        pick(next(list, EditorActivity.class), "Odesa");
        // There are still two rows: editing overwrites row 1 rather than adding a row, and row 0
        // stays Kyiv.
        assertEquals(2, rows());
        assertEquals("Odesa,  Ukraine", stored(1, "country_city_route"));
        assertEquals("15", stored(1, "temperature"));
        assertEquals("Kyiv,  Ukraine", stored(0, "country_city_route"));
    }

    @Test
    public void deleteRemovesTheCityAndKeepsTheOrder() {
        CitiesRecyclerList list = twoCitiesAdded();
        list.findViewById(R.id.fab).performClick();
        pick(next(list, EditorActivity.class), "Odesa");
        list = open(CitiesRecyclerList.class, new Intent());
        // With Kyiv, Lviv and Odesa stored, deleting position 0 must leave Lviv before Odesa and
        // bring the count back to 2.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_delete).performClick();
        assertEquals(2, rows());
        assertEquals("Lviv,  Ukraine", stored(0, "country_city_route"));
        assertEquals("Odesa,  Ukraine", stored(1, "country_city_route"));
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("calcCities", 0).getInt("calcCities", 0));
    }

    @Test
    public void aMoveIsKeptOnLeaving() {
        twoCitiesAdded();
        // OpenWeather stores each city's hourly wind
        pref("weatheProvider", 1);
        // One start command runs an update pass, which fills the hourlyWindSpeed column read
        // below.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        CitiesRecyclerList list = open(CitiesRecyclerList.class, new Intent());
        // Read before the move, so the assertions can check that the whole row travelled with
        // Lviv, not only its title.
        String lvivHourlyWind = stored(1, "hourlyWindSpeed");
        ((app.ui.CityAdapter) list.recyclerView.getAdapter()).onRowMoved(0, 1);
        // Back saves the moved order and starts the main screen.
        list.onBackPressed();
        assertEquals("Lviv,  Ukraine", stored(0, "country_city_route"));
        assertEquals("9", stored(0, "temperature"));
        assertEquals(lvivHourlyWind, stored(0, "hourlyWindSpeed"));
        // Kyiv's wind differs from Lviv's, so equal values at row 0 cannot come from an unmoved
        // row.
        assertFalse(lvivHourlyWind.equals(stored(1, "hourlyWindSpeed")));
        assertEquals("Kyiv,  Ukraine", stored(1, "country_city_route"));
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithNoPlacesReturnsToTheMainScreen() {
        CitiesRecyclerList list = listOfTheFirstRun();
        list.onBackPressed();
        next(list, MainActivity.class);
    }

    @Test
    public void anUnknownNameShowsTheToastAndStoresNothing() {
        CitiesRecyclerList list = twoCitiesAdded();
        list.findViewById(R.id.fab).performClick();
        EditorActivity editor = next(list, EditorActivity.class);
        AutoCompleteTextView field = editor.findViewById(R.id.autocomplete);
        // The text has the suggestion form of label, 96 spaces and type, but it names a place the
        // lookup cannot find.
        field.setText("Nowhere" + String.format("%96s", "") + "city");
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Could not find the city", ShadowToast.getTextOfLatestToast());
        // The failed lookup adds no row to the two already stored.
        assertEquals(2, rows());
    }
}
