/*
 * Downloads a One Call forecast for one coordinate and turns it into the app's record. It parses
 * the current conditions, 24 hourly slots and 8 daily slots, and writes them all into valuesW.
 * Temperatures are converted as value*tFactor+tdiff, and speeds and distances are multiplied by
 * rFactor. The caller's arrays are filled in place, and their Arrays.toString text is what gets
 * stored. Icon codes pass through getWeatherIconOpenweather. The method returns the rounded
 * current temperature.
 */
package com.talrarex.weatherappfree.meteodata;

import android.content.ContentValues;
import android.os.Build;

import com.talrarex.weatherappfree.HttpRequest;
import com.talrarex.weatherappfree.ReceiveDataFromJSON;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenWeather {

    /**
     * The caller must supply arrays of at least 24 entries for the hourly data and at least 8 for
     * the daily data. The response must also hold that many hourly and daily items, or a
     * JSONException or an index exception ends the call. Example of the conversion with tFactor
     * 1.8 and tdiff 32: 20 °C becomes 68.
     */
    public static String getOpenWeather(String lat, String lon,
                                        ContentValues valuesW,
                                        String key,  double tFactor, double tdiff, double rFactor,
                                        int[] values, int[] valuesMin,
                                        int[] valuesPP, String[] valuesC, String[] valuesT,
                                        int[] valuesTmp, long[] valuesD, String[] valuesDc) throws JSONException {

        String https = "https://";
        // On API level 21 and below the request uses plain http.
        if (Build.VERSION.SDK_INT <= 21)https = "http://";

        // units=metric makes the raw values Celsius and m/s before the factors are applied. The
        // per-minute block is excluded from the response.
        String url = https + "api.openweathermap.org/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&exclude=minutely&appid=" + key + "&units=metric";
        String json = HttpRequest.excuteGet(url);

        JSONObject forecast = new JSONObject(json);

        String iconCode = getWeatherIconOpenweather(forecast.getJSONObject("current").getJSONArray("weather").getJSONObject(0).getString("icon"));
        // The current temperature is rounded, so 20.6 gives 21. The hourly and daily values below
        // are truncated by an int cast instead, so 20.6 gives 20.
        int currentTemp = (int) Math.round((forecast.getJSONObject("current").getDouble("temp") * tFactor + tdiff));
        // String.format uses the device's default locale, so the decimal separator can be a comma.
        String feelsLike = String.format("%.1f", forecast.getJSONObject("current").getDouble("feels_like") * tFactor + tdiff);

        String precipType = "", precipIntensity = "";
        // If the rain or snow object has no "1h" field, both values become "-". If neither object
        // is present, both stay empty strings.
        try {
            if (forecast.getJSONObject("current").has("rain")) {
                precipType = "rain";
                precipIntensity = forecast.getJSONObject("current").getJSONObject("rain").getString("1h");
            } else if (forecast.getJSONObject("current").has("snow")) {
                precipType = "snow";
                precipIntensity = forecast.getJSONObject("current").getJSONObject("snow").getString("1h");
            }
        } catch (JSONException e) {
            precipType = "-";
            precipIntensity = "-";
        }

        int cloudCover = Math.round(forecast.getJSONObject("current").getInt("clouds"));

        double windDir = forecast.getJSONObject("current").getDouble("wind_deg");
        String windSpeed = String.format("%.1f", forecast.getJSONObject("current").getDouble("wind_speed")*rFactor);

        String humidity = forecast.getJSONObject("current").getString("humidity");
        String pressure = forecast.getJSONObject("current").getString("pressure");

        int uvIndex =(int) Math.round(forecast.getJSONObject("current").getDouble("uvi"));
        // The API reports visibility in metres. For example, 10000 is divided by 1000 to give 10
        // km, then scaled by rFactor.
        double visibility = forecast.getJSONObject("current").getDouble("visibility")/1000*rFactor;
        int dewPoint = (int) (Math.round(forecast.getJSONObject("current").getDouble("dew_point")*tFactor+tdiff));

        // The zone name sets the formatter's zone below. The offset string goes to
        // ForecaWeather.GMTforeca at the end.
        String timezone = forecast.getString("timezone");
        String timezoneGMT = forecast.getString("timezone_offset");

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Sunrise, sunset and the hourly labels are formatted in the location's zone, not the
        // device's zone.
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        long unixSeconds = forecast.getJSONObject("current").getLong("sunrise");
        Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        String sunrise = sdf.format(date);

        unixSeconds = forecast.getJSONObject("current").getLong("sunset");
        date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        String sunset = sdf.format(date);

        //HOURLY
        Long time = System.currentTimeMillis();
        // Both counters start one step back, so the first increment in the loop lands on the
        // current time.
        time -= 60*60*1000;
        long day = System.currentTimeMillis() - 24*60*60*1000;

        // The daily block runs for i = 0..7, which gives 8 days from the same loop as the 24
        // hours.
        for (int i = 0; i < 24 ; i++) {
            time += 60*60*1000;

            valuesC[i] = getWeatherIconOpenweather(forecast.getJSONArray("hourly").getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon"));
            // Only the hour part of "HH:mm" is kept. For example, 14:37 at the location gives
            // "14".
            valuesT[i] = sdf.format(time).substring(0, 2);
            valuesTmp[i] = (int) (forecast.getJSONArray("hourly").getJSONObject(i).getDouble("temp") *tFactor+tdiff);
            // The probability arrives as a fraction and is stored as a percent, so 0.35 becomes
            // 35.
            valuesPP[i] = (int) Math.round(forecast.getJSONArray("hourly").getJSONObject(i).getDouble("pop") * 100);

            //DAILY
            if (i <= 7) {
                day += 24*60*60*1000;
                // Daily dates are epoch milliseconds: now, now+1 day, up to now+7 days.
                valuesD[i] = day;

                valuesDc[i] = getWeatherIconOpenweather(forecast.getJSONArray("daily").getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon"));
                values[i] = (int) (forecast.getJSONArray("daily").getJSONObject(i).getJSONObject("temp").getDouble("max") *tFactor+tdiff);
                valuesMin[i] = (int) (forecast.getJSONArray("daily").getJSONObject(i).getJSONObject("temp").getDouble("min") *tFactor+tdiff);
            }
        }

        valuesW.put("conditions", iconCode);
        valuesW.put("temperature", currentTemp);
        valuesW.put("humidity", humidity);
        valuesW.put("feelsLike", feelsLike);
        valuesW.put("pressure", pressure);
        valuesW.put("windSpeed", windSpeed);
        valuesW.put("windDir", windDir);
        valuesW.put("cloudCover", cloudCover);
        // Arrays are stored as text such as "[21, 19, 18]".
        valuesW.put("dailyTempHight", Arrays.toString(values));
        valuesW.put("dailyTempLow", Arrays.toString(valuesMin));
        valuesW.put("updated", System.currentTimeMillis());

        valuesW.put("hourlyConditions", Arrays.toString(valuesC));
        valuesW.put("hourlyPrecip", Arrays.toString(valuesPP));
        valuesW.put("hourlyTime", Arrays.toString(valuesT));
        valuesW.put("hourlyTemp", Arrays.toString(valuesTmp));

        valuesW.put("sunrise", sunrise);
        valuesW.put("sunset", sunset);

        valuesW.put("dailyDate", Arrays.toString(valuesD));
        valuesW.put("dailyIcon", Arrays.toString(valuesDc));
        // The moon phase is computed by ReceiveDataFromJSON rather than read from this response.
        valuesW.put("dailyMoon", ReceiveDataFromJSON.moonPhase());

        valuesW.put("precipIntensity", precipIntensity);
        valuesW.put("precipType", precipType);

        valuesW.put("dewPoint", dewPoint);
        valuesW.put("nearestStation", "-");
        valuesW.put("uvIndex", uvIndex);
        valuesW.put("visibility", visibility);
        valuesW.put("timeZone", timezone);
        ForecaWeather.GMTforeca(valuesW, timezoneGMT);

        return currentTemp+"";
    }

    /**
     * Translates the provider's icon codes into the app's two-character codes. Day and night
     * variants of cloudy, rain, storm, snow and fog share one code. An unknown code yields an
     * empty string.
     */
    public static String getWeatherIconOpenweather(String code) {
        String ic;
        switch (code) {
            case "01d": ic="00"; break;//ясно
            case "01n": ic="01"; break;// ясно
            case "02d": ic="10"; break;//небольшая облачность
            case "02n": ic="11"; break;
            case "03d": ic="02"; break;//облачно с прояснениями
            case "03n": ic="02"; break;
            case "04d": ic="02"; break;//облачно
            case "04n": ic="02"; break;
            case "09d": ic="09"; break;//дождь
            case "09n": ic="09"; break;
            case "10d": ic="09"; break;//дождь с солнцем
            case "10n": ic="09"; break;
            case "11d": ic="07"; break;//гроза
            case "11n": ic="07"; break;
            case "13d": ic="14"; break;//снег
            case "13n": ic="14"; break;
            case "50d": ic="03"; break;//туман
            case "50n": ic="03"; break;
            default:
                ic = ""; break;
        }
        return  ic;
    }

}
