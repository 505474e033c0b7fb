/*
 * Turns a coordinate pair into place names with the Google geocoding API and writes them to the
 * weather table through the content resolver. It scans the address components of the first result,
 * filling the three caller lists, then builds the city and place-type values and reads a request
 * number from the table. It then updates either every row or the row with that number. Any
 * exception is logged and ends the call, leaving entries already added to the lists and nothing
 * written.
 */
package com.talrarex.weatherappfree.geocoding;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.talrarex.weatherappfree.HttpRequest;
import com.talrarex.weatherappfree.ProxyClass;
import com.talrarex.weatherappfree.data.HotelContract;
import com.talrarex.weatherappfree.meteodata.AccuWeather;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleReverseGeocoding {


    public void googleReverseGeocoding(String[] params, int responceValue ,boolean onLocationCHange, final ArrayList<String> listRouter, ArrayList<String> listCityName, ArrayList<String> finalCity, Context context) {



        // Convert coordinates to an address via the geocoding API
        String getAdress;
        JSONObject jsonObjA;
        JSONArray jsonArrayA;
        JSONArray ja_city;
        JSONArray ja_eng;

        try {
            // params[0] goes into the latlng parameter and params[1] is the API key; the language
            // follows Locale.getDefault, for example fr_FR.
            getAdress = HttpRequest.excuteGet("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + params[0] + "&sensor=false&key="
                    + params[1] + "&language=" + Locale.getDefault());
            jsonObjA = new JSONObject(getAdress);
            jsonArrayA = (JSONArray) jsonObjA.get("results");
            // Only the first result is used; an empty results array throws here and the outer
            // catch logs it.
            ja_city = jsonArrayA.getJSONObject(0).getJSONArray("address_components");
            String logUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + params[0] + "&sensor=false"
                    + "&language=" + Locale.getDefault();
            Log.e("Main_adress", logUrl);
            //got ENG informations for Accuweather
            if (responceValue == 4 && !Locale.getDefault().toString().equals("en_US") || responceValue == 5 && !Locale.getDefault().toString().equals("en_US")) {
                // AccuWeather looks places up by English name, so fetch the English address as well
                String getEnghlish = HttpRequest.excuteGet("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + params[0]
                        + "&sensor=false&key=" + params[1] + "&language=en_US");
                JSONObject jsonObjA_eng = new JSONObject(getEnghlish);
                JSONArray jsonArrayA_eng = (JSONArray) jsonObjA_eng.get("results");
                ja_eng = jsonArrayA_eng.getJSONObject(0).getJSONArray("address_components");

            } else {
                ja_eng = null;
            }
            int countryPosition = 0;
            int cityPosition = 0;
            String cityEn = "";
            for (int i = 0; i < ja_city.length(); i++) {
                // Types are matched as their JSON text with spaces removed, so the order and the
                // full set must match: ["locality","political"] matches, while
                // ["political","locality"] or a component with an extra type does not.
                String param = ja_city.getJSONObject(i).getJSONArray("types").toString().
                        replaceAll(" ", "");
                if (param.equals("[\"route\"]")) {
                    listRouter.add(ja_city.getJSONObject(i).get("long_name").toString());
                    // listCityName and finalCity each keep one entry at index 0, added on first
                    // use and overwritten on later matches, so with several route components the
                    // last one wins.
                    if (listCityName.size() == 0) {
                        listCityName.add(ja_city.getJSONObject(i).get("long_name").toString().trim());
                    } else {
                        listCityName.set(0, ja_city.getJSONObject(i).get("long_name").toString().trim());
                    }
                }
                if (param.equals("[\"locality\",\"political\"]")) {
                    listRouter.add(ja_city.getJSONObject(i).get("long_name").toString());
                    cityEn = ja_city.getJSONObject(i).get("long_name").toString();
                    if (finalCity.size() == 0) {
                        finalCity.add(ja_city.getJSONObject(i).get("long_name").toString().trim());
                    } else {
                        finalCity.set(0, ja_city.getJSONObject(i).get("long_name").toString().trim());
                    }
                    // If no locality or country component matches, its position stays 0 and the
                    // first component is read instead when building onlyCityforRouter.
                    cityPosition = i;
                }
                if (param.equals("[\"country\",\"political\"]")) {
                    listRouter.add(ja_city.getJSONObject(i).get("long_name").toString());
                    countryPosition = i;
                }
            }

            String onlyCityforRouter;

            // && binds tighter than ||, so the English components are used only when responceValue
            // is 4 or 5 and the locale is not en_US. Positions found in the local-language list
            // index the English list. A city long_name of "Port d'Alba" with short_name "XX"
            // becomes "Port dAlba,XX".
            if (responceValue == 4 && !Locale.getDefault().toString().equals("en_US") || responceValue == 5 && !Locale.getDefault().toString().equals("en_US")) {
                onlyCityforRouter = ja_eng.getJSONObject(cityPosition).get("long_name").toString().replaceAll("'","")+","+ja_eng.getJSONObject(countryPosition).get("short_name").toString();
            }else{
                onlyCityforRouter = ja_city.getJSONObject(cityPosition).get("long_name").toString().replaceAll("'","")+","+ja_city.getJSONObject(countryPosition).get("short_name").toString();
            }

            String placeType= "";
            for (int i = 0; i < ja_city.length(); i++) {
                 placeType = ja_city.getJSONObject(i).getJSONArray("types").getString(0);
                if (placeType.trim().equals("route")){break;}

            }

            //GET NUMBER FROM TABLE
            String[] projection = {HotelContract.GuestEntry.REQUEST_NUMBER};
            Cursor cursor = context.getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, projection,
                    null,
                    null,
                    null);

            int columIndex = cursor.getColumnIndex(HotelContract.GuestEntry.REQUEST_NUMBER);
            String requestNumber = "";

            // No sort order is given, so the row read is whichever the provider returns first;
            // with no rows getString throws CursorIndexOutOfBoundsException, which is caught and
            // leaves requestNumber empty.
            cursor.moveToPosition(0);
            try {
                requestNumber = cursor.getString(columIndex);
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

            ContentValues cv = new ContentValues();
            // ArrayList.toString gives "[Elm Road, Oakville, Canada]"; the regex strips the
            // brackets to leave "Elm Road, Oakville, Canada".
            String onlyCountryCity = listRouter.toString().replaceAll("[\\]\\[]+","");
            cv.put(HotelContract.GuestEntry.COLUMN_CITY,onlyCountryCity );
            cv.put(HotelContract.GuestEntry.COLUMN_PLACETYPE,placeType);
            cv.put(HotelContract.GuestEntry.COLUMN_CITY1, onlyCityforRouter);

             cv.put(HotelContract.GuestEntry.COLUMN_ONLYCITY,cityEn);

            if (responceValue == 5) {
                // Only responceValue 5 passes the city string and the content values to
                // AccuWeather.getAccuweatherUrl before the update.
                AccuWeather.getAccuweatherUrl(onlyCityforRouter,cv);
            }

            if (onLocationCHange) {
                // With onLocationCHange set, the update has no selection; otherwise it is limited
                // to rows whose request number equals the one read above.
                context.getContentResolver().update(ProxyClass.BASE_CONTENT_URI, cv, null, null);
            } else {
                context.getContentResolver().update(ProxyClass.BASE_CONTENT_URI, cv, HotelContract.GuestEntry.REQUEST_NUMBER +
                        "= ?", new String[]{requestNumber});
            }

        } catch (Exception ex) {
            Log.e("Main_adress", ex + "");
        }

    }


}
