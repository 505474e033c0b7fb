/*
 * Fetches one Dark Sky forecast for a coordinate and copies its current conditions, 24 hourly
 * entries and daily entries into a caller-supplied ContentValues and caller-supplied arrays.
 * getWeatherDarkSky parses the single response and formats times in the zone the response names.
 * getWeatherIconDarkSky translates each icon name into the app's icon code. The class keeps no
 * fields.
 */
package com.talrarex.weatherappfree.meteodata;

import android.content.ContentValues;

import com.talrarex.weatherappfree.HttpRequest;
import com.talrarex.weatherappfree.ReceiveDataFromJSON;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DarkSkyWeather {

    /**
     * Unlike the Climacell path, one request supplies everything, and the returned string is the
     * current temperature truncated to an int after scaling.
     */
    public static String getWeatherDarkSky(String lat, String lon, ContentValues v,
                                           String key, double temperatureMultiplier, double temperatureInc,
                                           double speedMultiplier, int[] tempHi, int[] tempLo,
                                           int[] hourlyPrecip, String[] hourlyCond, String[] hourlyTime,
                                           int[] hourlyTemp, long[] dailyTime, String[] dailyCond)
            throws JSONException {
        // The values below are scaled from the unit set chosen by units=ca; unlike the Climacell
        // path, no 3.6 factor is applied to the wind speed.
        String query = "https://api.darksky.net/forecast/" + key + "/"
                + lat + "," + lon + "?units=ca";
        String json = HttpRequest.excuteGet(query);
        JSONObject readings = new JSONObject(json);
        // hourly - data
        JSONObject hour = readings.getJSONObject("hourly");
        JSONObject day = readings.getJSONObject("daily");
        // Only the first daily entry supplies the sunrise and sunset times.
        JSONObject today = day.getJSONArray("data").getJSONObject(0);       // just today (0)
        JSONObject now = readings.getJSONObject("currently");

        //
        // C U R R E N T L Y
        //
        // translates the api status to an icon code
        v.put("conditions", getWeatherIconDarkSky(now.getString("icon")));
        // The temperature is rounded before it is scaled, so a Double is stored, e.g. 20.4 → 20 →
        // 68.0 with a multiplier of 1.8 and an increment of 32.
        v.put("temperature", (Math.round(now.getDouble("temperature"))
                * temperatureMultiplier) + temperatureInc);
        // Humidity arrives as a fraction and is truncated after scaling, e.g. 0.634 becomes 63.
        v.put("humidity", (int) (now.getDouble("humidity") * 100));
        v.put("feelsLike", String.format("%.1f", (now.getDouble("apparentTemperature")
                * temperatureMultiplier) + temperatureInc));
        v.put("pressure", now.getString("pressure"));
        v.put("windSpeed", String.format("%.1f", (now.getDouble("windSpeed")) * speedMultiplier));
        v.put("windDir", now.getInt("windBearing"));
        v.put("cloudCover", (int) (now.getDouble("cloudCover") * 100));
        // At this point the arrays still hold what the caller passed; ContentValues replaces these
        // entries when the same keys are put again after the loop.
        v.put("dailyTempHight", Arrays.toString(tempHi));
        v.put("dailyTempLow", Arrays.toString(tempLo));

        //
        // D A I L Y
        //
        // creates a time in a nice format from a standard time
        String sunrise, sunset;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // TimeZone.getTimeZone falls back to GMT for an unrecognized id, so the labels would then
        // be in UTC.
        sdf.setTimeZone(TimeZone.getTimeZone(readings.getString("timezone")));
        // A missing sunriseTime or sunsetTime makes getLong throw JSONException, and fixed times
        // are used instead; the values are epoch seconds, hence the factor of 1000.
        try {
            sunrise = today.getLong("sunriseTime") * 1000 + "";
            sunset = today.getLong("sunsetTime") * 1000 + "";
            sunrise = sdf.format(Long.parseLong(sunrise));
            sunset = sdf.format(Long.parseLong(sunset));
        } catch (JSONException e) {
            sunrise = "05:00";
            sunset = "21:00";
        }
        v.put("sunrise", sunrise);   // daily, hourly
        v.put("sunset", sunset);

        JSONArray dailyData = day.getJSONArray("data");
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        formatter.setTimeZone(sdf.getTimeZone());
        //
        // H O U R L Y
        //
        JSONArray hourly = hour.getJSONArray("data");
        JSONArray daily = day.getJSONArray("data");
        // The hourly data must hold at least 24 entries; daily slots are filled only for indices
        // below the length of the daily data, so any later slots keep the caller's values.
        for (int i = 0; i < 24; i++) {
            hourlyPrecip[i] = (int) Math.round(hourly.getJSONObject(i).getDouble("precipProbability") * 100);
            hourlyCond[i] = getWeatherIconDarkSky(hourly.getJSONObject(i).getString("icon"));
            hourlyTime[i] = formatter.format(hourly.getJSONObject(i).getLong("time") * 1000); // in millis
            // Rounding happens before scaling and the cast then truncates, e.g. 21 → 69.8 → 69
            // with a multiplier of 1.8 and an increment of 32.
            hourlyTemp[i] = (int) (Math.round(hourly.getJSONObject(i).getDouble("temperature"))
                    * temperatureMultiplier + temperatureInc);
            if (i <= dailyData.length() - 1) {
                dailyTime[i] = daily.getJSONObject(i).getLong("time") * 1000;
                dailyCond[i] = getWeatherIconDarkSky(daily.getJSONObject(i).getString("icon")); // icon
                // The daily high is truncated rather than rounded, e.g. 21.7 becomes 21 with a
                // multiplier of 1 and an increment of 0.
                tempHi[i] = (int) ((daily.getJSONObject(i).getDouble("temperatureHigh")
                        * temperatureMultiplier) + temperatureInc);
                if (daily.getJSONObject(i).has("temperatureLow"))
                    tempLo[i] = (int) ((daily.getJSONObject(i).getDouble("temperatureLow")
                            * temperatureMultiplier) + temperatureInc);
                else
                    // fall back to temperatureMin when temperatureLow is missing
                    tempLo[i] = (int) ((daily.getJSONObject(i).getDouble("temperatureMin")
                            * temperatureMultiplier) + temperatureInc);
            }
        }

        // repeat
        v.put("dailyTempHight", Arrays.toString(tempHi));
        v.put("dailyTempLow", Arrays.toString(tempLo));
        // general
        v.put("updated", System.currentTimeMillis());
        // hourly
        v.put("hourlyConditions", Arrays.toString(hourlyCond));
        v.put("hourlyPrecip", Arrays.toString(hourlyPrecip));
        v.put("hourlyTime", Arrays.toString(hourlyTime));
        v.put("hourlyTemp", Arrays.toString(hourlyTemp));
        // daily
        v.put("dailyDate", Arrays.toString(dailyTime));
        v.put("dailyIcon", Arrays.toString(dailyCond));
        v.put("dailyMoon", ReceiveDataFromJSON.moonPhase());

        // intensity
        v.put("preciptation", now.getString("precipProbability"));
        v.put("precipIntensity", now.getString("precipIntensity"));
        // rain etc
        String precipitationType = "-";
        if (now.has("precipType"))
            precipitationType = now.getString("precipType");
        v.put("precipType", precipitationType);
        // UTC offset in hours, e.g. -4 or -3.5
        String GMT = readings.get("offset").toString();
        String minutes = ":00";
        // A fraction becomes minutes, e.g. 5.75 gives ":45".
        if (GMT.contains(".")) {
            minutes = String.format(":%02d", Math.round(Math.abs(Double.parseDouble(GMT)) % 1 * 60));
            // The fraction is dropped after the minutes are taken, e.g. "-3.5" leaves GMT "-3" and
            // minutes ":30".
            GMT = GMT.substring(0, GMT.indexOf('.'));
        }
        String prefix = "+";
        if (GMT.startsWith("-")) {
            prefix = "-";
        }
        int offsetHours;
        if (GMT.startsWith("-")) {
            // offsetHours holds the absolute hour count; the sign lives only in prefix.
            offsetHours = Integer.parseInt(GMT.substring(1));
        } else
            offsetHours = Integer.parseInt(GMT);
        // A single-digit hour gets a leading zero, so an offset of -3.5 is stored as "-03:30" and
        // 5.75 as "+05:45".
        if (offsetHours < 10) {
            prefix = prefix + "0";
        }
        //
        // currently
        v.put("dewPoint", now.getDouble("dewPoint")
                * temperatureMultiplier + temperatureInc);
        // The nearest-station distance is scaled with speedMultiplier like the visibility.
        v.put("nearestStation", readings.getJSONObject("flags")
                .getDouble("nearest-station")
                * speedMultiplier);
        // GMT
        v.put("GMT", prefix + offsetHours + minutes);

        v.put("uvIndex", now.getInt("uvIndex"));
        v.put("visibility", now.getDouble("visibility") * speedMultiplier);
        v.put("ozone", now.getString("ozone"));
        // we take the timezone from the api
        String GMT2 = (String) readings.get("timezone");
        v.put("timeZone", GMT2);
        // getString returns the numeric epoch-seconds value as text.
        v.put("timeServer", now.getString("time"));

        // Same arithmetic as "temperature", but the cast truncates, e.g. 68.0 is returned as "68".
        return (int) (Math.round(now.getDouble("temperature"))
                * temperatureMultiplier + temperatureInc) + "";
    }

    /**
     * Day and night variants come straight from the API's icon names rather than from sunrise and
     * sunset; an unknown name yields "", and a null one throws NullPointerException.
     */
    private static String getWeatherIconDarkSky(String cond) {
        String icon = "";
        switch (cond) {
            case "clear-day":
                icon = "00";
                break;
            case "clear-night":
                icon = "01";
                break;
            case "partly-cloudy-day":
                icon = "10";
                break;
            case "partly-cloudy-night":
                icon = "11";
                break;
            case "cloudy":
                icon = "02";
                break;
            case "fog":
                icon = "03";
                break;
            case "wind":
                icon = "21";
                break;
            case "rain":
                icon = "09";
                break;
            case "thunderstorm":
                icon = "07";
                break;
            case "sleet":
                icon = "12";
                break;
            case "snow":
                icon = "14";
                break;
            case "hail":
                icon = "22";
                break;
            case "tornado":
                icon = "04";
                break;
        }
        return icon;
    }
}
