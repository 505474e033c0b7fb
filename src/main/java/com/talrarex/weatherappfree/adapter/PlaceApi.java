/*
 * Queries the Photon geocoder for the typed text in the device language and turns each returned
 * feature into one suggestion string.
 */
package com.talrarex.weatherappfree.adapter;

import android.util.Log;

import com.talrarex.weatherappfree.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Place suggestions from the web geocoder: each is the place's label, 96 spaces and its type,
 * "route" for streets.
 */
public class PlaceApi {

    public ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = new ArrayList<>();
        try {
            String json = HttpRequest.excuteGet("https://photon.komoot.io/api/?q=" + URLEncoder.encode(input, "UTF-8")
                    + "&lang=" + Locale.getDefault().getLanguage());
            JSONArray features = new JSONObject(json).getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                JSONObject place = features.getJSONObject(i).getJSONObject("properties");
                StringBuilder label = new StringBuilder();
                // Parts are joined in this order, and a part already contained in the label as a
                // substring is skipped. For example, name "Kyiv", city "Kyiv" and country
                // "Ukraine" give "Kyiv, Ukraine".
                for (String key : new String[]{"name", "street", "city", "state", "country"}) {
                    if (place.has(key) && !label.toString().contains(place.getString(key))) {
                        label.append(label.length() == 0 ? "" : ", ").append(place.getString(key));
                    }
                }
                String type = "street".equals(place.optString("type")) ? "route" : place.optString("type");
                // "%96s" of an empty string is 96 spaces, which separate the label from the type.
                resultList.add(label + String.format("%96s", "") + type);
            }
        } catch (Exception e) {
            Log.e("PlaceApi", "" + e);
        }
        return resultList;
    }
}
