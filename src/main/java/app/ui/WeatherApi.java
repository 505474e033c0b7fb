/*
 * Stateless helpers for weather data. Three methods fetch JSON from web services through
 * HttpRequest.excuteGet and either return it or write selected values into a ContentValues owned
 * by the caller. Only fetchTimeZone lets failures reach the caller; the other two log them. Two
 * methods work offline: one estimates today's lunar day and one rewrites the hour of a time to the
 * 12-hour clock.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.util.Log;

import com.talrarex.weatherappfree.HttpRequest;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApi {
    public WeatherApi() {
    }

    /**
     * Returns the parsed response unchanged. A body that is not a JSON object throws JSONException
     * to the caller.
     */
    public static JSONObject fetchTimeZone(String lat, String lon) throws JSONException {

        String response = HttpRequest.excuteGet("https://api.timezonedb.com/v2.1/get-time-zone?key=YOUR_TIMEZONEDB_KEY&format=json&by=position&lat=" + lat +"&lng="+lon);
        return new JSONObject(response);
    }

    public static void fetchAirQuality(String lat, String lon, ContentValues cv) {
        String url = "https://api.waqi.info/feed/geo:" + lat + ";" + lon + "/?token=YOUR_WAQI_TOKEN";

        // A dash marks a missing value, so cv always gets "aqi" as "value,pm10". That is "42,17"
        // normally, "42,-" when only pm10 is absent, and "-,-" when the status is not ok or the
        // request fails.
        String aqi = "-";
        String pm10 = "-";
        try {
            String response = HttpRequest.excuteGet(url);
            JSONObject jsonObject = new JSONObject(response);

            String okay = jsonObject.get("status") + "";
            if (okay.equals("ok")) {

                JSONObject dataObj = jsonObject.getJSONObject("data");

                try {

                    aqi = dataObj.getString("aqi");

                    JSONObject iaqiObj = dataObj.getJSONObject("iaqi");
                    JSONObject pm10Obj = iaqiObj.getJSONObject("pm10");
                    pm10 = pm10Obj.getString("v");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cv.put("aqi", aqi + "," + pm10);


            } else {
                cv.put("aqi", "-,-");
            }

        } catch (Exception e) {
            cv.put("aqi", "-,-");
            Log.e("AQI", "" + e);
        }
    }

    /**
     * Puts the elevation (scaled by elevationFactor) and the moonrise and moonset times
     * for the given coordinates into cv.
     */
    @SuppressLint("UseValueOf")
    public static void fetchMoonData(String lat, String lon, ContentValues cv, double elevationFactor, String ipgeolocationKey) {

        // The steps run in order inside one try block. If the astronomy call fails, elevation is
        // already in cv but moonrise and moonset are not, and every failure is only logged.
        try {

            // to get elevation
            String elevationUrl = "https://elevation-api.io/api/elevation?points=" + lat + "," + lon + "&key=YOUR_ELEVATION_API_KEY";

            String elevationResponse = HttpRequest.excuteGet(elevationUrl);
            JSONObject elevationJson = new JSONObject(elevationResponse);

            JSONArray dataObj = elevationJson.getJSONArray("elevations");
            JSONObject jSon = dataObj.getJSONObject(0);
            // Only the first returned point is used, and its value is multiplied by
            // elevationFactor: "150" with factor 2.0 stores 300.0.
            cv.put("elevation", Double.parseDouble(jSon.getString("elevation")) * elevationFactor);

            String astronomyUrl = "https://api.ipgeolocation.io/astronomy?apiKey=" + ipgeolocationKey + "&lat=" + lat + "&long=" + lon;

            String astronomyResponse = HttpRequest.excuteGet(astronomyUrl);
            JSONObject astronomyJson = new JSONObject(astronomyResponse);
            // If either field is missing or not a string, the call throws before any put, so both
            // times stay unset.
            String moonrise = (String) astronomyJson.get("moonrise");
            String moonset = (String) astronomyJson.get("moonset");
            cv.put("moonrise", moonrise);
            cv.put("moonset", moonset);

        } catch (Exception e) {
            Log.e("MOON", " " + e);
        }
    }

    /**
     * Approximates the day of the lunar cycle for today's date.
     *
     * @return int lunar day, 1 to 30
     */
    @SuppressLint("SimpleDateFormat")
    public static int getLunarDay() {

        // The date fields follow the device's default time zone.
        SimpleDateFormat localDate = new SimpleDateFormat("yyyy:MM:dd");
        String dateNowStr = localDate.format(System.currentTimeMillis());
        String[] dates = dateNowStr.split(":");

        int year = Integer.parseInt(dates[0]);
        int month = Integer.parseInt(dates[1]);
        int day = Integer.parseInt(dates[2]);

        // Worked through for 2024-05-15: 24 % 19 = 5, 11 × 5 = 55, % 30 = 25, plus 5 and 15 gives
        // 45, and minus 8.3 gives 36.7. Rounding and % 30 then give 7, so the result is day 8.
        double ly = (year % 100) % 19;

        if (ly > 9) ly -= 19;

        double diff = 11 * ly;

        diff = diff % 30;

        diff += month + day;

        int addDay;

        // January and February get two extra days.
        if (month < 3)
            addDay = 2;
        else
            addDay = 0;

        diff += addDay;

        double reminderOfDiff = year < 2000 ? 4.0 : 8.3;

        diff -= reminderOfDiff;

        // round to the nearest day
        diff += 0.5;
        diff = Math.floor(diff);
        // Java's % keeps the sign of the dividend. For 2015-01-01, ly is 15 − 19 = −4 and diff
        // reaches −18 here, which the next step turns into 12, returning day 13.
        diff = diff % 30;

        // keep the result non-negative
        if (diff < 0) diff += 30;

        return (int) diff + 1;
    }

    // Converts the hour of an "HH:mm" time from the 24-hour to the 12-hour clock
    public static String convertTimeFormat(String hour) {
        String[] hr = new String[2];
        String h;
        try {

            if (hour != null) {
                hr = hour.split(":");
            }

           // Only the hour changes and no AM/PM marker is added: "13:45" gives "01:45", "00:30"
           // gives "12:30", and "09:15" stays as it is. The minutes part is passed through
           // unchanged.
           h = switch (hr[0]) {
                case "13" -> "01";
                case "14" -> "02";
                case "15" -> "03";
                case "16" -> "04";
                case "17" -> "05";
                case "18" -> "06";
                case "19" -> "07";
                case "20" -> "08";
                case "21" -> "09";
                case "22" -> "10";
                case "23" -> "11";
                case "00" -> "12";
                default -> hr[0];
            };

        } catch (Exception e) {

            Log.e("twelweOrTwentyFour", "twelweOrTwentyFour" + e.toString());
            h = "";
        }

        return h + ":" + hr[1];

    }

}
