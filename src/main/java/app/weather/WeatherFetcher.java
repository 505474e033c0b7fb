/*
 * Fetches current, hourly and daily weather for a latitude and longitude, either by scraping the
 * Yandex weather page or from the OpenWeatherMap one-call API, and fetches a Yandex traffic level;
 * all results go into a caller's ContentValues under keys shared by both sources. Both weather
 * fetchers fill caller-supplied arrays for 24 hours and 8 days, store them as Arrays.toString
 * text, and return the current temperature as a string. Temperatures are scaled as
 * value*divide+add and wind as m/s*3.6*windkf. Provider icon codes are turned into one common set
 * of two-digit codes by mapYandexIcon or mapOpenWeatherIcon. The Yandex requests first go out
 * directly with a 3000 ms timeout and are repeated through a proxy given as a host:port:timeout
 * string only when that fails.
 */
package app.weather;

import android.content.ContentValues;
import android.util.Log;

import app.ui.WeatherApi;

import com.talrarex.weatherappfree.HttpRequest;
import com.talrarex.weatherappfree.meteodata.AccuWeather;
import com.talrarex.weatherappfree.meteodata.ForecaWeather;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFetcher {

    /**
     * Scrapes the Yandex page and writes its current, hourly and daily values into l. The hourly
     * arrays need at least 24 slots and the daily ones at least 8, or an
     * ArrayIndexOutOfBoundsException is thrown. A failed direct fetch is only logged; a failed
     * proxy fetch or a missing JSON field propagates to the caller.
     */
    public static String fetchYandexWeather(String lat, String lon, ContentValues l,
                                            double divide, double add, double windkf,
                                            int[] tmax, int[] tmin, int[] rainchance,
                                            String[] hrcond, String[] hourcondtime, int[] hrtemp,
                                            long[] daycond, String[] condday, String YandexProxy)
            throws IOException, JSONException {
        String condition;
        double temperature;
        String feelslike;
        String windspeed;
        String pressure;
        String humidity;
        String winddir;
        int cloudcover;
        String uvindex;
        String[] hrwindspeed = new String[24];
        String rising;
        String setting;
        Element doc = null;

        try {
            Connection con = Jsoup.connect("https://yandex.com/weather/?lat=" + lat + "&lon=" + lon + "&via=ssc");
            con.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
            con.timeout(3000);
            doc = con.get();
        } catch (Exception ex5) {
            Log.e("getYandexTraffic e", ex5+"");ex5.printStackTrace();
        }

        // retry through the proxy given as host:port:timeout
        if (doc == null) {
            // The proxy string is parsed only on this fallback path. A value without three
            // colon-separated parts, or with a non-numeric port or timeout, throws an unchecked
            // exception rather than an IOException.
            String[] proxyParts = YandexProxy.split(":");
            String host = proxyParts[0];
            int port = Integer.parseInt(proxyParts[1]);
            int timeoutMs = Integer.parseInt(proxyParts[2]);
            Connection con = Jsoup.connect("https://yandex.com/weather/?lat=" + lat + "&lon=" + lon + "&via=ssc");
            con.proxy(host, port);
            con.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
            con.timeout(timeoutMs);
            doc = con.get();
        }
        Log.e("YANDEX", "https://yandex.com/weather/?lat=" + lat + "&lon=" + lon + "&via=ssc");

        // The sunrise time is taken by stripping the element's HTML: the wrapper div, the hidden
        // div, the word Sunrise, the closing tags and then all whitespace. This leaves something
        // like "06:12", or an empty string when no element matches.
        rising = doc.getElementsByClass("sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_rise-time").toString().replaceAll("<div class=\"sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_rise-time\">", "").replaceAll("<div class=\"a11y-hidden\">", "").replaceAll("Sunrise", "").replaceAll("</div>", "").replaceAll("\\s", "");
        // The whitespace was already removed, so the page's polar-day and polar-night text arrives
        // here as "Polarday" or "Polarnight". In that case a fixed 05:00 is stored instead.
        if (rising.trim().equals("Polarday") || rising.trim().equals("Polarnight")) {
            rising = "05:00";
        }

        setting = doc.getElementsByClass("sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_set-time").toString().replaceAll("<div class=\"sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_set-time\">", "").replaceAll("<div class=\"a11y-hidden\">", "").replaceAll("Sunset", "").replaceAll("</div>", "").replaceAll("\\s", "");
        // Same rule as for sunrise, with a fixed 21:00.
        if (setting.trim().equals("Polarday") || setting.trim().equals("Polarnight")) {
            setting = "21:00";
        }

        // forecast data is embedded as JSON in the metrika counter's data-bem attribute
        JSONObject pageJson = new JSONObject(doc.getElementsByClass("b-statcounter__metrika").get(0).outerHtml().split("data-bem=\"")[1].split("\">")[0].trim().replaceAll("&quot;", "\""));
        condition = mapYandexIcon(pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("icon"));
        // The stored temperature keeps its fraction. For example, with divide 1.8 and add 32, a
        // fact temp of 20 becomes 68.0.
        temperature = (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("temp") * divide + add);
        feelslike = "" + String.format(Locale.US, "%.1f", (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("feels_like") * divide + add));
        winddir = "" + pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("wind_dir").toUpperCase();
        // Speed is converted from m/s by 3.6 and then scaled. For example, 5 m/s with windkf 1
        // gives "18.0".
        windspeed = "" + String.format(Locale.US, "%.1f", (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("wind_speed") * 3.6 * windkf));
        pressure = "" + pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("pressure_pa");
        humidity = "" + pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("humidity");
        // cloudness is a fraction truncated to a percentage, so 0.75 becomes 75.
        cloudcover = (int) (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("cloudness") * 100);
        uvindex = "" + pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("uv_index");
        double dewPoint = (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("soil_temp") * divide + add);
        String precipChance = "0";
        try {
            // prec_prob is optional here. When it is absent, the trace is printed and "0" is
            // stored.
            precipChance = pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("prec_prob");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both counters start one step back because each loop pass adds a step before use. The
        // first hour therefore shows the current hour and the first daily date is the current
        // time.
        long loc = System.currentTimeMillis() - 3600000;
        long datetime = System.currentTimeMillis() - 86400000;
        for (int n = 0; n < 24; n++) {
            loc = loc + 3600000;
            hrcond[n] = mapYandexIcon(pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONArray("hourly").getJSONObject(n).getString("icon"));
            // Formatted in the device's default time zone, unlike the OpenWeather path, which uses
            // the location's zone.
            hourcondtime[n] = new SimpleDateFormat("HH").format((loc));
            hrtemp[n] = (int) (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONArray("hourly").getJSONObject(n).getInt("temp") * divide + add);
            rainchance[n] = 0;
            hrwindspeed[n] = "-";
            // The first eight passes also fill the daily arrays, indices 0 to 7, from the days
            // array.
            if (n <= 7) {
                datetime = datetime + 86400000;
                daycond[n] = datetime;
                condday[n] = mapYandexIcon(pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONArray("days").getJSONObject(n).getString("icon"));
                tmax[n] = (int) (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONArray("days").getJSONObject(n).getInt("temp_max") * divide + add);
                tmin[n] = (int) (pageJson.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONArray("days").getJSONObject(n).getInt("temp_min") * divide + add);
            }
        }
        // The time zone lookup happens only after the page has parsed. Its zoneName is stored as
        // timeZone and its gmtOffset is passed on at the end.
        JSONObject zoneJson = WeatherApi.fetchTimeZone(lat, lon);
        String zoneName = zoneJson.getString("zoneName");

        l.put("conditions", condition);
        l.put("temperature", temperature);
        l.put("humidity", humidity);
        l.put("feelsLike", feelslike);
        l.put("pressure", pressure);
        l.put("windSpeed", windspeed);
        // The upper-cased Yandex direction code goes through the AccuWeather helper before it is
        // stored.
        l.put("windDir", AccuWeather.windDirectionAccu(winddir));
        l.put("cloudCover", cloudcover);

        l.put("dailyTempHight", Arrays.toString(tmax));
        l.put("dailyTempLow", Arrays.toString(tmin));
        // The int cast truncates toward zero, so -3.7 is returned as "-3", while the temperature
        // key keeps -3.7.
        int temp = (int) temperature;
        l.put("updated", System.currentTimeMillis());
        l.put("hourlyConditions", Arrays.toString(hrcond));
        l.put("hourlyPrecip", Arrays.toString(rainchance));
        l.put("hourlyTime", Arrays.toString(hourcondtime));
        l.put("hourlyTemp", Arrays.toString(hrtemp));
        l.put("sunrise", rising);
        l.put("sunset", setting);
        l.put("dailyDate", Arrays.toString(daycond));
        l.put("dailyIcon", Arrays.toString(condday));
        l.put("dailyMoon", WeatherApi.getLunarDay());
        l.put("preciptation",precipChance);
        l.put("precipIntensity", "-");
        l.put("precipType", "-");
        l.put("dewPoint", dewPoint);
        l.put("hourlyWindSpeed", Arrays.toString(hrwindspeed));
        l.put("uvIndex", uvindex);
        l.put("visibility", 10);
        l.put("timeZone", zoneName);
        String gmtOffset = zoneJson.getString("gmtOffset");
        ForecaWeather.GMTforeca(l, gmtOffset);

        return "" + temp;
    }
    
    
    /**
     * Reads the one-call response (metric units, minutely data excluded) and writes the same keys
     * as the Yandex path. Unlike that path, it stores the wind direction in degrees and fills the
     * hourly precipitation chance and wind speed. JSON errors in the current block propagate;
     * errors in the hourly and daily block are caught.
     */
    public static String fetchOpenWeather(String lat, String lon, ContentValues l, String key, double divide, double add, double windkf,
                                          int[] tmax, int[] tmin, int[] rainchance, String[] hrcond, String[] hourcondtime, int[] hrtemp, long[] daycond, String[] condday)
                                                  throws JSONException {
        long loc;
        long datetime;
        String feelslike;
        String windspeed;
        String pressure;
        String humidity;
        String TimeZone;
        String timezone_offset;
        String preciptype = "rain";
        String[] hrwindspeed = new String[24];
        String response = HttpRequest.excuteGet("https://api.openweathermap.org/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&exclude=minutely&appid=" + key + "&units=metric");
        JSONObject weatherJson = new JSONObject(response);

        String hdcond = mapOpenWeatherIcon(weatherJson.getJSONObject("current").getJSONArray("weather").getJSONObject(0).getString("icon"));
        // Math.round is used here, so 21.6 gives 22. The hourly and daily values below use an int
        // cast instead, so 21.6 gives 21.
        int temp = (int) Math.round((weatherJson.getJSONObject("current").getDouble("temp")) * divide + add);
        feelslike = String.format(Locale.US, "%.1f", (weatherJson.getJSONObject("current").getDouble("feels_like") * divide + add));
        String precipitation_intensity;
        try {
            // Rain is checked first, so when both rain and snow are present only the rain amount
            // is kept, and the type stays "rain". With neither present, intensity and type are
            // both "". A malformed block sets both to "-".
            if (weatherJson.getJSONObject("current").has("rain")) {
                precipitation_intensity = weatherJson.getJSONObject("current").getJSONObject("rain").getString("1h");
            } else if (weatherJson.getJSONObject("current").has("snow")) {
                precipitation_intensity = weatherJson.getJSONObject("current").getJSONObject("snow").getString("1h");
                preciptype = "snow";
            } else {
                precipitation_intensity = preciptype = "";
            }
        } catch (JSONException ign) {
            precipitation_intensity = preciptype = "-";
        }
        int c_cloudcover = Math.round(weatherJson.getJSONObject("current").getInt("clouds"));
        double windDirection = weatherJson.getJSONObject("current").getDouble("wind_deg");
        double windspeed_d = weatherJson.getJSONObject("current").getDouble("wind_speed") * 3.6 * windkf;
        windspeed = String.format(Locale.US, "%.1f", windspeed_d);
        humidity = weatherJson.getJSONObject("current").getString("humidity");
        pressure = weatherJson.getJSONObject("current").getString("pressure");
        int c_uv = (int) Math.round(weatherJson.getJSONObject("current").getDouble("uvi"));
        // Metres are divided into kilometres and then scaled by the wind factor. For example,
        // 10000 with windkf 1 gives 10.0.
        double c_visibility = (weatherJson.getJSONObject("current").getDouble("visibility")) / 1000 * windkf;
        int dewPoint = (int) Math.round(weatherJson.getJSONObject("current").getDouble("dew_point") * divide + add);
        TimeZone = weatherJson.getString("timezone");
        timezone_offset = weatherJson.getString("timezone_offset");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Sunrise, sunset and the hourly labels below are all formatted in the location's own
        // zone, named in the response.
        sdf.setTimeZone(java.util.TimeZone.getTimeZone(TimeZone));
        // Sunrise and sunset arrive as epoch seconds and are multiplied into milliseconds. They
        // are formatted in the location's time zone.
        String rising = sdf.format(weatherJson.getJSONObject("current").getLong("sunrise") * 1000);
        String setting = sdf.format(weatherJson.getJSONObject("current").getLong("sunset") * 1000);
        // the hourly and daily arrays are only stored when all of them parsed
        try {
            // If a JSON lookup fails midway, the caller's arrays keep the entries written before
            // the failure, even though none of them are put into l.
            loc = System.currentTimeMillis() - 3600000;
            datetime = System.currentTimeMillis() - 86400000;
            for (int n = 0; n < 24; n++) {
                loc = loc + 3600000;
                hrcond[n] = mapOpenWeatherIcon(weatherJson.getJSONArray("hourly").getJSONObject(n).getJSONArray("weather").getJSONObject(0).getString("icon"));
                // The first two characters of HH:mm are the hour in the location's zone. For
                // example, "14:05" gives "14".
                hourcondtime[n] = sdf.format((loc)).substring(0, 2);
                hrtemp[n] = (int) (weatherJson.getJSONArray("hourly").getJSONObject(n).getDouble("temp") * divide + add);
                // pop is a fraction rounded to a percentage, so 0.37 becomes 37.
                rainchance[n] = (int) Math.round(weatherJson.getJSONArray("hourly").getJSONObject(n).getDouble("pop") * 100);
                hrwindspeed[n] = String.format(Locale.US, "%.1f", (weatherJson.getJSONArray("hourly").getJSONObject(n).getDouble("wind_speed") * 3.6 * windkf));
                if (n <= 7) {
                    datetime = datetime + 86400000;
                    daycond[n] = datetime;
                    condday[n] = mapOpenWeatherIcon(weatherJson.getJSONArray("daily").getJSONObject(n).getJSONArray("weather").getJSONObject(0).getString("icon"));
                    tmax[n] = (int) (weatherJson.getJSONArray("daily").getJSONObject(n).getJSONObject("temp").getDouble("max") * divide + add);
                    tmin[n] = (int) (weatherJson.getJSONArray("daily").getJSONObject(n).getJSONObject("temp").getDouble("min") * divide + add);
                }
            }
            l.put("dailyTempHight", Arrays.toString(tmax));
            l.put("dailyTempLow", Arrays.toString(tmin));
            l.put("hourlyConditions", Arrays.toString(hrcond));
            l.put("hourlyPrecip", Arrays.toString(rainchance));
            l.put("hourlyTime", Arrays.toString(hourcondtime));
            l.put("hourlyTemp", Arrays.toString(hrtemp));
            l.put("hourlyWindSpeed", Arrays.toString(hrwindspeed));
            l.put("dailyDate", Arrays.toString(daycond));
            l.put("dailyIcon", Arrays.toString(condday));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        l.put("conditions", hdcond);
        l.put("temperature", temp);
        l.put("humidity", humidity);
        l.put("feelsLike", feelslike);
        l.put("pressure", pressure);
        l.put("windSpeed", windspeed);
        l.put("windDir", windDirection);
        l.put("cloudCover", c_cloudcover);
        l.put("updated", System.currentTimeMillis());
        l.put("sunrise", rising);
        l.put("sunset", setting);
        l.put("dailyMoon", WeatherApi.getLunarDay());
        l.put("precipIntensity", precipitation_intensity);
        l.put("precipType", preciptype);
        l.put("dewPoint", dewPoint);
        l.put("nearestStation", "-");
        l.put("uvIndex", c_uv);
        l.put("visibility", c_visibility);
        l.put("timeZone", TimeZone);
        // The response's timezone_offset string is passed on as the offset, as the last step after
        // timeZone has been stored.
        ForecaWeather.GMTforeca(l, timezone_offset);

        return "" + temp;
    }
    
    
    /**
     * Finds the Yandex region id for the location from the weather page, then reads that region's
     * info XML to get a traffic level. The whole method sits inside one catch, so any failure
     * stores an empty traffic value instead of throwing. That includes a malformed proxy string,
     * which is parsed here before any request is made.
     */
    public static void fetchYandexTraffic(String lat, String lon, ContentValues l, String YandexProxy) {
        try {
            String[] val = YandexProxy.split(":");
            String host = val[0];
            int port = Integer.parseInt(val[1]);
            int conelay = Integer.parseInt(val[2]);
            Element doc = null;

            try {
                Connection con = Jsoup.connect("https://yandex.com/weather/?lat=" + lat + "&lon=" + lon + "&via=ssc");
                con.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
                con.timeout(3000);
                doc = con.get();
            } catch (Exception ex5) {
                Log.e("getYandexTraffic e", ex5+"");ex5.printStackTrace();
            }

            // retry through the proxy given as host:port:timeout
            if (doc == null) {
                Connection con = Jsoup.connect("https://yandex.com/weather/?lat=" + lat + "&lon=" + lon + "&via=ssc");
                con.proxy(host, port);
                con.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
                con.timeout(conelay);
                doc = con.get();
            }

            // region id from the page's i-global data-bem JSON
            String String = doc.getElementsByClass("b-page").first().outerHtml();
            String[] parts = String.replaceAll("&quot;", "\"").split("data-bem=\"");
            String part3 = parts[1];
            parts = part3.split("\">");
            String part5 = parts[0];
            JSONObject jsonObj = new JSONObject(part5);
            final String rid = jsonObj.getJSONObject("i-global").getString("rid");

            Document doc2 = null;
            try {
                // Like the page fetch above, the region request is tried directly with a 3000 ms
                // timeout and repeated through the proxy only when doc2 is still null.
                Connection con2 = Jsoup.connect("https://export.yandex.ru/bar/reginfo.xml?region=" + rid);
                con2.timeout(3000);
                doc2 = con2.get();
            } catch (Exception ex5) {
                Log.e("getYandexTraffic e", ex5+"");
            }

            if (doc2 == null) {
                Connection con2 = Jsoup.connect("https://export.yandex.ru/bar/reginfo.xml?region=" + rid);
                con2.proxy(host, port);
                con2.timeout(conelay);
                doc2 = con2.get();
            }

            // traffic score is the digits of the <level> elements
            Object sdt2 = doc2.getElementsByTag("level");
            // Every digit in the combined HTML of all level elements is concatenated. For example,
            // one element <level>4</level> gives "4", two elements holding 4 and 7 give "47", and
            // no elements give "".
            String traffic = sdt2.toString().replaceAll("[^0-9]", "");
            l.put("traffic", traffic);
            Log.e("getYandexTraffic", rid + "  пробки " + traffic);
        } catch (Exception ex9) {
            l.put("traffic", "");
            Log.e("getYandexTraffic", ex9+"");
        }
    }

    /**
     * Maps an OpenWeatherMap icon code to the shared two-digit code. The d and n variants get
     * different results only for 01 and 02; the other families share one result. Any unlisted code
     * returns an empty string, and a null argument throws in the switch.
     */
    public static String mapOpenWeatherIcon(String ic) {
        String hdcond = "";
        switch (ic) {
            case "01d":
                hdcond = "00";
                break;
            case "01n":
                hdcond = "01";
                break;
            case "02d":
                hdcond = "10";
                break;
            case "02n":
                hdcond = "11";
                break;
            case "03d":
            case "03n":
            case "04d":
            case "04n":
                hdcond = "02";
                break;
            case "09d":
            case "09n":
            case "10d":
            case "10n":
                hdcond = "09";
                break;
            case "11d":
            case "11n":
                hdcond = "07";
                break;
            case "13d":
            case "13n":
                hdcond = "14";
                break;
            case "50d":
            case "50n":
                hdcond = "03";
                break;
        }
        return hdcond;
    }

    /**
     * Maps a Yandex icon name to the same shared codes. The plain, - and + intensity variants fall
     * into one group. Day and night stay separate only for skc and bkn. Any unlisted name falls
     * through to "00", the same result as skc_d.
     */
    public static String mapYandexIcon(String ic) {
        switch (ic) {
            case "skc_d":
                return "00";
            case "skc_n":
                return "01";
            case "bkn_d":
                return "10";
            case "bkn_n":
                return "11";
            case "ovc":
                return "02";
            case "bkn_ra_d":
            case "bkn_-ra_d":
            case "bkn_+ra_d":
            case "bkn_+ra_n":
            case "ovc_ra":
            case "ovc_-ra":
            case "ovc_+ra":
            case "bkn_-ra_n":
            case "bkn_ra_n":
            case "ovc_ra_sn":
                return "09";
            case "bkn_sn_d":
            case "bkn_-sn_d":
            case "bkn_+sn_d":
            case "bkn_sn_n":
            case "bkn_-sn_n":
            case "bkn_+sn_n":
            case "ovc_-sn":
            case "ovc_+sn":
            case "ovc_sn":
                return "14";
            case "ovc_ts_ra":
                return "07";
            case "fg_d":
            case "fg_n":
                return "03";
            case "ovc_gr":
                return "22";
            case "bl":
                return "21";
            default:
                break;
        }
        return "00";
    }

}
