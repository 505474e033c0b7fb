/*
 * Fetches weather for a coordinate pair by first asking OpenWeatherMap for a city id and UTC
 * offset, then downloading a Foreca page for that id and reading the JSON state embedded in one of
 * its script tags. getForeca drives the flow: cityIdforForeca runs while the page URL is built and
 * writes "GMT" and "visibility" into the shared ContentValues. getForeca then fills the caller's
 * hourly and daily arrays and writes current, hourly, weekly and detail fields into the same
 * ContentValues. getWeatherIconForeca turns symbol codes into app icon ids, and every reading is
 * converted with the caller's temperature scale S, offset M and speed factor.
 */
package com.talrarex.weatherappfree.meteodata;

import android.app.AlarmManager;
import android.content.ContentValues;

import com.talrarex.weatherappfree.HttpRequest;
import com.talrarex.weatherappfree.ReceiveDataFromJSON;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Static helpers only; nothing is kept between calls, and all output goes into the passed
 * ContentValues and arrays.
 */
public class ForecaWeather {
    // S and M convert temperatures (value * S + M), speedFactor converts speeds and distances
    public static String getForeca(String lat, String lon, ContentValues values, double S, double M,
                                   double speedFactor, int[] dailyTempHight, int[] dailyTempLow, String API,
                                   int[] hourlyPrecip, String[] hourlyConditions, String[] hourlyTime,
                                   int[] hourlyTemp, long[] dailyDate, String[] dailyIcon)  throws JSONException, IOException {
        // getForeca needs hourlyPrecip, hourlyConditions, hourlyTime and hourlyTemp to hold at
        // least 24 entries, and dailyDate, dailyIcon and both daily temperature arrays at least 8.
        // It also needs dailyTempHight to be at least as long as dailyTempLow, or the loops
        // further down go out of bounds.
        JSONObject initialState;
        JSONObject dailyList;
        JSONObject current;
        JSONObject firstHour;
        JSONObject locationObj;

        String stateJson = "";

        // The city id is inserted after the fixed "10" prefix. For example, id "0123456" gives the
        // path "/100123456/q".
        final String URL_FORECA = "https://foreca.com/10%s/q";
        // cityIdforForeca does a separate HTTP request and writes "GMT" and "visibility" before
        // the Foreca page is fetched. The speedFactor argument fills its Visibility parameter.
        Document doc = Jsoup.connect(String.format(URL_FORECA, cityIdforForeca(values, lat, lon, speedFactor, API)))
                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                .get();
        // The loop does not stop at a match, so if several scripts start with the prefix, the last
        // one wins.
        for (Element element : doc.select("script")) {
            // only the first data node of each script is inspected
            Iterator<DataNode> iterator = element.dataNodes().iterator();
            if (iterator.hasNext()) {
                DataNode node = iterator.next();
                if (node.getWholeData().startsWith("{\"props\":{\"initialProps")) {
                    stateJson = node.getWholeData();
                }
            }
        }

        // If no script matched, stateJson stays empty and this throws JSONException, so nothing is
        // written to values.
        JSONObject jsonObj = new JSONObject(stateJson);

        initialState = jsonObj.getJSONObject("props").getJSONObject("initialState");

        // Element 0 of the daily data serves both as today's high and low source and, in the loop
        // below, as dailyIcon[0].
        dailyList = initialState.getJSONObject("daily").getJSONArray("data").getJSONObject(0);
        firstHour = initialState.getJSONObject("hourly").getJSONArray("h1").getJSONObject(0);
        locationObj = initialState.getJSONObject("location").getJSONObject("data");

        current = initialState.getJSONObject("observations").getJSONObject("latest")
                .getJSONArray("observations").getJSONObject(0);

        // The symbol code is translated later through getWeatherIconForeca when it is stored under
        // "conditions".
        String visitedCityContent = current.getString("symb");
        // The value is scaled, then rounded.
        int visitedCityTep = (int) Math.round(current.getDouble("temp") * S + M);

        String VisitedCityTepFeel = String.format("%.1f", (current.getDouble("flikeFCA") * S + M));
        // The speed is multiplied by 3.6, the metres-per-second to kilometres-per-hour factor, and
        // then by speedFactor. With winds 5 and speedFactor 1 the stored text is "18.0".
        String VisitedCityWind = String.format("%.1f", (firstHour.getDouble("winds") * 3.6 * speedFactor));
        int VisitedCitywindDeg = firstHour.getInt("windd");
        double VisitedCityTepmax = dailyList.getDouble("tmax");
        double VisitedCityTepmin = dailyList.getDouble("tmin");
        String VisitedCityHum = firstHour.getString("rhum");
        String VisitedCityPressure = firstHour.getString("pres");

        // The "cloudCover" field gets the hour's maxwind reading, converted and formatted in the
        // same way as the wind speed.
        String VisitedCityClouds = String.format("%.1f", (firstHour.getDouble("maxwind") * 3.6 * speedFactor));
        int uv = firstHour.getInt("uvi");
        // dist is scaled by the same factor as speeds and is stored as "nearestStation".
        double dist = current.getDouble("dist") * speedFactor;
        int dewPoint = current.getInt("dewp");
        String timeZone = locationObj.getString("timezone");
        String population = (locationObj.getString("population"));
        StringBuilder precipInt = new StringBuilder();
        // This loop copies the population digits into precipInt and adds thousands separators by
        // string length. Lengths up to 4 are copied unchanged. "12345" becomes "12,345", "123456"
        // becomes "123,456" and "1234567" becomes "1,234,567".
        for (int i = 0; i < population.length(); i++) {
            if (population.length() <= 4) {
                precipInt.append(population.charAt(i));
            } else if (population.length() <= 5) {
                precipInt.append(population.charAt(i));
                if (i == 1) {
                    precipInt.append(',');
                }
            } else if (population.length() <= 6) {
                precipInt.append(population.charAt(i));
                if (i == 2) {
                    precipInt.append(',');
                    continue;
                }
            } else if (population.length() <= 7) {
                precipInt.append(population.charAt(i));
                if (i == 0 || i == 3) {
                    precipInt.append(',');
                }
            } else if (population.length() <= 9) {
                precipInt.append(population.charAt(i));
                if (i == population.length() - 7 || i == population.length() - 4) {
                    precipInt.append(',');
                }
            }
        }
        // These defaults are kept when the sunrise field holds the text "null", or when reading or
        // cutting the value throws.
        String sunRise = "05:00";
        String sunSet = "21:00";
        try {
            if (!dailyList.getString("sunrise").equals("null")) {
                sunRise = dailyList.getString("sunrise");
                // Only the first five characters are kept, the HH:mm part for a value like
                // "06:12:00". The substring throws if the value is shorter.
                sunRise = sunRise.substring(0, 5);
                sunSet = dailyList.getString("sunset");
                sunSet = sunSet.substring(0, 5);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both clocks start one step in the past because each pass of the loop adds a step before
        // using it. So hourlyTime[0] is the current hour and dailyDate[0] is the current time.
        long timeH = System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR;
        long timeD = System.currentTimeMillis() - AlarmManager.INTERVAL_DAY;
        for (int i = 0; i < 24; i++) {
            // The h1 array must hold at least 24 entries, or getJSONObject throws partway through,
            // after some caller arrays are already filled.
            JSONObject hourly = initialState.getJSONObject("hourly").getJSONArray("h1").getJSONObject(i);
            timeH += AlarmManager.INTERVAL_HOUR;
            hourlyPrecip[i] = hourly.getInt("rainp");
            hourlyConditions[i] = getWeatherIconForeca(hourly.getString("symb"));
            // The hour label uses the device's default time zone, not the place's "timezone"
            // value.
            hourlyTime[i] = new SimpleDateFormat("HH").format(timeH);

            // Unlike the current temperature, this rounds before scaling. Temp 20.4 with S 1.8 and
            // M 32 gives round 20, then 68.0, then 68.
            hourlyTemp[i] = (int) (Math.round(hourly.getDouble("temp")) * S + M);
            // Only indexes 0 to 7 fill the daily arrays, giving eight days, and each day is
            // stamped one day after the previous one.
            if (i <= 7) {
                JSONObject daily = initialState.getJSONObject("daily").getJSONArray("data").getJSONObject(i);
                timeD += AlarmManager.INTERVAL_DAY;

                dailyDate[i] = timeD;
                dailyIcon[i] = getWeatherIconForeca(daily.getString("symb"));
                // getInt truncates any fraction in tmax and tmin, and the cast truncates again
                // after scaling.
                dailyTempHight[i] = (int) (daily.getInt("tmax") * S + M);
                dailyTempLow[i] = (int) (daily.getInt("tmin") * S + M);
            }
        }
        // The list copies let index 0 be replaced without changing the caller's dailyTempHight and
        // dailyTempLow arrays.
        ArrayList<Integer> dailyHight = new ArrayList<Integer>(dailyTempHight.length);
        ArrayList<Integer> dailyLow = new ArrayList<Integer>(dailyTempLow.length);
        for (int i = 0; i < dailyTempLow.length; i++) {
            dailyHight.add(dailyTempHight[i]);
            dailyLow.add(dailyTempLow[i]);
        }

        // Today's entry is recomputed from the double tmax and tmin with rounding. For example,
        // tmax 21.6 with S 1 and M 0 stores 22 here, while dailyTempHight[0] holds 21.
        dailyHight.set(0, (int) Math.round(VisitedCityTepmax * S + M));
        dailyLow.set(0, (int) Math.round(VisitedCityTepmin * S + M));

        values.put("conditions", getWeatherIconForeca(visitedCityContent));
        values.put("temperature", visitedCityTep);
        values.put("humidity", VisitedCityHum);
        values.put("feelsLike", VisitedCityTepFeel);
        values.put("pressure", VisitedCityPressure);
        values.put("windSpeed", VisitedCityWind);
        values.put("windDir", VisitedCitywindDeg);
        values.put("cloudCover", VisitedCityClouds);
        // List.toString gives text such as "[22, 19, 20]", the same bracketed form that
        // Arrays.toString uses for the hourly and weekly fields.
        values.put("dailyTempHight", dailyHight.toString());
        values.put("dailyTempLow", dailyLow.toString());
        values.put("updated", System.currentTimeMillis());

//Forecast For All Day
        values.put("hourlyConditions", Arrays.toString(hourlyConditions));
        values.put("hourlyPrecip", Arrays.toString(hourlyPrecip));
        values.put("hourlyTime", Arrays.toString(hourlyTime));
        values.put("hourlyTemp", Arrays.toString(hourlyTemp));
        values.put("sunrise", sunRise);
        values.put("sunset", sunSet);


//WeekForecast
        values.put("dailyDate", Arrays.toString(dailyDate));
        values.put("dailyIcon", Arrays.toString(dailyIcon));
        values.put("dailyMoon", ReceiveDataFromJSON.moonPhase());
// Details View
        values.put("precipIntensity", precipInt.toString());
        values.put("precipType", "-");
        values.put("dewPoint", dewPoint);
        // Stored as a double, unlike the formatted strings used for wind.
        values.put("nearestStation", dist);
        values.put("uvIndex", uv);
        values.put("timeZone", timeZone);


        // The rounded, converted current temperature is returned as text, e.g. "68".
        return "" + visitedCityTep;


    }

    /**
     * Maps a Foreca symbol code (a d or n followed by three digits) to an app icon id. Codes that
     * are not listed, including any unknown code, fall to "10". Some groups give day and night
     * different ids, such as "00" and "01", while others share one id.
     */
    private static String getWeatherIconForeca(String icon) {
        String iconid;
        switch (icon) {
            case "d000":
            case "d100":
            case "d500":
                iconid = "00";
                break;
            case "n000":
            case "n100":
            case "n500":
                iconid = "01";
                break;
            case "d200":
            case "d300":
                iconid = "10";
                break;
            case "n200":
            case "n300":
                iconid = "11";
                break;
            case "d400":
                iconid = "02";
                break;
            case "n400":
                iconid = "02";
                break;
            case "d600":
                iconid = "03";
                break;
            case "n600":
                iconid = "03";
                break;

            case "d110":
            case "d120":
            case "d130":
            case "d210":
            case "d211":
            case "d220":
            case "d221":
            case "d230":
            case "d310":
            case "d320":
            case "d321":
            case "d330":
            case "d410":
            case "d420":
            case "d430":
            case "n110":
            case "n120":
            case "n130":
            case "n210":
            case "n211":
            case "n220":
            case "n221":
            case "n230":
            case "n310":
            case "n320":
            case "n321":
            case "n330":
            case "n410":
            case "n420":
            case "n430":
                iconid = "09";
                break;

            case "d111":
            case "d112":
            case "d121":
            case "d122":
            case "d132":
            case "d212":
            case "d222":
            case "d232":
            case "d311":
            case "d312":
            case "d322":
            case "d332":
            case "d411":
            case "d412":
            case "d421":
            case "d422":
            case "d432":
            case "n111":
            case "n112":
            case "n121":
            case "n122":
            case "n132":
            case "n212":
            case "n222":
            case "n232":
            case "n311":
            case "n312":
            case "n322":
            case "n332":
            case "n411":
            case "n412":
            case "n421":
            case "n422":
            case "n432":
                iconid = "14";
                break;

            case "d431":
            case "d331":
            case "d231":
            case "d131":
            case "n431":
            case "n331":
            case "n231":
            case "n131":
                iconid = "12";
                break;

            case "d240":
            case "d241":
            case "d242":
            case "d440":
            case "d441":
            case "d442":
            case "d340":
            case "d341":
            case "d342":
            case "d140":
            case "d141":
            case "d142":
            case "n240":
            case "n241":
            case "n242":
            case "n440":
            case "n441":
            case "n442":
            case "n340":
            case "n341":
            case "n342":
            case "n140":
            case "n141":
            case "n142":
                iconid = "07";
                break;

            default:
                iconid = "10";

        }

        return iconid;
    }

    
    /**
     * Converts a UTC offset in seconds, given as text, into "+HH:MM" form and also stores it under
     * "GMT". For example, "19800" is 5.5 hours and gives "+05:30". An offset that is not listed
     * stores and returns an empty string.
     */
    public static String GMTforeca(ContentValues values, String property) {
        String fmt;
        switch (property) {
            case "-39600":
                fmt = "-11:00";
                break;
            case "-36000":
                fmt = "-10:00";
                break;
            case "-34200":
                fmt = "-09:30";
                break;
            case "-32400":
                fmt = "-09:00";
                break;
            case "-28800":
                fmt = "-08:00";
                break;
            case "-25200":
                fmt = "-07:00";
                break;
            case "-21600":
                fmt = "-06:00";
                break;
            case "-18000":
                fmt = "-05:00";
                break;
            case "-14400":
                fmt = "-04:00";
                break;
            case "-10800":
                fmt = "-03:00";
                break;
            case "-9000":
                fmt = "-02:30";
                break;
            case "-7200":
                fmt = "-02:00";
                break;
            case "-3600":
                fmt = "-01:00";
                break;
            case "0":
                fmt = "+00:00";
                break;
            case "3600":
                fmt = "+01:00";
                break;
            case "7200":
                fmt = "+02:00";
                break;
            case "10800":
                fmt = "+03:00";
                break;
            case "14400":
                fmt = "+04:00";
                break;
            case "16200":
                fmt = "+04:30";
                break;
            case "18000":
                fmt = "+05:00";
                break;
            case "19800":
                fmt = "+05:30";
                break;
            case "20700":
                fmt = "+05:45";
                break;
            case "21600":
                fmt = "+06:00";
                break;
            case "23400":
                fmt = "+06:30";
                break;
            case "25200":
                fmt = "+07:00";
                break;
            case "28800":
                fmt = "+08:00";
                break;
            case "31500":
                fmt = "+08:45";
                break;
            case "32400":
                fmt = "+09:00";
                break;
            case "34200":
                fmt = "+09:30";
                break;
            case "36000":
                fmt = "+10:00";
                break;
            case "37800":
                fmt = "+10:30";
                break;
            case "39600":
                fmt = "+11:00";
                break;
            case "43200":
                fmt = "+12:00";
                break;
            case "45900":
                fmt = "+12:45";
                break;
            case "46800":
                fmt = "+13:00";
                break;
            default:
                fmt = "";
                break;
        }
        values.put("GMT", fmt);
        return fmt;
    }

    /**
     * Looks up the place on OpenWeatherMap by coordinates and returns its city id for the Foreca
     * URL. Along the way it stores the UTC offset and visibility. The JSON parse throws
     * JSONException if the response is not a JSON object.
     */
    public static String cityIdforForeca(ContentValues values, String lat, String lon, double Visibility, String API) throws JSONException{
        String dataAboutCity;
        String serverUrl;
        // Devices at API level 21 or lower are sent over plain http, and newer ones over https.
        if (android.os.Build.VERSION.SDK_INT <= 21) {
            serverUrl = "http";
        } else {
            serverUrl = "https";
        }
        String url = serverUrl + "://api.openweathermap.org/data/2.5/weather?lat=" + lat + "&lon=" + lon + "&appid=" + API + "&units=metric";
        dataAboutCity = HttpRequest.excuteGet(url);
        JSONObject jsonObject = new JSONObject(dataAboutCity);
        // The timezone field is read as generic JSON and turned into text so that it matches
        // GMTforeca's string cases, e.g. 3600 becomes "3600".
        String timeGMT = jsonObject.get("timezone").toString();
        GMTforeca(values, timeGMT);
        String newCityID = jsonObject.getString("id");
        // A six-digit id gets one leading zero, so "123456" becomes "0123456". Ids of other
        // lengths pass through unchanged.
        if (newCityID.length() == 6) {
            newCityID = "0" + jsonObject.getString("id");
        }
        // Visibility is divided by 1000 and then scaled by the factor passed in. A reading of
        // 10000 with factor 1 stores 10.0.
        values.put("visibility",  jsonObject.getDouble("visibility") / 1000.0d * Visibility);

        return newCityID;
    }
}
