/*
 * Lets the user pick a city from place suggestions, then in the background geocodes it, gathers
 * forecast, moon and air-quality data for its coordinates, and saves them as one row in the city
 * content provider. A row is updated when the launching intent carries a data URI and inserted
 * otherwise. The suggestion click stores cityQuery and cityType and starts SaveCityTask. That task
 * reads unit, slot and key preferences, writes several preferences back, broadcasts an update,
 * reopens MainActivity and finishes. On any failure it resets the UI through Not_find_city.
 */
package com.talrarex.weatherappfree;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppUtils;
import app.ui.EditorProxyLoader;
import app.ui.WeatherApi;
import com.talrarex.weatherappfree.adapter.PlaceAutoSuggestAdapter;
import com.talrarex.weatherappfree.data.HotelContract;
import com.talrarex.weatherappfree.meteodata.AccuWeather;
import com.talrarex.weatherappfree.meteodata.ClimacellWeather;
import com.talrarex.weatherappfree.meteodata.DarkSkyWeather;
import com.talrarex.weatherappfree.meteodata.GoogleNewWeather;
import app.weather.ForecastParser;
import app.weather.WeatherFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditorActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    public AutoCompleteTextView cityInput;

    public View mCardView;

    public Uri mCurrentUri;
    /**
     * Text before the separator of the chosen suggestion; the task geocodes it and uses it as the
     * fallback name.
     */
    public String cityQuery = "";
    /**
     * Place type from the suggestion with all whitespace removed; stored unchanged in the
     * placetype column.
     */
    public String cityType = "";
    /**
     * Selects the forecast provider in SaveCityTask, from 0 to 6, each reading its own key slot;
     * any other value calls none, leaving only moon and air data. Loaded from the weatheProvider
     * preference, default 3.
     */
    public int weatherSource = 0;
    /**
     * Passed only to the provider chosen by weatherSource 6.
     */
    public String yandexKey = "";

    // Colon-separated provider keys, used alternately depending on the "server" preference
    public String key = "";
    /**
     * Used instead of key when the server preference is non-zero, with the same colon-separated
     * slot layout.
     */
    public String apiKeys = "";

    // Geocoding request prefix; the query and language are appended to it
    public String geocodeUrl = "";

    /**
     * Resets the editor after a failed save: hides the card, clears the input and shows a toast.
     * It touches views, so the background task posts it with runOnUiThread.
     */
    public Runnable Not_find_city = new Runnable() {
        public void run() {
            mCardView.setVisibility(View.GONE);
            cityInput.setText("");
            Toast.makeText(EditorActivity.this, getResources().getString(R.string.not_find_the_city), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // Runs the loader on its own thread, but join makes onCreate wait until it ends before the
        // window and views are set up.
        EditorProxyLoader e_pl = new EditorProxyLoader(this);
        Thread thread2 = new Thread(e_pl);
        thread2.start();
        try {
            thread2.join();
        } catch (InterruptedException f) {
            f.printStackTrace();
        }

        MainActivity.setTransparentWindow(getWindow(), this);
        SharedPreferences weatheProvider = getSharedPreferences("weatheProvider", Context.MODE_PRIVATE);
        weatherSource = weatheProvider.getInt("weatheProvider", 3);
        Intent intent = getIntent();

        // A data URI means an existing row is edited and null means a new city; this also decides
        // insert versus update in SaveCityTask.
        mCurrentUri = intent.getData();

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        mCardView = (View) findViewById(R.id.card_view);
        cityInput = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        cityInput.setAdapter(new PlaceAutoSuggestAdapter(this, android.R.layout.simple_list_item_1));
        cityInput.setDropDownVerticalOffset(15);
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion text holds the place name, a long run of spaces, then the place type;
                // indexes 0 and 1 pick these apart.
                String[] placetypesCapital = cityInput.getText().toString().split("                                                                                                ");
                String editedCity = placetypesCapital[0];
                String editedCityTypePlace = placetypesCapital[1];
                // Hides the soft keyboard from whichever view has focus; skipped when nothing is
                // focused.
                View view2 = getCurrentFocus();
                if (view2 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
                mCardView.setVisibility(View.VISIBLE);
                cityQuery = editedCity;
                cityType = editedCityTypePlace.replaceAll("\\s", "");
                // Geocoding and forecast calls run off the main thread in the task, which reads
                // the fields set just above.
                new SaveCityTask().execute();
                // Records that a city has been chosen once; onBackPressed only navigates after
                // this flag turns false.
                SharedPreferences firstStartPref = getSharedPreferences("firstStart", Context.MODE_PRIVATE);
                boolean ifFirst = firstStartPref.getBoolean("firstStart", true);
                if(ifFirst == true) firstStartPref.edit().putBoolean("firstStart", false).apply();
            }
        });

        // New city: the hint asks for a city and the options menu is rebuilt; editing shows the
        // edit hint instead.
        if (mCurrentUri == null) {
            cityInput.setHint(R.string.newCity);
            invalidateOptionsMenu();
        } else {
            cityInput.setHint(R.string.editCity);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Geocodes cityQuery, gathers weather data into one ContentValues row and saves it, then hands
     * control back to MainActivity.
     */
    public class SaveCityTask extends AsyncTask<String, Void, String> {

        /**
         * Row slot for this save, written to the _id column and used as the cursor position.
         */
        public int city;
        /**
         * Value of calcCities at the start, later increased by the newOrEdit preference and saved
         * back.
         */
        public int addEditOrUpCity;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... options) {
            SharedPreferences unitsCelsiusorFahrenheitpref = getSharedPreferences("celsiusOrFahrenheit", Context.MODE_PRIVATE);
            boolean celsiusOrFahrenheit = unitsCelsiusorFahrenheitpref.getBoolean("celsiusOrFahrenheit", true);
            SharedPreferences unitsMItCAorUSpref = getSharedPreferences("unitsCAorUS", Context.MODE_PRIVATE);
            boolean unitsCAorUS = unitsMItCAorUSpref.getBoolean("unitsCAorUS", true);
            // Multipliers and offset handed to the providers and the moon fetch; with both unit
            // flags at their default true they are 1 and 0.
            double unitsDist = unitsCAorUS ? 1 : 0.621371192;
            double unitsPressure = unitsCAorUS ? 1 : 3.2808399;
            double tempFactor = celsiusOrFahrenheit ? 1 : 1.8;
            double tempOffset = celsiusOrFahrenheit ? 0 : 32;

            SharedPreferences calcCitiesPref = getSharedPreferences("calcCities", Context.MODE_PRIVATE);
            int calcCities = calcCitiesPref.getInt("calcCities", 1);

            SharedPreferences service = getSharedPreferences("pre", Context.MODE_PRIVATE);
            int preloadservice = service.getInt("pre", 1);

            // redactBool true makes this save use the slot from the pre preference, once: the flag
            // is cleared right away so later saves use calcCities. Example: redactBool true, pre
            // 1, calcCities 4 gives city 1; the next save uses calcCities.
            SharedPreferences preferences = getSharedPreferences("redactBool", Context.MODE_PRIVATE);
            boolean updateCity = preferences.getBoolean("redactBool", true);
            addEditOrUpCity = calcCities;

            if (updateCity == true) {
                city = preloadservice;
                preferences.edit().putBoolean("redactBool", false).apply();
            }
            if (updateCity == false) {
                city = calcCities;
            }

            // Fixed-size arrays passed to the providers: 24 hourly and 8 daily slots.
            int[] hourlyTempInt = new int[24];
            String[] hourlyTime = new String[24];
            String[] hourlyWeatherIds = new String[24];

            long[] currentTime = new long[8];

            String[] dayWeatherIds = new String[8];
            int[] dayMaxTemp = new int[8];
            int[] dayMinTemp = new int[8];

            int[]otherHourlyTemp = new int[24];
            String query = cityQuery;

            String[] projection = {"country_city_route",
                    "cityEng",
                    "RequestNumber"};
            // Cursor over all rows is moved to slot city and is closed in finally whatever path
            // the save takes.
            Cursor c = getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, projection, null, null, null);
            try {
                c.moveToPosition(city);
                ContentValues valuesEditor = new ContentValues();

                if (Build.VERSION.SDK_INT < 25) {
                    query = PlaceNames.toLatin(query);
                }
                // Spaces become + for the URL query; the locale tag asks for names in the device
                // language.
                query = query.replaceAll(" ", "+");
                String getCityCoordinates = HttpRequest.excuteGet(geocodeUrl + "&q=" + query + "&lang=" + Locale.getDefault().toLanguageTag());
                // Only the first geocoding hit is used; an empty items array throws and ends in
                // Not_find_city.
                JSONObject jsonCity = new JSONObject(getCityCoordinates);
                JSONArray jsonCityArray = (JSONArray) jsonCity.get("items");
                JSONObject jsonCityObj = jsonCityArray.getJSONObject(0);
                String jsonLatMI = jsonCityObj.getJSONObject("position").getString("lat");
                String jsonLonMI = jsonCityObj.getJSONObject("position").getString("lng");
                // Short name: the address city, else the county, else the typed cityQuery.
                String jsonOnlyCityMI = jsonCityObj.getJSONObject("address").has("city") ? jsonCityObj.getJSONObject("address").getString("city") : jsonCityObj.getJSONObject("address").has("county") && !jsonCityObj.getJSONObject("address").has("city") ? jsonCityObj.getJSONObject("address").getString("county") : cityQuery;
                String jsonCityMIfor, jsonCityMI;
                ArrayList<String> listCitiesMI = new ArrayList<>();
                String[] addressTitle = jsonCityObj.getString("title").split(",");

                // When the title starts and ends with the same part, the first is dropped and the
                // rest joined by list toString; brackets are stripped below. Example: title "X, Y,
                // X" gives "[ Y,  X]" and then " Y,  X". A one-part title also passes this test
                // and yields an empty list.
                if (addressTitle[0].trim().equals(addressTitle[addressTitle.length - 1].trim())) {
                    for (int i = 1; i < addressTitle.length; i++) {
                        listCitiesMI.add(addressTitle[i]);
                    }
                    jsonCityMIfor = listCitiesMI.toString();
                } else {
                    jsonCityMIfor = PlaceNames.titleParts(jsonCityObj.getString("title"));
                }

                jsonCityMI = jsonCityMIfor.replaceAll("[\\]\\[]+", "");

                // A title without commas uses the typed query instead, parts reversed:
                // Arrays.asList writes through to letCityMI, so reversing cList reorders the
                // array. Example: "A, B" becomes " B, A".
                if (addressTitle.length == 1) {
                    String[] letCityMI = cityQuery.split(",");
                    List<String> cList = Arrays.asList(letCityMI);
                    Collections.reverse(cList);
                    jsonCityMI = Arrays.toString(letCityMI).replaceAll("[\\]\\[]+", "");
                }

                valuesEditor.put("country_city_route", jsonCityMI);
                valuesEditor.put("placetype", cityType);
                valuesEditor.put("coord", jsonLatMI + "," + jsonLonMI);
                valuesEditor.put("cityEng", PlaceNames.toLatin(jsonCityMI));
                valuesEditor.put("onlyCity", jsonOnlyCityMI);

                // Row id comes from the slot chosen earlier, for insert and update alike.
                valuesEditor.put("_id", city);

                SharedPreferences serverNumber = getSharedPreferences("server", Context.MODE_PRIVATE);
                int server = serverNumber.getInt("server", 0);

                // Slot use by index: 0 for source 1, 1 for source 2, 2 for source 0, 3 for moon
                // data, 4 for source 4.
                String[] weatherAPI = key.split(":");
                String[] weatherAPIs = apiKeys.split(":");

                // Alternates key sets between saves: server 0 uses key and stores 1, any other
                // value uses apiKeys and stores 0.
                if (server != 0) {
                    weatherAPI = weatherAPIs;
                }
                int nextServer = (server == 0) ? 1 : 0;
                serverNumber.edit().putInt("server", nextServer).apply();

                // A provider exception, including a missing key slot, is caught here so that a
                // fallback can try once more.
                try {
                    if (weatherSource == 0) DarkSkyWeather.getWeatherDarkSky(jsonLatMI, jsonLonMI, valuesEditor, weatherAPI[2], tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds);
                    else if (weatherSource == 1)
                        WeatherFetcher.fetchOpenWeather(jsonLatMI, jsonLonMI, valuesEditor, weatherAPI[0], tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds);
                    else if (weatherSource == 2)
                        ClimacellWeather.getWeatherClimacell(jsonLatMI, jsonLonMI, valuesEditor, weatherAPI[1], tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds);
                    else if (weatherSource == 3)
                        GoogleNewWeather.getGoogleNew(jsonLatMI, jsonLonMI, valuesEditor, tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds);
                    else if (weatherSource == 4)
                        ForecastParser.fetchForecast(jsonLatMI, jsonLonMI, valuesEditor, tempFactor, tempOffset, unitsDist, weatherAPI[4]);
                    else if (weatherSource == 5)
                        AccuWeather.getAccuweather(AccuWeather.getAccuweatherUrl(jsonCityMI, valuesEditor), jsonLatMI, jsonLonMI, valuesEditor, tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds);
                    else if (weatherSource == 6)
                        WeatherFetcher.fetchYandexWeather(jsonLatMI, jsonLonMI, valuesEditor, tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds, yandexKey);
                    } catch (Exception e) {
                        // apply has already stored the flipped server value, so reading it back
                        // picks the fallback: a save that used key reads 1 and calls the keyless
                        // provider, one that used apiKeys reads 0 and calls source 1's fetch with
                        // apiKeys slot 0. If the fallback throws, the outer catch resets the UI.
                        Log.e("NOT FOUND","PROVIDER NOT FOUND LOCATION");
                       String firstKey = weatherAPI[0];
                        if (EditorActivity.this.getSharedPreferences("server", MODE_PRIVATE).getInt("server", 0) == 0) {
                            WeatherFetcher.fetchOpenWeather(jsonLatMI, jsonLonMI, valuesEditor, firstKey, tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds);
                        } else if (EditorActivity.this.getSharedPreferences("server", MODE_PRIVATE).getInt("server", 0) == 1) {
                            GoogleNewWeather.getGoogleNew(jsonLatMI, jsonLonMI, valuesEditor, tempFactor, tempOffset, unitsDist, dayMaxTemp, dayMinTemp, hourlyTempInt, hourlyTime, hourlyWeatherIds, otherHourlyTemp, currentTime, dayWeatherIds);
                        }
                    }
                // Moon and air-quality data are added to the same row for every source; a failure
                // here aborts the whole save.
                WeatherApi.fetchMoonData(jsonLatMI, jsonLonMI, valuesEditor, unitsPressure, weatherAPI[3]);

                WeatherApi.fetchAirQuality(jsonLatMI, jsonLonMI, valuesEditor);
                // Insert for a new city, update of the launching URI when editing.
                if (mCurrentUri == null) {
                    getContentResolver().insert(HotelContract.GuestEntry.CONTENT_URI, valuesEditor);
                } else getContentResolver().update(mCurrentUri, valuesEditor, null, null);
                SharedPreferences newOrEditfromEditorPref = getSharedPreferences("newOrEdit", Context.MODE_PRIVATE);
                int newOredit = newOrEditfromEditorPref.getInt("newOrEdit", 0);
                SharedPreferences Updatefromdoubletap = getSharedPreferences("fromEditorOrRecyclerList", Context.MODE_PRIVATE);
                Updatefromdoubletap.edit().putBoolean("fromEditorOrRecyclerList", true).apply();
                SharedPreferences calcCitiesPreferences = getSharedPreferences("calcCities", Context.MODE_PRIVATE);
                // Adds newOrEdit to the starting calcCities; with the default 0 the count stays.
                // Example: calcCities 3 and newOrEdit 1 store 4.
                calcCitiesPreferences.edit().putInt("calcCities", addEditOrUpCity + newOredit).apply();
                // Tells local listeners to reload, then brings MainActivity forward, clearing
                // activities above it.
                Intent intent2 = new Intent("UpdateWeatherData");
                    LocalBroadcastManager.getInstance(EditorActivity.this).sendBroadcast(intent2);
                    Intent mainActivity = new Intent(EditorActivity.this, MainActivity.class);
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivity);

                    // Only when pre is 0: starts UpdateService if it isn't running, otherwise
                    // signals the running one with a local broadcast.
                    if (preloadservice == 0) {
                        if (!AppUtils.isServiceRunning(UpdateService.class, EditorActivity.this)) {
                            Intent UpdateService = new Intent(EditorActivity.this, UpdateService.class);
                            startService(UpdateService);
                        } else {
                            Intent intent = new Intent("test_update_from_another_class");
                            LocalBroadcastManager.getInstance(EditorActivity.this).sendBroadcast(intent);
                        }
                    }
                // The editor closes only after a successful save; on failure it stays open for
                // another try.
                EditorActivity.this.finish();
            } catch (Exception getTime) {
               Log.e("WHOLEDATA_editor",
                    " "+getTime);
                // Any geocoding, parsing, key-slot, moon, air or database error ends here; the UI
                // reset must run on the main thread.
                runOnUiThread(Not_find_city);
            } finally {
                c.close();
            }
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Until a city has been chosen once (firstStart still true) back does nothing, since
        // super.onBackPressed is never called; after that it returns to the city list, clearing
        // activities above it.
        SharedPreferences backfirstStartPref = getSharedPreferences("firstStart", Context.MODE_PRIVATE);
        boolean backifFirst = backfirstStartPref.getBoolean("firstStart", true);
        if(backifFirst != true) {
            Intent intent = new Intent(EditorActivity.this,CitiesRecyclerList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            EditorActivity.this.finish();

        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String[] projection = {"_id",
                "coord",
                "country_city_route"};
        return new CursorLoader(this, mCurrentUri, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        checkCursorCount(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void checkCursorCount(Cursor cursor) {
        if (cursor != null && cursor.getCount() < 1) {
        }
    }
}
