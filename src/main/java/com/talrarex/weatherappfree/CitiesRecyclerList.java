/*
 * Shows the stored places as a reorderable list and writes that list back to the content provider
 * before leaving for the main or editor screen. onCreate reads the provider twice. The first pass
 * builds CityItem objects for CityAdapter plus two copies of each raw country_city_route string.
 * The second pass builds rows, a list of 44 strings per place. Leaving through the back button, a
 * row click, the edit icon or the add button first calls saveRows and stores hand-off values in
 * several SharedPreferences files. A delete changes routes but not originalRoutes, so comparing
 * them decides whether renumberRows runs and the card view is shown; renumberRows keeps _id at
 * 1..n so list position p addresses _id p+1.
 */
package com.talrarex.weatherappfree;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;
import app.ui.CityAdapter;
import app.ui.CityItem;
import com.talrarex.weatherappfree.data.HotelContract.GuestEntry;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Receives row, edit and delete callbacks from CityAdapter through OnNoteListener; every path that
 * leaves the screen starts the next activity and then finishes this one.
 */
public class CitiesRecyclerList extends AppCompatActivity implements OnNoteListener
{
    /**
     * Position opened in the editor on first start; openEditor turns it into provider _id 1.
     */
    public static final int DEFAULT_POSITION = 0;
    public SharedPreferences prefs;
    public TextView homeBackView;
    public RecyclerView recyclerView;
    public View cardView;
    public CityAdapter adapter;
    /**
     * One display item per provider row; CityAdapter is constructed with this list, and
     * onImageDeleteClick removes from it before calling notifyDataSetChanged.
     */
    public ArrayList<CityItem> cities = new ArrayList<>();
    /**
     * Raw country_city_route strings in list order; entries are removed on delete, while
     * originalRoutes keeps every value read in onCreate.
     */
    public ArrayList<String> routes = new ArrayList<>();
    public ArrayList<String> originalRoutes = new ArrayList<>();
    /**
     * One list of 44 strings per provider row: index 0 holds _id and indices 1 to 43 hold the
     * columns copied by putRowValues, with nulls stored as empty strings.
     */
    public ArrayList<ArrayList> rows = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities_recycler_list);
        MainActivity.setTransparentWindow(getWindow(), this);
        cardView = findViewById(R.id.card_view);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // First pass: every column of every row is read, but only to build the display items and
        // the two route lists.
        Cursor cursor = getContentResolver().query(GuestEntry.CONTENT_URI, null, null, null, null);

        // Any exception, such as a failing getString, ends the loop and is only logged; items read
        // before it stay in the lists.
        try{
            int conditionsColumn = cursor.getColumnIndex("conditions");
            int cityColumn = cursor.getColumnIndex("country_city_route");
            int temperatureColumn = cursor.getColumnIndex("temperature");
            int placetypeColumn = cursor.getColumnIndex("placetype");


            while (cursor.moveToNext()){
                String city = null;
                String route = null;
                String[] arr = null;
                CityItem item;


                item = new CityItem();
                // The stored string is split on commas. For "A, B, C", arr is ["A", " B", " C"],
                // city becomes "A" and s becomes " B, C,". The substring drops the first character
                // and the trailing comma, giving route "B, C " with a trailing space. A value
                // without commas leaves route empty.
                arr = cursor.getString(cityColumn).split(",");
                city = arr[0];
                String s = "";
                if(arr.length > 1){
                    for(int i = 1; i < arr.length; i++){
                        s += arr[i] + ",";
                    }
                    route = s.substring(1, s.length()-1) + " ";
                }else{
                    route = "";
                }

                // маршрут без города
                if(cursor.getString(placetypeColumn).trim().equals("route")){
                    // For a place type of route the two parts swap roles: the remainder becomes
                    // the title and the first part becomes the subtitle.
                    item.name = route;
                    item.condition = city;
                }else
                {
                    item.name = city;
                    item.condition = route;
                }
                item.iconCode = cursor.getString(conditionsColumn);
                // Temperature is read with getInt, not getString, and shown with a degree sign
                // appended.
                item.temperature = cursor.getInt(temperatureColumn) + "°";

                cities.add(item);
                // Both lists get the same raw string, so they stay equal until a delete removes an
                // entry from routes only.
                routes.add(cursor.getString(cityColumn));
                originalRoutes.add(cursor.getString(cityColumn));
            }
        }
        catch (Exception e){
            Log.e("getMylist", "" + e);
        }finally {
            cursor.close();
        }

        adapter = new CityAdapter(this, cities, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        homeBackView = (TextView) findViewById(R.id.home_back);

        // itemCallback is a field initialized when the activity object is built, so it already
        // exists here; it allows dragging up and down only.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCallback);

        // below line is to attach
        // our item touch helper with recycler view.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Second pass over the same query: copies 44 named columns into rows so saveRows can later
        // write them back.
        Cursor cursorArray = getContentResolver().query(GuestEntry.CONTENT_URI, null, null, null, null);
        try{
            int _id = cursorArray.getColumnIndex("_id");
            int coord = cursorArray.getColumnIndex("coord");
            int countryCityRoute = cursorArray.getColumnIndex("country_city_route");
            int onlyCity = cursorArray.getColumnIndex("onlyCity");
            int cityEng = cursorArray.getColumnIndex("cityEng");
            int nearestStation = cursorArray.getColumnIndex("nearestStation");
            int conditions = cursorArray.getColumnIndex("conditions");
            int temperature = cursorArray.getColumnIndex("temperature");
            int feelsLike = cursorArray.getColumnIndex("feelsLike");
            int preciptation = cursorArray.getColumnIndex("preciptation");
            int precipIntensity = cursorArray.getColumnIndex("precipIntensity");
            int precipType = cursorArray.getColumnIndex("precipType");
            int dewPoint = cursorArray.getColumnIndex("dewPoint");
            int humidity = cursorArray.getColumnIndex("humidity");
            int pressure = cursorArray.getColumnIndex("pressure");
            int windSpeed = cursorArray.getColumnIndex("windSpeed");
            int windDir = cursorArray.getColumnIndex("windDir");
            int cloudCover = cursorArray.getColumnIndex("cloudCover");
            int uvIndex = cursorArray.getColumnIndex("uvIndex");
            int visibility = cursorArray.getColumnIndex("visibility");
            int ozone = cursorArray.getColumnIndex("ozone");
            int aqi = cursorArray.getColumnIndex("aqi");
            int sunrise = cursorArray.getColumnIndex("sunrise");
            int sunset = cursorArray.getColumnIndex("sunset");
            int hourlyTemp = cursorArray.getColumnIndex("hourlyTemp");
            int hourlyTime = cursorArray.getColumnIndex("hourlyTime");
            int hourlyConditions = cursorArray.getColumnIndex("hourlyConditions");
            int hourlyPrecip = cursorArray.getColumnIndex("hourlyPrecip");
            int dailyDate = cursorArray.getColumnIndex("dailyDate");
            int dailyIcon = cursorArray.getColumnIndex("dailyIcon");
            int dailyMoon = cursorArray.getColumnIndex("dailyMoon");
            int moonRise = cursorArray.getColumnIndex("moonrise");
            int moonSet = cursorArray.getColumnIndex("moonset");
            int dailyTempHight = cursorArray.getColumnIndex("dailyTempHight");
            int dailyTempLow = cursorArray.getColumnIndex("dailyTempLow");
            int updated = cursorArray.getColumnIndex("updated");
            int timeServer = cursorArray.getColumnIndex("timeServer");
            int timeZone = cursorArray.getColumnIndex("timeZone");
            int GMT = cursorArray.getColumnIndex("GMT");
            int elevation = cursorArray.getColumnIndex("elevation");
            int placetype = cursorArray.getColumnIndex("placetype");
            int accuUrl = cursorArray.getColumnIndex("accuUrl");
            int traffic = cursorArray.getColumnIndex("traffic");
            int hourlyWindSpeed = cursorArray.getColumnIndex("hourlyWindSpeed");

            while (cursorArray.moveToNext()){
                ArrayList<String> list = new ArrayList<>();

                // Null columns become empty strings, so each completed row has exactly 44 entries
                // in this fixed order, which putRowValues reads by index.
                list.add(cursorArray.getString(_id) != null ? cursorArray.getString(_id) : "");
                list.add(cursorArray.getString(coord) != null ? cursorArray.getString(coord) : "");
                list.add(cursorArray.getString(countryCityRoute) != null ? cursorArray.getString(countryCityRoute) : "");
                list.add(cursorArray.getString(onlyCity) != null ? cursorArray.getString(onlyCity) : "");
                list.add(cursorArray.getString(cityEng) != null ? cursorArray.getString(cityEng) : "");
                list.add(cursorArray.getString(nearestStation) != null ? cursorArray.getString(nearestStation) : "");
                list.add(cursorArray.getString(conditions) != null ? cursorArray.getString(conditions) : "");
                list.add(cursorArray.getString(temperature) != null ? cursorArray.getString(temperature) : "");
                list.add(cursorArray.getString(feelsLike) != null ? cursorArray.getString(feelsLike) : "");
                list.add(cursorArray.getString(preciptation) != null ? cursorArray.getString(preciptation) : "");
                list.add(cursorArray.getString(precipIntensity) != null ? cursorArray.getString(precipIntensity) : "");
                list.add(cursorArray.getString(precipType) != null ? cursorArray.getString(precipType) : "");
                list.add(cursorArray.getString(dewPoint) != null ? cursorArray.getString(dewPoint) : "");
                list.add(cursorArray.getString(humidity) != null ? cursorArray.getString(humidity) : "");
                list.add(cursorArray.getString(pressure) != null ? cursorArray.getString(pressure) : "");
                list.add(cursorArray.getString(windSpeed) != null ? cursorArray.getString(windSpeed) : "");
                list.add(cursorArray.getString(windDir) != null ? cursorArray.getString(windDir) : "");
                list.add(cursorArray.getString(cloudCover) != null ? cursorArray.getString(cloudCover) : "");
                list.add(cursorArray.getString(uvIndex) != null ? cursorArray.getString(uvIndex) : "");
                list.add(cursorArray.getString(visibility) != null ? cursorArray.getString(visibility) : "");
                list.add(cursorArray.getString(ozone) != null ? cursorArray.getString(ozone) : "");
                list.add(cursorArray.getString(aqi) != null ? cursorArray.getString(aqi) : "");
                list.add(cursorArray.getString(sunrise) != null ? cursorArray.getString(sunrise) : "");
                list.add(cursorArray.getString(sunset) != null ? cursorArray.getString(sunset) : "");
                list.add(cursorArray.getString(hourlyTemp) != null ? cursorArray.getString(hourlyTemp) : "");
                list.add(cursorArray.getString(hourlyTime) != null ? cursorArray.getString(hourlyTime) : "");
                list.add(cursorArray.getString(hourlyConditions) != null ? cursorArray.getString(hourlyConditions) : "");
                list.add(cursorArray.getString(hourlyPrecip) != null ? cursorArray.getString(hourlyPrecip) : "");
                list.add(cursorArray.getString(dailyDate) != null ? cursorArray.getString(dailyDate) : "");
                list.add(cursorArray.getString(dailyIcon) != null ? cursorArray.getString(dailyIcon) : "");
                list.add(cursorArray.getString(dailyMoon) != null ? cursorArray.getString(dailyMoon) : "");
                list.add(cursorArray.getString(moonRise) != null ? cursorArray.getString(moonRise) : "");
                list.add(cursorArray.getString(moonSet) != null ? cursorArray.getString(moonSet) : "");
                list.add(cursorArray.getString(dailyTempHight) != null ? cursorArray.getString(dailyTempHight) : "");
                list.add(cursorArray.getString(dailyTempLow) != null ? cursorArray.getString(dailyTempLow) : "");
                list.add(cursorArray.getString(updated) != null ? cursorArray.getString(updated) : "");
                list.add(cursorArray.getString(timeServer) != null ? cursorArray.getString(timeServer) : "");
                list.add(cursorArray.getString(timeZone) != null ? cursorArray.getString(timeZone) : "");
                list.add(cursorArray.getString(GMT) != null ? cursorArray.getString(GMT) : "");
                list.add(cursorArray.getString(elevation) != null ? cursorArray.getString(elevation) : "");
                list.add(cursorArray.getString(placetype) != null ? cursorArray.getString(placetype) : "");
                list.add(cursorArray.getString(accuUrl) != null ? cursorArray.getString(accuUrl) : "");
                list.add(cursorArray.getString(traffic) != null ? cursorArray.getString(traffic) : "");
                list.add(cursorArray.getString(hourlyWindSpeed) != null ? cursorArray.getString(hourlyWindSpeed) : "");

                rows.add(list);
            }
        }
        catch (Exception e){
            // A failure here leaves rows shorter than the provider's row count; saveRows then
            // stops at the first missing index, because rows.get throws inside its own try block.
            e.printStackTrace();
        }finally {
            cursorArray.close();
        }
        // Renumbering right after loading sets _id to 1..n in cursor order, so positions used by
        // delete and openEditor map to _id position+1.
        renumberRows();


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are written back first, before the editor starts and this activity
                // finishes.
                saveRows();

                SharedPreferences prefs = getSharedPreferences("newOrEdit", MODE_PRIVATE);
                // newOrEdit is 1 on this path and 0 in openEditor.
                prefs.edit().putInt("newOrEdit", 1).apply();

                Intent intent = new Intent(CitiesRecyclerList.this, EditorActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing EditorActivity in the task to the
                // front and clears activities above it, instead of stacking another instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                //если маршруты менялись то нужно ренумеровать
                if(!routes.equals(originalRoutes)){
                    // Renumbering is needed only when routes differ from originalRoutes, which in
                    // this class happens after a delete.
                    renumberRows();
                }
                finish();
            }
        });

        homeBackView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SharedPreferences prefs = getSharedPreferences("firstStart", MODE_PRIVATE);
        boolean firstStart = prefs.getBoolean("firstStart", true);
        // firstStart defaults to true and is not written in this class. While it stays true, every
        // onCreate goes straight to the editor at position 0, which saves rows and finishes this
        // activity.
        if (firstStart) {
            openEditor(DEFAULT_POSITION);            // Если это первый запуск активности, то первая позиция списка
        }
    }

    /**
     * Copies row y of rows into values under the provider column names, using indices 1 to 43.
     * Index 0, the _id, is left out, so saveRows never writes _id. y must be below rows.size() or
     * rows.get throws. saveRows reuses the same values object, so every key is set again for each
     * row.
     */
    public final void putRowValues(int y, ContentValues values){
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 1, values, "coord");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 2, values, "country_city_route");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 3, values, "onlyCity");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 4, values, "cityEng");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 5, values, "nearestStation");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 6, values, "conditions");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 7, values, "temperature");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 8, values, "feelsLike");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 9, values, "preciptation");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 10, values, "precipIntensity");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 11, values, "precipType");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 12, values, "dewPoint");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 13, values, "humidity");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 14, values, "pressure");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 15, values, "windSpeed");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 16, values, "windDir");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 17, values, "cloudCover");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 18, values, "uvIndex");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 19, values, "visibility");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 20, values, "ozone");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 21, values, "aqi");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 22, values, "sunrise");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 23, values, "sunset");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 24, values, "hourlyTemp");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 25, values, "hourlyTime");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 26, values, "hourlyConditions");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 27, values, "hourlyPrecip");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 28, values, "dailyDate");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 29, values, "dailyIcon");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 30, values, "dailyMoon");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 31, values, "moonrise");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 32, values, "moonset");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 33, values, "dailyTempHight");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 34, values, "dailyTempLow");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 35, values, "updated");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 36, values, "timeServer");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 37, values, "timeZone");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 38, values, "GMT");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 39, values, "elevation");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 40, values, "placetype");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 41, values, "accuUrl");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 42, values, "traffic");
        app.core.shared.util.AppUtils.putListItem(rows.get(y), 43, values, "hourlyWindSpeed");

    }

    // Методы для возврата из активити на главную
    @Override
    public void onBackPressed(){
        // Saves first, so the provider holds the current rows before MainActivity starts.
        saveRows();

        SharedPreferences prefs = getSharedPreferences("fromEditorOrRecyclerList", MODE_PRIVATE);
        // The same two preferences are written in onPositionClick, except that pre becomes 0 here
        // rather than a clicked position.
        prefs.edit().putBoolean("fromEditorOrRecyclerList", true).apply();

        prefs = getSharedPreferences("pre", MODE_PRIVATE);
        prefs.edit().putInt("pre", 0).apply();

        //если маршруты менялись
        if(!routes.equals(originalRoutes)){
            // cardView becomes visible only when a delete has changed routes, just before this
            // activity finishes.
            cardView.setVisibility(View.VISIBLE);
        }

        // Переход на главную активити
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Если первая позиция изменилась, запросить обновление
        if(!routes.isEmpty() && !routes.get(0).equals(originalRoutes.get(0))){
            if(AppUtils.isServiceRunning(UpdateService.class, this)){
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("test_update_from_another_class"));
            }else{
                Intent starter = new Intent(this, UpdateService.class);
                startService(starter);
            }
        }
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Assigns _id 1, 2, 3 and so on to the provider rows in cursor order, matching each row by its
     * RequestNumber. With three rows the ids become 1, 2 and 3, and both pre and calcCities end at
     * 3, the last counter value. With no rows neither preference is written. Callers that need pre
     * to hold a position must set it after this call, as openEditor does.
     */
    public final void renumberRows(){
        String[] projection = {"RequestNumber"};
        Cursor cursor = getContentResolver().query(GuestEntry.CONTENT_URI, projection, null,null,null);

        ContentValues values = new ContentValues();
        try {
            int numberColumn = cursor.getColumnIndex("RequestNumber");
            int q = 1;
            while (cursor.moveToNext()){
                String noRequestRow = cursor.getString(numberColumn);

                // The single ContentValues holds only _id, overwritten on each pass.
                values.put("_id", q);
                if (AppUtils.WEATHER_URI != null) {
                    // The update is skipped while AppUtils.WEATHER_URI is null. The query itself
                    // uses GuestEntry.CONTENT_URI.
                    getContentResolver().update(AppUtils.WEATHER_URI, values, "RequestNumber= ?", new String[]{noRequestRow});
                }
                getSharedPreferences("pre", MODE_PRIVATE).edit().putInt("pre", q).apply();
                getSharedPreferences("calcCities", MODE_PRIVATE).edit().putInt("calcCities", q).apply();
                q++;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
        }
    }

    /**
     * Writes rows back to the provider. The y-th row returned by the cursor receives rows.get(y),
     * matched by its RequestNumber. Pairing is by position only, so rows must list places in the
     * cursor's order. If the cursor has more rows than rows, rows.get throws and the remaining
     * provider rows are left as they were.
     */
    public final void saveRows(){
        String[] projection = {"RequestNumber"};
        Cursor cursor = getContentResolver().query(GuestEntry.CONTENT_URI, projection, null,null,null);


        ContentValues values = new ContentValues();
        try {
            int numberColumn = cursor.getColumnIndex("RequestNumber");
            int y = 0;
            while (cursor.moveToNext()){
                String noRequestRow = cursor.getString(numberColumn);
                putRowValues(y, values);


                if (AppUtils.WEATHER_URI != null) {
                    getContentResolver().update(AppUtils.WEATHER_URI, values, "RequestNumber= ?", new String[]{noRequestRow});
                }
                y++;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
        }
    }

    /**
     * Opens the editor for one list position: rows are saved, newOrEdit is set to 0 and, if routes
     * changed, _ids are renumbered. pre is written after renumberRows because that call overwrites
     * pre with the row count. The URI carries _id position+1, so position 0 becomes id 1.
     */
    public void openEditor(int position){
        saveRows();

        SharedPreferences prefs;
        prefs = getSharedPreferences("newOrEdit", MODE_PRIVATE);
        prefs.edit().putInt("newOrEdit", 0).apply();

        if(!routes.equals(originalRoutes)){
            renumberRows();
        }

        //необходимо для обозначения позиции которую нужно редактировать
        SharedPreferences prefsPre = getSharedPreferences("pre", MODE_PRIVATE);
        prefsPre.edit().putInt("pre", position).apply();

        SharedPreferences prefsRedact = getSharedPreferences("redactBool", MODE_PRIVATE);
        // redactBool is set to true only on this path.
        prefsRedact.edit().putBoolean("redactBool", true).apply();

        Intent intent = new Intent(this, EditorActivity.class);
        intent.setData(ContentUris.withAppendedId(GuestEntry.CONTENT_URI, position+1));
        startActivity(intent);
        finish();
    }

    @Override
    public void onNoteClick(int position) {
        onPositionClick(position);
    }

    @Override
    public void onImageEditClick(int position) {
        openEditor(position);
    }

    @Override
    public void onImageDeleteClick(int position) {
        CitiesRecyclerList cities = this;
        // Deleting is refused while one city is left, so this path never empties the list.
        if(cities.cities.size()!=1){
            // The provider row is found by _id position+1, relying on renumberRows keeping _id
            // equal to list position plus one. For three rows, deleting position 1 removes _id 2,
            // and renumberRows then gives the remaining rows _id 1 and 2.
            cities.getContentResolver().delete(AppUtils.WEATHER_URI, "_id= ?", new String[]{position + 1 + ""});
            // The same index is removed from rows, routes and cities so they stay aligned;
            // originalRoutes keeps the entry, so routes differs from it from now on.
            cities.rows.remove(position);
            cities.routes.remove(position);
            cities.cities.remove(position);
            cities.renumberRows();
            cities.adapter.notifyDataSetChanged();
            // saveRows runs after renumberRows, with rows already shortened, so the count of
            // remaining provider rows matches rows.
            cities.saveRows();
        }
    }

    /**
     * Returns to MainActivity after saving rows, with pre set to the clicked position.
     */
    public void onPositionClick(int position) {
        saveRows();

        SharedPreferences prefs = getSharedPreferences("fromEditorOrRecyclerList", MODE_PRIVATE);
        prefs.edit().putBoolean("fromEditorOrRecyclerList", true).apply();
        this.prefs = getSharedPreferences("pre", MODE_PRIVATE);
        this.prefs.edit().putInt("pre", position).apply();

        //если маршруты менялись
        if(!routes.equals(originalRoutes)){
            cardView.setVisibility(View.VISIBLE);
        }

// Переход на главную активити
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        // This line still runs after finish, since finish only schedules the activity to close.
        Log.e("positionClick", position + "");
    }

    /**
     * Drag flags are UP and DOWN and swipe flags are 0, so rows can be reordered by dragging but
     * never swiped away.
     */
    public ItemTouchHelper.SimpleCallback itemCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

        // Returning true tells ItemTouchHelper the move was accepted; CityAdapter.onRowMoved does
        // the reordering itself.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            // получаем начальную и конечную позицию при перемещении
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();

            // перемещаем элемент внутри списка
            assert recyclerView.getAdapter() != null;
            ((CityAdapter)recyclerView.getAdapter()).onRowMoved(from, to);

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // свайп отключён
        }

    };
}
