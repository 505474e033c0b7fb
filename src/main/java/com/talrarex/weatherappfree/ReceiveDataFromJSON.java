/*
 * Gathers extra weather data: a local moon-phase estimate, and network lookups for air quality,
 * elevation with moon rise and set times, and time-zone data. The air and moon lookups write into
 * a caller-supplied ContentValues under fixed keys. Each network call goes through
 * HttpRequest.excuteGet and parses the string with org.json; failures in the air and moon lookups
 * are logged and turned into placeholders or left unset, while GMTData passes JSONException to its
 * caller.
 */
package com.talrarex.weatherappfree;

import android.content.ContentValues;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveDataFromJSON {

    /**
     * Estimates the moon's age in days from today's date alone, giving 1 to 30. For 2024-03-15: 24
     * % 19 = 5, AG = (55 % 30) + 3 + 15 = 43, b = 8.3, floor(35.2) % 30 = 5, result 6.
     */
    public static int moonPhase() {
        String pattern = "yyyy:MM:dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String date = dateFormat.format(System.currentTimeMillis());
        String[] date1 = date.split(":");
        int year = Integer.parseInt(date1[0]);
        int month = Integer.parseInt(date1[1]);
        int day = Integer.parseInt(date1[2]);

        double AG;
        double c1 = (year % 100) % 19;

        // Remainders above 9 become negative, e.g. 15 becomes -4, and Java's % keeps the sign, so
        // -44 % 30 is -14; the later ag < 0 step brings such results back into 0..29.
        if (c1 > 9) c1 = c1 - 19;
        AG = ((c1 * 11) % 30) + month + day;

        if (month < 3) AG += 2;

        double b = year < 2000 ? 4 : 8.3;

        int ag = (int) (Math.floor(AG - b + 0.5) % 30);

        if (ag < 0) ag += 30;

        return ag + 1;
    }

    public static void getAirData(String lat, String lon, ContentValues contentValues) {

        try {
            // Stores aqi and pm10 joined by a comma under aqi, e.g. 42,17; a non-ok status or any
            // exception from the request or parse stores -,- instead.
            String response = HttpRequest.excuteGet("https://api.waqi.info/feed/geo:" + lat + ";" + lon + "/?token=YOUR_WAQI_TOKEN");
            JSONObject jsonObject = new JSONObject(response);
            if (("" + jsonObject.get("status")).equals("ok")) {
                JSONObject obj = jsonObject.getJSONObject("data");
                String aqi = "-";
                String pm10 = "-";
                // Read in order, so if aqi is present but the pm10 path is missing, aqi keeps its
                // value and pm10 stays a dash.
                try {
                    aqi = obj.getString("aqi");
                    pm10 = obj.getJSONObject("iaqi").getJSONObject("pm10").getString("v");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String aqiArr = aqi + "," + pm10;
                contentValues.put("aqi", aqiArr);
            } else {
                contentValues.put("aqi", "-,-");
            }
        } catch (Exception e) {
            contentValues.put("aqi", "-,-");
            Log.e("AQI", "" + e);
        }
    }

    /**
     * Converts the hour of an HH:mm string to 12-hour form and keeps the minutes: 13:45 gives
     * 01:45, 00:30 gives 12:30, and 09:15 passes through. No AM or PM marker is added, so 01:45
     * stands for both times.
     */
    public static String twelweOrTwentyFour(String time) {
        String timestr;
        String[] date = new String[2];
        try {
            // A null time leaves date[0] null, the switch throws, and the catch gives an empty
            // hour, so the result is :null; time needs a colon, since date[1] is read at the
            // return outside the try.
            if (time != null) date = time.split(":");
            switch (date[0]) {
                case "00":
                    timestr = "12";
                    break;
                case "13":
                    timestr = "01";
                    break;
                case "14":
                    timestr = "02";
                    break;
                case "15":
                    timestr = "03";
                    break;
                case "16":
                    timestr = "04";
                    break;
                case "17":
                    timestr = "05";
                    break;
                case "18":
                    timestr = "06";
                    break;
                case "19":
                    timestr = "07";
                    break;
                case "20":
                    timestr = "08";
                    break;
                case "21":
                    timestr = "09";
                    break;
                case "22":
                    timestr = "10";
                    break;
                case "23":
                    timestr = "11";
                    break;
                default:
                    timestr = date[0];
            }
        } catch (Exception e) {
            Log.e("twelweOrTwentyFour", "twelweOrTwentyFour" + e.toString());
            timestr = "";
        }
        return timestr + ":" + date[1];

    }

    /**
     * Elevation, multiplied by altitudeKoef, is stored before the astronomy request, so a failure
     * in the second call keeps elevation but leaves moonrise and moonset unset, while a failure in
     * the first skips both.
     */
    public static void getMoonData(String lat, String lon, ContentValues contentValues, double altitudeKoef, String timeZoneKeyIO) {

        String mAPIConnectRequest;

        try {
            mAPIConnectRequest = HttpRequest.excuteGet(
                    "https://elevation-api.io/api/elevation?points=" +
                            lat + "," + lon + "&key=YOUR_ELEVATION_API_KEY"
            );
            contentValues.put("elevation", Double.parseDouble(
                    new JSONObject(mAPIConnectRequest)
                            .getJSONArray("elevations")
                            .getJSONObject(0).getString("elevation")) * altitudeKoef);

            mAPIConnectRequest = HttpRequest.excuteGet(
                    "https://api.ipgeolocation.io/astronomy?apiKey=" + timeZoneKeyIO + "&lat=" + lat + "&long=" + lon
            );
            JSONObject moonrise = new JSONObject(mAPIConnectRequest);
            // The casts need both fields to be JSON strings; any other type throws and is only
            // logged.
            contentValues.put("moonrise", (String) moonrise.get("moonrise"));
            contentValues.put("moonset", (String) moonrise.get("moonset"));

        } catch (Exception e2) {
            Log.e("MOON", " " + e2);
        }

    }

    public static JSONObject GMTData(String latitude, String longitude) throws JSONException {
        // Plain http is used at API level 21 and below, https above; a body that is not a JSON
        // object throws JSONException to the caller.
        String request = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP ?
                "http" : "https") + "://api.timezonedb.com/v2.1/get-time-zone?key=YOUR_TIMEZONEDB_KEY&format=json&by=position&lat=" +
                latitude + "&lng=" + longitude;
        String mAPIConnectRequest = HttpRequest.excuteGet(request);
        return new JSONObject(mAPIConnectRequest);
    }
}
