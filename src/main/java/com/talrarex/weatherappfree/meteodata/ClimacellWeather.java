/*
 * Fetches current, hourly and daily weather for a coordinate from three Climacell v3 endpoints and
 * writes the results into a caller-supplied ContentValues and caller-supplied arrays.
 * getWeatherClimacell requests and parses all three responses. It then asks
 * ReceiveDataFromJSON.GMTData for the place's zone name and UTC offset, and uses them to turn the
 * sunrise, sunset and hour instants into the place's "HH:mm" clock time. Those strings feed
 * getWeatherIconClimacell, which picks a day or night icon code for each weather code, while
 * getWeatherIconDailyClimacell maps daily codes without that distinction. The class keeps no
 * fields.
 */
package com.talrarex.weatherappfree.meteodata;

import android.content.ContentValues;

import com.talrarex.weatherappfree.HttpRequest;
import com.talrarex.weatherappfree.ReceiveDataFromJSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClimacellWeather {

    /**
     * Fills the passed arrays in place and puts every result into v, returning the rounded current
     * temperature as text. The caller must pass hourly arrays of at least 24 slots and daily
     * arrays of at least 8, or the loop below throws ArrayIndexOutOfBoundsException. Each
     * temperature is scaled as value * temperatureMultiplier + temperatureInc; for example, a
     * multiplier of 1.8 and an increment of 32 turn 20.0 into 68.
     */
    public static String getWeatherClimacell(String lat, String lon, ContentValues v,
                                             String apiKey, double temperatureMultiplier, double temperatureInc,
                                             double speedMultiplier, int[] tempHi, int[] tempLo,
                                             int[] hourlyPrecip, String[] hourlyCond, String[] hourlyTime,
                                             int[] hourlyTemp, long[] dailyTime, String[] dailyCond)
            throws JSONException {

        // All three queries ask for SI units, so the temperatures below start in degrees Celsius
        // and the wind speed in metres per second; lat and lon are concatenated as given, without
        // URL encoding.
        String query = "https://api.climacell.co/v3/weather/realtime?lat="
                + lat + "&lon=" + lon
                + "&unit_system=si&fields=" +
                "precipitation_type%2Cprecipitation%2Cvisibility%2Csunrise%2Csunset%2Ctemp%" +
                "2Cfeels_like%2Cdewpoint%2Chumidity%2Cwind_speed%2Cwind_direction%2Cbaro_pressure" +
                "%2Ccloud_cover%2Cmoon_phase%2Cweather_code%2Cpm25&apikey="
                + apiKey;

        String dailyQuery = "https://api.climacell.co/v3/weather/forecast/daily?lat="
                + lat + "&lon=" + lon
                + "&unit_system=si&start_time=now&fields=temp%2Cweather_code&apikey="
                + apiKey;

        String hourlyQuery = "https://api.climacell.co/v3/weather/forecast/hourly?lat="
                + lat + "&lon=" + lon
                + "&unit_system=si&start_time=now&fields=precipitation_probability%2C" +
                "temp%2Cweather_code&apikey="
                + apiKey;

        // sunriseDate and sunsetDate start as null so they are definitely assigned even when the
        // parse in the try block fails.
        SimpleDateFormat sdf, sdf1;
        Date sunriseDate = null, sunsetDate = null;

        // The three requests run one after another on the calling thread; a response that is not
        // valid JSON makes the matching constructor below throw JSONException, which leaves this
        // method before v is touched.
        String json = HttpRequest.excuteGet(query);
        String dailyJson = HttpRequest.excuteGet(dailyQuery);
        String hourlyJson = HttpRequest.excuteGet(hourlyQuery);

        // The realtime endpoint answers with one object, while both forecast endpoints answer with
        // an array that has one object per hour or per day.
        JSONObject readings = new JSONObject(json);
        JSONArray daily = new JSONArray(dailyJson);
        JSONArray hourly = new JSONArray(hourlyJson);

        //
        // C U R R E N T L Y
        //
        int currentTemp = (int) Math.round(readings.getJSONObject("temp")
                .getDouble("value")
                * temperatureMultiplier + temperatureInc);
        // getInt truncates a fractional reading, e.g. 63.7 is stored as 63.
        int currentHumidity = readings.getJSONObject("humidity").getInt("value");
        // String.format uses the default locale, so the decimal separator of feelsLike and
        // currentWindSpeed can be a comma, e.g. "21,5".
        String feelsLike = String.format("%.1f", (readings.getJSONObject
                ("feels_like").getDouble("value") * temperatureMultiplier) + temperatureInc);
        double currentPressure = readings.getJSONObject("baro_pressure").getDouble("value");
        // Multiplying by 3.6 converts metres per second to kilometres per hour before
        // speedMultiplier is applied, e.g. 5 m/s gives 18.0 at a multiplier of 1.
        String currentWindSpeed = String.format("%.1f", readings.getJSONObject("wind_speed")
                .getDouble("value") * 3.6 * speedMultiplier);
        int currentWindDir = readings.getJSONObject("wind_direction").getInt("value");
        int cloudCover = readings.getJSONObject("cloud_cover").getInt("value");
        double dewPoint = readings.getJSONObject("dewpoint").getDouble("value")
                * temperatureMultiplier + temperatureInc;
        // Visibility is scaled by the same speedMultiplier as the wind speed.
        double visibility = readings.getJSONObject("visibility").getDouble("value") * speedMultiplier;
        double preciptation = readings.getJSONObject("precipitation").getDouble("value");
        String precipType = readings.getJSONObject("precipitation_type").getString("value");

        //
        // let's get the time of the position
        //
        JSONObject data = ReceiveDataFromJSON.GMTData(lat, lon);
        // The same data object later supplies "gmtOffset" for every local-time conversion in this
        // method.
        String GMT = data.getString("zoneName");

        //
        // D A I L Y
        //
        sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
        // If parsing fails, the stack trace is printed and sunriseDate or sunsetDate stays null, so
        // the getTime() calls further down throw NullPointerException.
        try {
            sunriseDate = sdf1.parse(readings.getJSONObject("sunrise").getString("value"));
            sunsetDate = sdf1.parse(readings.getJSONObject("sunset").getString("value"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // creates a time in a nice format from a standard time
        sdf = new SimpleDateFormat("HH:mm");
        // Formatting in UTC keeps the device's own zone out of the result, so the manually added
        // gmtOffset is the only shift applied.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // gmtOffset is in seconds. Added to epoch milliseconds and formatted as UTC, it gives the
        // place's clock time.
        long sunriseLocal = sunriseDate.getTime() + data.getLong("gmtOffset") * 1000;
        // Example: a sunrise of 04:30 UTC and a gmtOffset of 7200 add 7,200,000 ms, so sunriseText
        // becomes "06:30".
        long sunsetLocal = sunsetDate.getTime() + data.getLong("gmtOffset") * 1000;

        // getWeatherIconClimacell compares these "HH:mm" strings with the place's clock time of
        // each hour.
        String sunriseText = sdf.format(sunriseLocal);
        String sunsetText = sdf.format(sunsetLocal);

        //
        // H O U R L Y
        //
        // hour labels start at the current hour
        long unixTime = System.currentTimeMillis() - 1 * 3600000;
        // daily dates start at today
        long dayTime = System.currentTimeMillis() - (1 * 24 * 3600000);
        // The loop needs at least 24 hourly objects and 8 daily objects in the responses, or
        // getJSONObject throws JSONException.
        for (int i = 0; i < 24; i++) {
            // The hour is advanced before it is used, so the first pass labels the current hour
            // and the last pass labels 23 hours later.
            unixTime = unixTime + (1 * 3600000);
            hourlyCond[i] = getWeatherIconClimacell(sunriseText, sunsetText, sdf.format(unixTime + data.getLong("gmtOffset") * 1000), hourly.getJSONObject(i)
                    .getJSONObject("weather_code").getString("value"));
            // Only the hour digits of the local time are kept, e.g. "14:37" becomes "14".
            hourlyTime[i] = sdf.format(unixTime + data.getLong("gmtOffset") * 1000).substring(0, 2);
            hourlyTemp[i] = (int) Math.round(hourly.getJSONObject(i)
                    .getJSONObject("temp").getDouble("value") * temperatureMultiplier + temperatureInc);
            hourlyPrecip[i] = hourly.getJSONObject(i)
                    .getJSONObject("precipitation_probability").getInt("value");
            //
            // the first 8 entries also fill the daily forecast
            if (i <= 7) {
                // dayTime begins one day back and is advanced first, so dailyTime[0] is the
                // current instant and each later slot is 24 hours after the one before, in epoch
                // milliseconds.
                dayTime = dayTime + (1 * 24 * 3600000);
                dailyTime[i] = dayTime;  // date
                dailyCond[i] = getWeatherIconDailyClimacell(daily.getJSONObject(i).getJSONObject
                        ("weather_code").getString("value")); // icon
                // The daily "temp" array is expected to hold the minimum at index 0 and the
                // maximum at index 1; any other layout throws JSONException.
                tempHi[i] = (int) Math.round(daily.getJSONObject(i).getJSONArray("temp")
                        .getJSONObject(1).getJSONObject("max").getDouble("value") * temperatureMultiplier + temperatureInc);
                tempLo[i] = (int) Math.round(daily.getJSONObject(i).getJSONArray("temp")
                        .getJSONObject(0).getJSONObject("min").getDouble("value") * temperatureMultiplier + temperatureInc);
            }
        } // for

        // translates the api status to an icon code
        v.put("conditions", getWeatherIconClimacell(sunriseText, sunsetText, sdf.format(System.currentTimeMillis() + data.getLong("gmtOffset") * 1000), readings.getJSONObject
                ("weather_code").getString("value")));
        v.put("temperature", currentTemp);
        v.put("humidity", currentHumidity);
        v.put("feelsLike", feelsLike);
        v.put("pressure", currentPressure);
        v.put("windSpeed", currentWindSpeed);
        v.put("windDir", currentWindDir);
        v.put("cloudCover", cloudCover);
        // Arrays.toString stores each whole array as text such as "[12, 14, 9]", including any
        // slots beyond the ones filled here.
        v.put("dailyTempHight", Arrays.toString(tempHi));
        v.put("dailyTempLow", Arrays.toString(tempLo));
        v.put("updated", System.currentTimeMillis());
        // hourly
        v.put("hourlyConditions", Arrays.toString(hourlyCond));
        v.put("hourlyPrecip", Arrays.toString(hourlyPrecip));
        v.put("hourlyTime", Arrays.toString(hourlyTime));
        v.put("hourlyTemp", Arrays.toString(hourlyTemp));
        v.put("sunrise", sunriseText);
        v.put("sunset", sunsetText);
        // daily
        v.put("dailyDate", Arrays.toString(dailyTime));
        v.put("dailyIcon", Arrays.toString(dailyCond));
        v.put("dailyMoon", ReceiveDataFromJSON.moonPhase());

        // intensity
        v.put("precipIntensity", preciptation);
        // rain etc
        v.put("precipType", precipType);
        // currently
        v.put("dewPoint", dewPoint);
        // unavailable
        v.put("nearestStation", "");
        // The cast selects the put(String, Integer) overload; a bare null would match several of
        // the overloads of put and not compile.
        v.put("uvIndex", (Integer) null);
        v.put("visibility", visibility);

        ForecaWeather.GMTforeca(v, data.getString("gmtOffset"));
        v.put("timeZone", GMT);

        // The return value is the same rounded temperature stored under "temperature", e.g. "68".
        return currentTemp + "";
    }

    // maps a Climacell weather code to an icon code, using the day or night
    // variant depending on whether the given time is between sunrise and sunset
    private static String getWeatherIconClimacell(String sunrise, String sunset, String now, String cond) {
        String icon = "";
        String nowDigits = now.replaceAll(":", "");
        // Integer.parseInt throws NumberFormatException if the string holds anything but digits
        // once the colons are removed.
        float nowHHMM = Integer.parseInt(nowDigits);
        sunset = sunset.replaceAll(":", "");
        float sunsetF = Integer.parseInt(sunset);
        sunrise = sunrise.replaceAll(":", "");
        float sunriseF = Integer.parseInt(sunrise);
        boolean clear = false;
        // An unknown weather code leaves conditionCode at -1, which matches no case below, so the
        // method returns "".
        int conditionCode = -1;
        if (sunriseF < nowHHMM && nowHHMM < sunsetF) {
            clear = true;
        }

        // Switching on a null cond throws NullPointerException.
        switch (cond) {
            case "clear":
                conditionCode = 0;
                break;
            case "mostly_clear":
                conditionCode = 1;
                break;
            case "partly_cloudy":
                conditionCode = 2;
                break;
            case "mostly_cloudy":
                conditionCode = 3;
                break;
            case "cloudy":
                conditionCode = 4;
                break;
            case "fog_light":
                conditionCode = 5;
                break;
            case "fog":
                conditionCode = 6;
                break;
            case "tstorm":
                conditionCode = 7;
                break;
            case "flurries":
                conditionCode = 8;
                break;
            case "rain_light":
                conditionCode = 20;
                break;
            case "rain":
                conditionCode = 21;
                break;
            case "rain_heavy":
                conditionCode = 22;
                break;
            case "drizzle":
                conditionCode = 12;
                break;
            case "freezing_drizzle":
                conditionCode = 13;
                break;
            case "freezing_rain":
                conditionCode = 15;
                break;
            case "freezing_rain_heavy":
                conditionCode = 16;
                break;
            case "freezing_rain_light":
                conditionCode = 14;
                break;
            case "ice_pellets":
                conditionCode = 18;
                break;
            case "ice_pellets_heavy":
                conditionCode = 19;
                break;
            case "ice_pellets_light":
                conditionCode = 17;
                break;
            case "snow_light":
                conditionCode = 9;
                break;
            case "snow":
                conditionCode = 10;
                break;
            case "snow_heavy":
                conditionCode = 11;
                break;
        }

        // Only codes 0 to 3 depend on the daytime flag; all the other codes map to a single icon.
        switch (conditionCode) {
            case 0:
                if (clear)
                    icon = "00";
                else
                    icon = "01";
                break;  // Clear
            case 1:
                if (clear)
                    icon = "00";
                else
                    icon = "01";
                break;  // Clear
            case 2:
                if (clear)
                    icon = "10";
                else
                    icon = "11";
                break;  // partly clear
            case 3:
                if (clear)
                    icon = "10";
                else
                    icon = "11";
                break;  // partly clear
            case 4:
                icon = "02";
                break;  // cloudy
            case 5:
            case 6:
                icon = "03";
                break;  // fog
            case 7:
                icon = "07";
                break;  // thunderstorm
            case 8:
                icon = "21";
                break;  // flurries
            case 9:
            case 10:
            case 11:
                icon = "14";
                break;  // snow
            case 20:
            case 21:
            case 22:
            case 12:  // rain, drizzle
                icon = "09";
                break;
            case 13:
            case 14:
            case 15:
            case 16:  // freezing rain, freezing drizzle
                icon = "12";
                break;
            case 17:
            case 18:
            case 19:  // ice pellets
                icon = "22";
                break;
        }
        return icon;
    }

    /**
     * Gives each daily weather code the same icon that getWeatherIconClimacell gives it in
     * daytime, with no night variants; an unknown code yields "".
     */
    private static String getWeatherIconDailyClimacell(String cond) throws JSONException {
        String icon = "";
        switch (cond) {
            case "clear":
            case "mostly_clear":
                icon = "00";
                break;
            case "partly_cloudy":
            case "mostly_cloudy":
                icon = "10";
                break;
            case "cloudy":
                icon = "02";
                break;
            case "fog_light":
            case "fog":
                icon = "03";
                break;
            case "tstorm":
                icon = "07";
                break;  // thunder
            case "flurries":
                icon = "21";
                break;
            case "snow_light":
            case "snow":
            case "snow_heavy":
                icon = "14";
                break;
            case "drizzle":
            case "rain_light":
            case "rain":
            case "rain_heavy":
                icon = "09";
                break;  // rain
            case "freezing_drizzle":
            case "freezing_rain_light":
            case "freezing_rain":
            case "freezing_rain_heavy":
                icon = "12";
                break;
            case "ice_pellets_light":
            case "ice_pellets":
            case "ice_pellets_heavy":
                icon = "22";
                break;
        }
        return icon;
    }
}
