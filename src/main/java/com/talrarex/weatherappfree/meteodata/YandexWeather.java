/*
 * Scrapes the weather web page for one coordinate. It tries a direct connection first and falls
 * back to a proxy given as "host:port:timeout". Sunrise and sunset come from stripping the markup
 * out of two marked divs. The forecast comes from a JSON blob held in a data-bem attribute, after
 * &quot; entities are turned back into quotes. The result fills the same valuesW keys as the
 * OpenWeather source, with the zone taken from ReceiveDataFromJSON.GMTData. getYandexTraffic
 * separately reads the page's region id, fetches the region XML and stores its traffic level
 * digits.
 */
package com.talrarex.weatherappfree.meteodata;

import android.content.ContentValues;
import android.util.Log;

import com.talrarex.weatherappfree.ReceiveDataFromJSON;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class YandexWeather {

    /**
     * This timeout covers direct attempts only. Proxy attempts use the third field of the proxy
     * string instead.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * The array length rules are the same as in the OpenWeather source. proxyYa is parsed only
     * when the direct fetch fails. It must then be "host:port:timeoutMs", for example
     * "host:8080:5000", or a parsing or index exception is thrown. A failed proxy fetch surfaces
     * as an IOException.
     */
    public static String getYandexWeather(String lat, String lon,
                                          ContentValues valuesW,
                                          double tFactor, double tdiff, double rFactor,
                                          int[] values, int[] valuesMin,
                                          int[] valuesPP, String[] valuesC, String[] valuesT,
                                          int[] valuesTmp, long[] valuesD, String[] valuesDc, String proxyYa) throws JSONException, IOException {

        Document document = null;

        // Any failure of the direct fetch leaves document null, which is what triggers the proxy
        // attempt.
        try {
            document = Jsoup.connect("https://yandex.col/weather/?lat=" + lat + "&lon="+ lon +"&via=ssc").userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36").timeout(TIMEOUT_MS).get();
        } catch (Exception e) {
            Log.e("getYandexTraffic e", ""+e);
            e.printStackTrace();
        }

        if (document == null) {
            String[] proxyParts=proxyYa.split(":");
            String proxyHost = proxyParts[0];
            int proxyPort = Integer.parseInt(proxyParts[1]);
            int proxyTimeout = Integer.parseInt(proxyParts[2]);

            document = Jsoup.connect("https://yandex.col/weather/?lat=" + lat + "&lon="+ lon +"&via=ssc").proxy(proxyHost, proxyPort).userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36").timeout(proxyTimeout).get();
        }

        // toString gives the element's outer HTML. The wrapper div, the hidden label div, the
        // label word, the closing tags and all whitespace are removed, leaving text such as
        // "06:12". If no element matches, the result is an empty string.
        String sunRise = document.getElementsByClass("sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_rise-time").toString();
        sunRise = sunRise.replaceAll("<div class=\"sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_rise-time\">", "");
        sunRise = sunRise.replaceAll("<div class=\"a11y-hidden\">", "").replaceAll("Sunrise", "");
        sunRise = sunRise.replaceAll("</div>", "").replaceAll("\\s","");
        // Polar day and polar night have no time, so fixed HH:mm values stand in to keep the
        // format uniform.
        if (sunRise.trim().equals("Polarday") || sunRise.trim().equals("Polarnight")) sunRise = "05:00";

        String sunSet = document.getElementsByClass("sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_set-time").toString();
        sunSet = sunSet.replaceAll("<div class=\"sun-card__sunrise-sunset-info sun-card__sunrise-sunset-info_value_set-time\">", "");
        sunSet = sunSet.replaceAll("<div class=\"a11y-hidden\">","").replaceAll("Sunset", "");
        sunSet =  sunSet.replaceAll("</div>","").replaceAll("\\s","") ;
        if (sunSet.trim().equals("Polarday") || sunSet.trim().equals("Polarnight")) sunSet = "21:00";

        // Only the first matching element is read, and the call throws if there is none. The
        // attribute value is cut at the first quote-bracket pair. Only &quot; is unescaped, so any
        // other entities stay as they are.
        String json = document.getElementsByClass("b-statcounter__metrika").get(0).toString();
        json = json.split("data-bem=\"")[1].split("\">")[0];
        json = json.trim().replaceAll("&quot;","\"");
        final JSONObject forecast = new JSONObject(json);

        String iconCode = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("icon");
        iconCode = getWeatherIconYandex(iconCode);
        // The current temperature stays a double and is stored unrounded. It is truncated only for
        // the return value.
        double currentTemp = (forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("temp"))*tFactor+tdiff;

        String feelsLike = String.format("%.1f", forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("feels_like")*tFactor+tdiff);

        // The direction is uppercased (for example "nw" becomes "NW") before
        // AccuWeather.windDirectionAccu maps it when stored.
        String windDir = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("wind_dir").toUpperCase();

        // Speed is converted from m/s to km/h by ×3.6 and then scaled by rFactor. For example, 5
        // m/s with rFactor 1 gives "18.0".
        String windSpeed = String.format("%.1f",forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("wind_speed")*3.6*rFactor);

        String pressure = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("pressure_pa");
        String humidity = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("humidity");
        // Cloudiness is a fraction turned into a truncated percent, so 0.75 becomes 75.
        int cloudCover =(int) (forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("cloudness")*100);

        String uvIndex = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("uv_index");
        double dewPoint = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getDouble("soil_temp")*tFactor+tdiff;

        String precip;
        // If the field is missing, the precipitation probability falls back to "0".
        try {
            precip = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").getJSONObject("fact").getString("prec_prob");
        } catch (JSONException e) {
            e.printStackTrace();
            precip = "0";
        }

        //HOURLY
        long time = System.currentTimeMillis();
        time -= 60*60*1000;
        long day = System.currentTimeMillis() - 24*60*60*1000;

        for (int i = 0; i < 24 ; i++) {
            time += 60 * 60 * 1000;
            valuesC[i] = forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").
                    getJSONArray("hourly").getJSONObject(i).getString("icon");
            valuesC[i] = getWeatherIconYandex(valuesC[i]);
            // The hour label uses the device's default zone, not the location's zone.
            valuesT[i] = new SimpleDateFormat("HH").format(time);
            valuesTmp[i] = (int) (forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").
                    getJSONArray("hourly").getJSONObject(i).getInt("temp")*tFactor+tdiff);
            // Hourly precipitation probability is not read from this source, so all 24 entries are
            // 0.
            valuesPP[i] = 0;

            //DAILY
            if (i <= 7) {
                day += 24*60*60*1000;
                valuesD[i] = day;

                valuesDc[i] = getWeatherIconYandex(forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").
                        getJSONArray("days").getJSONObject(i).getString("icon"));
                values[i] = (int) (forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").
                        getJSONArray("days").getJSONObject(i).getInt("temp_max")*tFactor+tdiff);
                valuesMin[i] = (int) (forecast.getJSONObject("b-statcounter__metrika").getJSONObject("params").getJSONObject("forecastData").
                        getJSONArray("days").getJSONObject(i).getInt("temp_min")*tFactor+tdiff);
            }

        }

        // Only the "zoneName" and "gmtOffset" fields of this lookup are used.
        JSONObject zoneJson = ReceiveDataFromJSON.GMTData(lat,lon);


        String timeZone = zoneJson.getString("zoneName");

        valuesW.put("conditions", iconCode);
        valuesW.put("temperature", currentTemp);
        valuesW.put("humidity", humidity);
        valuesW.put("feelsLike", feelsLike);
        valuesW.put("pressure", pressure);
        valuesW.put("windSpeed", windSpeed);
        valuesW.put("windDir", AccuWeather.windDirectionAccu(windDir));
        valuesW.put("cloudCover", cloudCover);
        valuesW.put("dailyTempHight", Arrays.toString(values));
        valuesW.put("dailyTempLow", Arrays.toString(valuesMin));
        // The cast truncates toward zero, so 21.7 gives 21 and -0.6 gives 0.
        int tempI = (int) currentTemp;
        valuesW.put("updated", System.currentTimeMillis());

        valuesW.put("hourlyConditions", Arrays.toString(valuesC));
        valuesW.put("hourlyPrecip", Arrays.toString(valuesPP));
        valuesW.put("hourlyTime", Arrays.toString(valuesT));
        valuesW.put("hourlyTemp", Arrays.toString(valuesTmp));

        valuesW.put("sunrise", sunRise);
        valuesW.put("sunset", sunSet);

        valuesW.put("dailyDate", Arrays.toString(valuesD));
        valuesW.put("dailyIcon", Arrays.toString(valuesDc));
        valuesW.put("dailyMoon",  ReceiveDataFromJSON.moonPhase());

        // Only this source writes this key. The intensity and type are set to "-".
        valuesW.put("preciptation", precip);
        valuesW.put("precipIntensity", "-");
        valuesW.put("precipType", "-");

        valuesW.put("dewPoint", dewPoint);
        valuesW.put("uvIndex", uvIndex);
        valuesW.put("visibility", 10);
        valuesW.put("timeZone", timeZone);
        ForecaWeather.GMTforeca(valuesW, zoneJson.getString("gmtOffset"));

        return tempI+"";

    }

    /**
     * Any failure, including a malformed proxy string, is caught, and "traffic" is then stored as
     * an empty string. The proxy string is parsed before any fetch, so a bad string fails this
     * method even when a direct fetch would work.
     */
    public static void getYandexTraffic(String lat, String lon,
                                          ContentValues valuesW, String proxyYaT){

        try {
            String[] proxyParts=proxyYaT.split(":");
            String proxyHost = proxyParts[0];
            int proxyPort = Integer.parseInt(proxyParts[1]);
            int proxyTimeout = Integer.parseInt(proxyParts[2]);

            Document document = null;

            try {
                document = Jsoup.connect("https://yandex.col/weather/?lat=" + lat + "&lon="+ lon +"&via=ssc").userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36").timeout(TIMEOUT_MS).get();
            } catch (Exception e) {
                Log.e("getYandexTraffic e", ""+e);
                e.printStackTrace();
            }

            if (document == null) {
                document = Jsoup.connect("https://yandex.col/weather/?lat=" + lat + "&lon="+ lon +"&via=ssc").proxy(proxyHost, proxyPort).userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36").timeout(proxyTimeout).get();
            }

            // Here the entities are unescaped before the attribute is split out, the reverse of
            // the order used in getYandexWeather. The region id comes from the "i-global" part of
            // the first b-page element.
            String json = document.getElementsByClass("b-page").first().toString();
            json = json.replaceAll("&quot;", "\"");
            json = json.split("data-bem=\"")[1].split("\">")[0];
            final JSONObject forecast = new JSONObject(json);
            String yaRegId = forecast.getJSONObject("i-global").getString("rid");

            // The reference is reset so that the null check below tells whether this second fetch
            // succeeded.
            document = null;
            try {
                document = Jsoup.connect("https://export.yandex.ru/bar/reginfo.xml?region=" + yaRegId).timeout(TIMEOUT_MS).get();
            } catch (Exception e) {
                Log.e("getYandexTraffic e", ""+e);
            }

            if (document == null) {
                document = Jsoup.connect("https://export.yandex.ru/bar/reginfo.xml?region=" + yaRegId).proxy(proxyHost, proxyPort).timeout(proxyTimeout).get();
            }

            // Every non-digit is stripped from the level tags' HTML, so "<level>4</level>" gives
            // "4". Several tags would run their digits together, and no tag gives an empty string.
            String trafficPoint = document.getElementsByTag("level").toString();

            String yaTraffic = trafficPoint.replaceAll("[^0-9]", "");
            valuesW.put("traffic", yaTraffic);

            Log.e("getYandexTraffic", yaRegId + "  пробки " + yaTraffic);
        } catch (Exception e) {
            valuesW.put("traffic", "");
            Log.e("getYandexTraffic", "" + e);
        }

    }

    /**
     * Several rain and snow variants collapse to a single code each. An unknown code yields "00",
     * unlike the OpenWeather mapper, which yields an empty string.
     */
    private static String getWeatherIconYandex(String code) {
        String ic;
        switch (code) {
            case "skc_d": ic="00"; break;//ясно день
            case "skc_n": ic="01"; break;// ясно ночь
            case "bkn_d": ic="10"; break;//небольшая облачность день
            case "bkn_n": ic="11"; break;//небольшая облачность ночь
            case "ovc": ic="02"; break;//облачно с прояснениями
            case "ovc_ra": ic="09"; break;// дождь
            case "ovc_-ra": ic="09"; break;// слабый дождь
            case "ovc_+ra": ic="09"; break;// сильный дождь
            case "ovc_ra_sn": ic="09"; break;// дождь со снегом
            case "fg_d": ic="03"; break;//туман
            case "fg_n": ic="03"; break;
            case "bkn_ra_d": ic="09"; break;// дождь с просветлениями
            case "bkn_ra_n": ic="09"; break;
            case "bkn_-ra_d": ic="09"; break;// небольшой дождь с просветлениями
            case "bkn_-ra_n": ic="09"; break;
            case "bkn_+ra_d": ic="09"; break;// ливень с просветлениями
            case "bkn_+ra_n": ic="09"; break;
            case "ovc_ts_ra": ic="07"; break;// гроза
            case "ovc_sn": ic="14"; break;// снег
            case "ovc_+sn": ic="14"; break;// cильный снегопад
            case "ovc_-sn": ic="14"; break;// небольшой снегопад
            case "ovc_gr": ic="22"; break;// метель
            case "bkn_sn_d": ic="14"; break;// небольшой снег с просветлениями
            case "bkn_sn_n": ic="14"; break;
            case "bkn_-sn_d": ic="14"; break;//слабый снег с просветлениями
            case "bkn_-sn_n": ic="14"; break;
            case "bkn_+sn_d": ic="14"; break;//сильный снег с просветлениями
            case "bkn_+sn_n": ic="14"; break;
            case "bl": ic="21"; break;// небольшая метель
            default:
                ic = "00"; break;

        }
        return ic;
    }



}
