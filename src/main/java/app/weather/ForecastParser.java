/*
 * Gathers current, hourly and daily weather for one coordinate into a caller-supplied
 * ContentValues by combining one JSON request with scraping of several HTML pages. fetchForecast
 * first reads the city id, time-zone offset, visibility and cloud cover from the JSON response,
 * then uses the padded id to build the current, 10-day and two hourly page addresses fetched with
 * Jsoup. Scraped strings pass through applyReplacements to strip image paths, signs and units, and
 * symbol codes go through symbolToIcon to become two-digit icon ids. Temperatures and distances
 * are scaled by caller multipliers and offsets, lists are stored in their bracketed toString form,
 * and the rounded current temperature is returned.
 */
package app.weather;

import android.content.ContentValues;

import app.ui.WeatherApi;

import com.talrarex.weatherappfree.HttpRequest;
import com.talrarex.weatherappfree.meteodata.ForecaWeather;


import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public final class ForecastParser {

    /**
     * Runs every request on the calling thread, so it blocks for the whole sequence. Temperatures
     * become value * tempMulti + tempAdd, e.g. 20 with 1.8 and 32 gives 68, and speeds and
     * distances are multiplied by meterMulti. A missing JSON key throws JSONException, a missing
     * selector match makes first() return null and the next call throw, and unparsable numbers
     * throw NumberFormatException.
     */
    public static final String fetchForecast(String lat, String lng, ContentValues values,
                                      double tempMulti, double tempAdd, double meterMulti, String currServer) throws IOException, JSONException {

        String cityidForForeca = "";
        // Holds exactly 24 hour labels and 8 day timestamps, filled by the hour loop after the
        // second hourly page is read.
        String[] hourlyTimeArr = new String[24];
        long[] dailyDateArr = new long[8];

        // currServer is sent as the appid query value; units=metric makes the visibility field
        // arrive in meters.
        String json = HttpRequest.excuteGet("https://api.openweathermap.org/data/2.5/weather?lat=" + lat + "&lon=" + lng + "&appid=" + currServer + "&units=metric");
        JSONObject cityidForForecaString = new JSONObject(json);

        // The offset is read as text and handed, together with values, to ForecaWeather.GMTforeca
        // before any scraping starts.
        String timeZoneR = cityidForForecaString.get("timezone").toString();

        ForecaWeather.GMTforeca(values, timeZoneR);

        //ids and visibility
        if (cityidForForecaString.getString("id").length() == 6) {
            // A six-digit id gets a leading zero, e.g. "123456" becomes "0123456" and the page
            // path becomes "/100123456/q"; ids of any other length are used unchanged.
            cityidForForeca = "0" + cityidForForecaString.getString("id");
        }
        else
            cityidForForeca = cityidForForecaString.getString("id");
        // Meters are divided by 1000 and then scaled, e.g. 10000 with meterMulti 0.5 gives 5.0.
        double visibility = cityidForForecaString.getDouble("visibility") / 1000 * meterMulti;
        int cloudCover = cityidForForecaString.getJSONObject("clouds").getInt("all");
        values.put("visibility", visibility);
        values.put("cloudCover", cloudCover);


        // Both pages are fetched with the same fixed desktop browser user-agent string as the
        // hourly pages below.
        Element currentPage = (Jsoup.connect("https://www.foreca.com/10" + cityidForForeca + "/q")).userAgent("Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36").get();

        Element forecastPage = (Jsoup.connect("https://www.foreca.com/10" + cityidForForeca + "/q/10-day-forecast")).userAgent("Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36").get();
        // All images and all temp_c elements of the 10-day page are collected here and filtered or
        // split further down.
        Elements elementsIconsDaily = forecastPage.select("img");
        Elements elementsTempDaily = forecastPage.getElementsByClass("temp_c");

        //strips the path of a symbol image down to its symbol code
        Map<String, String> appUtil1 = MapsKt.mapOf(new Pair<>("/public/images/symbols/", ""), new Pair<>(".svg", ""));
        //strips signs and line breaks from the daily temperatures
        Map<String, String> appUtil2 = MapsKt.mapOf(new Pair<>("+", ""), new Pair<>("\n", ""));
        //strips signs, degrees and the wind image path
        Map<String, String> appUtil5 = MapsKt.mapOf(new Pair<>("+", ""), new Pair<>("°", ""), new Pair<>("/public/images/wind/blue/w", ""), new Pair<>(".svg", ""));


        ArrayList<String> hourlyCondArrFinal = new ArrayList<>();
        ArrayList<String> dailyTempHighArr = new ArrayList<>();
        ArrayList<String> hourlyTempArrBegin = new ArrayList<>();
        ArrayList<String> hourlyPrecArr = new ArrayList<>();
        ArrayList<String> hourlyWindArr = new ArrayList<>();
        ArrayList<String> dailyTempLowArr = new ArrayList<>();
        ArrayList<String> hourlyTempArrFinal = new ArrayList<>();
        ArrayList<String> dailyIconArr = new ArrayList<>();
        // Strips the path around the first current-conditions symbol, e.g.
        // "/public/images/symbols/d100.svg" gives "d100"; it is turned into an icon id only when
        // stored.
        String conditions = applyReplacements(currentPage.select("div.symb.center").first().select("img").attr("src"), appUtil1);

        // The first temp_c element is the current value; "+12°" becomes "12", then 12 * tempMulti
        // + tempAdd is rounded to the nearest integer.
        String temperatureText = applyReplacements(currentPage.getElementsByClass("temp_c").first().html(), appUtil5);
        int temperature = MathKt.roundToInt(Float.parseFloat(temperatureText) * tempMulti + tempAdd);

        // The second temp_c element is scaled the same way but kept as text with one decimal;
        // Locale.US keeps the decimal separator a dot.
        String feelsLike = applyReplacements(currentPage.getElementsByClass("temp_c").get(1).html(), appUtil5);
        feelsLike = String.format(Locale.US, "%.1f", Float.parseFloat(feelsLike) * tempMulti + tempAdd);
        // Uses the second wind element, whose image path is reduced to the part after the "w"
        // prefix, e.g. ".../w270.svg" gives "270".
        String windDir = applyReplacements(currentPage.getElementsByClass("wind").get(1).select("img").attr("src"), appUtil5);
        String windSpeed = currentPage.getElementsByClass("wind_kmh").first().html();
        // "12 kmh" is stripped to "12" and multiplied by meterMulti, then printed with one decimal
        // on the next line.
        double windForPrint = Float.parseFloat(StringsKt.replace(windSpeed, " kmh", "", false)) * meterMulti;

        windSpeed = String.format(Locale.US, "%.1f", windForPrint);

        // Humidity and pressure are stored as the raw inner HTML of their em elements, with no
        // scaling.
        String humidity = currentPage.select("div.rhum.center").first().select("p").select("em").html();
        String pressure = currentPage.getElementsByClass("pres_hpa").first().select("em").html();

        String dewPointText = currentPage.getElementsByClass("dewpoint").first().getElementsByClass("temp_c").html();
        // The temp_c inside the first dewpoint element is cleaned and converted exactly like the
        // current temperature.
        int dewPoint = MathKt.roundToInt(Float.parseFloat(applyReplacements(dewPointText, appUtil5)) * tempMulti + tempAdd);


        // Kept as text here and parsed as a float only when stored, so non-numeric content fails
        // at that point.
        String preptation = currentPage.getElementsByClass("rain_mm").first().select("em").html();

        String sunrise;
        String sunset;
        // If no time_24h element exists, first() returns null, html() throws and both defaults
        // apply; if only one exists, get(1) throws and only sunset falls back.
        try {
            sunrise = currentPage.getElementsByClass("time_24h").first().html();
            try {
                sunset = currentPage.getElementsByClass("time_24h").get(1).html();
            } catch (Exception e) {
                e.printStackTrace();
                sunset = "21:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
            //Default time of sunrise and sunset
            sunrise = "05:00";
            sunset = "21:00";
        }

        // both timestamps start one step back, the loop below advances them before use
        long oneHour = 3600000L;
        long hourlyTimeStamp = System.currentTimeMillis() - oneHour;
        // One day in milliseconds (86 400 000), added once per daily slot in the hour loop.
        long yesterdayTimeStamp = 86400000L;
        long dailyTimeStamp = System.currentTimeMillis() - yesterdayTimeStamp;
        Iterator<Element> iterator = elementsIconsDaily.iterator();
        while (iterator.hasNext()) {
            Element currentElem = iterator.next();
            // Only images with class symb count, so the number of daily icons follows the page
            // rather than a fixed length.
            if ((currentElem.hasClass("symb"))) {
                String dailyIconSrc = currentElem.attr("src");
                dailyIconArr.add(symbolToIcon(applyReplacements(dailyIconSrc, appUtil1)));
            }
        }
        String dailyTemps = elementsTempDaily.html();
        // Elements.html() joins the temperatures with line breaks, which appUtil2 removes together
        // with plus signs, so "+5°\n-2°" becomes "5°-2°" and splits into ["5", "-2", ""].
        List<String> temp = StringsKt.split(applyReplacements(dailyTemps, appUtil2), new String[]{"\u00b0"}, false, 0);
        int i = 0;
        while (true) {
            int next = i + 1;
            // Values alternate high, low, so indices 0 to 17 give nine highs and nine lows; a
            // trailing empty piece is never parsed, but fewer than 18 values makes get or
            // parseFloat throw.
            if (i % 2 == 0) {
                //Calculate temp with multi/add
                dailyTempHighArr.add(String.valueOf(MathKt.roundToInt(Float.parseFloat(temp.get(i)) * tempMulti + tempAdd)));
            } else {
                dailyTempLowArr.add(String.valueOf(MathKt.roundToInt(Float.parseFloat(temp.get(i)) * tempMulti + tempAdd)));
            }
            if (next > 17) {
                break;
            }
            i = next;
        }
        // The first address is today's hourly page and the second the next day's; the do-while
        // below visits index 0 and then 1.
        String[] pagesArray = {"https://www.foreca.com/10" + cityidForForeca + "/q/hourly", "https://www.foreca.com/10" + cityidForForeca + "/q/hourly?day=1"};
        int pageIndex = 0;
        do {
            int nextPage = pageIndex + 1;

            Element hourlyPage = (Jsoup.connect(pagesArray[pageIndex])).userAgent("Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36").get();
            //Conditions
            Elements elementsIconsHourly = hourlyPage.select("img");

            int iconCount = 0;
            for (Node it1 : elementsIconsHourly) {

                String elementText = it1.toString();
                if (StringsKt.contains(elementText, "symbol", false)) {
                    // Keeps images whose markup mentions "symbol" and carries a "34" attribute
                    // value, at most 24 per page, so up to 48 codes accumulate across both pages.
                    if (StringsKt.contains(elementText, "=\"34\"", false) && iconCount < 24) {
                        String hourlyIconSrc = it1.attr("src");
                        hourlyCondArrFinal.add(symbolToIcon(applyReplacements(hourlyIconSrc, appUtil1)));
                        iconCount++;
                    }
                }
            }

            //Temperature
            String hourlyTemps = hourlyPage.select("span.t").select("span.temp_c").html();
            // Temperatures from both pages are appended in page order; only the first 24 are
            // converted later.
            hourlyTempArrBegin.addAll(StringsKt.split(StringsKt.replace(hourlyTemps, "+", "", false), new String[]{"\n"}, false, 0));


            //Precipitation
            String precipLines = hourlyPage.getElementsByClass("humidity").select("span").html();
            List<String> precipArr = StringsKt.split(precipLines, new String[]{"\n"}, false, 0);
            int lastPrecipIndex = precipArr.size() - 1;

            if (lastPrecipIndex >= 0) {
                int index = 0;
                int precipCount = 0;
                do {
                    int nextIndex = index + 1;
                    // Only lines containing the unit span are values, e.g. "40<span
                    // class=\"unit\">%</span>" becomes "40"; at most 24 are taken per page.
                    if (StringsKt.contains(precipArr.get(index), "span", false) && precipCount < 24) {
                        hourlyPrecArr.add(StringsKt.replace(precipArr.get(index), "<span class=\"unit\">%</span>", "", false));
                        precipCount++;
                    }
                    index = nextIndex;
                } while (index <= lastPrecipIndex);
            }
            //Wind Speed
            String hourlyWinds = hourlyPage.getElementsByClass("wind_kmh").html();
            List<String> windLines = StringsKt.split(hourlyWinds, new String[]{"\n"}, false, 0);
            int lastWindIndex = windLines.size() - 1;

            if (lastWindIndex >= 0) {
                int index = 0;
                int windCount = 0;
                do {
                    int nextIndex = index + 1;
                    // Lines containing "kmh" are unit labels and skipped; every other line must
                    // parse as a number, is multiplied by meterMulti and formatted with one
                    // decimal, up to 24 per page.
                    if (!StringsKt.contains(windLines.get(index), "kmh", false) && windCount < 24) {
                        String hourlyWind = String.format(Locale.US, "%.1f", Double.parseDouble(windLines.get(index)) * meterMulti);
                        hourlyWindArr.add(hourlyWind);
                        windCount++;
                    }
                    index = nextIndex;
                } while (index <= lastWindIndex);
            }
            // True only on the second pass, so both pages' temperatures are already in
            // hourlyTempArrBegin when the 24 hourly entries are built.
            if (nextPage > 1) {
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH");

                int hour = 0;
                while (true) {
                    int nextHour = hour + 1;
                    // The first step moves the timestamp from one hour ago to now, so slot 0 is
                    // the current hour; at 14:20 the labels run "14", "15" and so on to "13", in
                    // the device's default time zone.
                    hourlyTimeStamp += oneHour;
                    hourlyTimeArr[hour] = hourFormat.format(hourlyTimeStamp);
                    hourlyTempArrFinal.add(String.valueOf(MathKt.roundToInt(Float.parseFloat(hourlyTempArrBegin.get(hour)) * tempMulti + tempAdd)));
                    // Only the first eight passes fill the daily dates, starting at now and adding
                    // one day per slot.
                    if (hour <= 7) {
                        dailyTimeStamp += yesterdayTimeStamp;
                        dailyDateArr[hour] = dailyTimeStamp;
                    }
                    if (nextHour > 23) {
                        break;
                    }
                    hour = nextHour;
                }
            }
            pageIndex = nextPage;
        } while (pageIndex <= 1);

        // The zone name comes from a separate WeatherApi lookup made after all pages have been
        // read.
        String zoneName = WeatherApi.fetchTimeZone(lat, lng).getString("zoneName");
        values.put("conditions", symbolToIcon(conditions));
        values.put("temperature", Integer.valueOf(temperature));
        values.put("humidity", humidity);
        values.put("feelsLike", feelsLike);
        values.put("pressure", pressure);
        values.put("windSpeed", windSpeed);
        values.put("windDir", windDir);
        // Each list is stored as its toString text, e.g. "[12, 14, 9]", so readers must parse that
        // bracketed, comma-separated form.
        values.put("dailyTempHight", dailyTempHighArr.toString());
        values.put("dailyTempLow", dailyTempLowArr.toString());
        values.put("updated", System.currentTimeMillis());
        values.put("hourlyConditions", hourlyCondArrFinal.toString());
        values.put("hourlyPrecip", hourlyPrecArr.toString());
        values.put("hourlyTime", Arrays.toString(hourlyTimeArr));
        values.put("hourlyTemp", hourlyTempArrFinal.toString());
        values.put("hourlyWindSpeed", hourlyWindArr.toString());
        values.put("sunrise", sunrise);
        values.put("sunset", sunset);
        values.put("dailyDate", Arrays.toString(dailyDateArr));
        values.put("dailyIcon", dailyIconArr.toString());
        values.put("dailyMoon", WeatherApi.getLunarDay());
        // Parsing and reprinting normalizes the scraped text, e.g. "0" is stored as "0.0".
        values.put("precipIntensity", String.valueOf(Float.parseFloat(preptation)));
        // These four keys always get fixed values rather than scraped ones.
        values.put("precipType", "-");
        values.put("dewPoint", Integer.valueOf(dewPoint));
        values.put("nearestStation", "0");
        values.put("uvIndex", "0");
        values.put("timeZone", zoneName);
        // Returns the same rounded, scaled temperature stored under "temperature", as text.
        return String.valueOf(temperature);
    }


    /**
     * Maps a one-letter, three-digit symbol code to a two-digit icon id by exact, case-sensitive
     * match. Most d and n codes with the same digits share an id; only 000, 100, 200, 300 and 500
     * differ by prefix. Any unknown input, including a path that was not stripped, falls to the
     * default "10".
     */
    public static final String symbolToIcon(String symbolIcon) {
        switch (symbolIcon) {
            case "d000":
                return "00";
            case "d100":
                return "00";
            case "d110":
                return "09";
            case "d111":
                return "14";
            case "d112":
                return "14";
            case "d120":
                return "09";
            case "d121":
                return "14";
            case "d122":
                return "14";
            case "d130":
                return "09";
            case "d131":
                return "12";
            case "d132":
                return "14";
            case "d140":
                return "07";
            case "d141":
                return "07";
            case "d142":
                return "07";
            case "d200":
                return "10";
            case "d210":
                return "09";
            case "d211":
                return "09";
            case "d212":
                return "14";
            case "d220":
                return "09";
            case "d221":
                return "09";
            case "d222":
                return "14";
            case "d230":
                return "09";
            case "d231":
                return "12";
            case "d232":
                return "14";
            case "d240":
                return "07";
            case "d241":
                return "07";
            case "d242":
                return "07";
            case "d300":
                return "10";
            case "d310":
                return "09";
            case "d311":
                return "14";
            case "d312":
                return "14";
            case "d320":
                return "09";
            case "d321":
                return "09";
            case "d322":
                return "14";
            case "d330":
                return "09";
            case "d331":
                return "12";
            case "d332":
                return "14";
            case "d340":
                return "07";
            case "d341":
                return "07";
            case "d342":
                return "07";
            case "d400":
                return "02";
            case "d410":
                return "09";
            case "d411":
                return "14";
            case "d412":
                return "14";
            case "d420":
                return "09";
            case "d421":
                return "14";
            case "d422":
                return "14";
            case "d430":
                return "09";
            case "d431":
                return "12";
            case "d432":
                return "14";
            case "d440":
                return "07";
            case "d441":
                return "07";
            case "d442":
                return "07";
            case "d500":
                return "00";
            case "d600":
                return "03";
            case "n000":
                return "01";
            case "n100":
                return "01";
            case "n110":
                return "09";
            case "n111":
                return "14";
            case "n112":
                return "14";
            case "n120":
                return "09";
            case "n121":
                return "14";
            case "n122":
                return "14";
            case "n130":
                return "09";
            case "n131":
                return "12";
            case "n132":
                return "14";
            case "n140":
                return "07";
            case "n141":
                return "07";
            case "n142":
                return "07";
            case "n200":
                return "11";
            case "n210":
                return "09";
            case "n211":
                return "09";
            case "n212":
                return "14";
            case "n220":
                return "09";
            case "n221":
                return "09";
            case "n222":
                return "14";
            case "n230":
                return "09";
            case "n231":
                return "12";
            case "n232":
                return "14";
            case "n240":
                return "07";
            case "n241":
                return "07";
            case "n242":
                return "07";
            case "n300":
                return "11";
            case "n310":
                return "09";
            case "n311":
                return "14";
            case "n312":
                return "14";
            case "n320":
                return "09";
            case "n321":
                return "09";
            case "n322":
                return "14";
            case "n330":
                return "09";
            case "n331":
                return "12";
            case "n332":
                return "14";
            case "n340":
                return "07";
            case "n341":
                return "07";
            case "n342":
                return "07";
            case "n400":
                return "02";
            case "n410":
                return "09";
            case "n411":
                return "14";
            case "n412":
                return "14";
            case "n420":
                return "09";
            case "n421":
                return "14";
            case "n422":
                return "14";
            case "n430":
                return "09";
            case "n431":
                return "12";
            case "n432":
                return "14";
            case "n440":
                return "07";
            case "n441":
                return "07";
            case "n442":
                return "07";
            case "n500":
                return "01";
            case "n600":
                return "03";
            default:
                return "10";
        }
    }

    /**
     * Applies each key-to-value replacement to the whole text in the map's iteration order, which
     * for mapOf with several pairs follows the order the pairs were given. Matching is
     * case-sensitive, an empty map returns the text unchanged, and a later entry sees the output
     * of earlier ones, e.g. "+12°" with appUtil5 loses "+" and then "°" to give "12".
     */
    public static final String applyReplacements(String text, Map<String, String> replacements) {

        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            text = StringsKt.replace(text, entry.getKey(), entry.getValue(), false);
        }


        return text;
    }
}
