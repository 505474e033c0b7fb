/*
 * Scrapes current conditions, an hourly forecast and a daily forecast from a weather site's HTML
 * pages with Jsoup. It fills caller-supplied arrays and a ContentValues with the results and
 * returns the current temperature as text. getAccuweather builds the hourly and daily page
 * addresses from a current-weather address and pulls numbers out of the markup with regex
 * replacements and splits. It maps icon codes through getWeatherIconAccu and compass letters
 * through windDirectionAccu. getAccuweatherUrl finds such a current-weather address from a search
 * results page and also stores it in values under "accuUrl".
 */
package com.talrarex.weatherappfree.meteodata;

import android.content.ContentValues;

import com.talrarex.weatherappfree.ReceiveDataFromJSON;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AccuWeather {

    /**
     * Path segment that marks weather icon images; each icon code is read as the text between this
     * folder and ".svg".
     */
    private static final String WEATHER_ICONS_FOLDER = "/images/weathericons/";

    /**
     * The url must contain "current-weather", because the other addresses are made by replacing
     * it. The hourly arrays need at least 24 slots and the daily arrays at least 8. latitude,
     * longitude and distancia are not read here. Arrays are filled before any key is put, so a
     * failure after the loop leaves values untouched but the arrays partly written.
     */
    public static String getAccuweather(String url, String latitudeID, String longitudeID, ContentValues values, double latitude, double longitude, double distancia, int[]tempsMax, int[]tempsMin, int[]precipits, String[]condicionesHorarias, String[]horas, int[]tempsHora, long[]datessdiarias, String[]condicionesDiarias) throws JSONException, IOException {

        String conditionsType;
        String temp;
        String windDir;
        String[]windDirFin;
        String sunrise;
        String sunset;
        String[]getTimeSunsetHour;

        // "current-weather" holds no regex metacharacters, so replaceAll acts as a plain
        // substitution here.
        String hourlyUrl = url.replaceAll("current-weather", "hourly-weather-forecast");
        String dailyUrl = url.replaceAll("current-weather", "daily-weather-forecast");

        // Each page may take up to 15 seconds. The four pages are fetched one after another, and
        // any IOException ends the whole method with no values written.
        Document doc = Jsoup.connect(url).timeout(15000)
                .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_4_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 144.0.0.17.119 (iPhone10,6; iOS 13_4_1; en_UA; en-UA; scale=3.00; 1125x2436; 217426887)")
                .get();

        Document hourlyDoc = Jsoup.connect(hourlyUrl).timeout(15000)
                .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_4_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 144.0.0.17.119 (iPhone10,6; iOS 13_4_1; en_UA; en-UA; scale=3.00; 1125x2436; 217426887)")
                .get();

        // The second day's hourly page supplies the hours left over once today's page runs out.
        Document nextDayHourlyDoc = Jsoup.connect(hourlyUrl + "?day=2").timeout(15000)
                .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_4_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 144.0.0.17.119 (iPhone10,6; iOS 13_4_1; en_UA; en-UA; scale=3.00; 1125x2436; 217426887)")
                .get();

        Document dailyDoc = Jsoup.connect(dailyUrl).timeout(15000)
                .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_4_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 144.0.0.17.119 (iPhone10,6; iOS 13_4_1; en_UA; en-UA; scale=3.00; 1125x2436; 217426887)")
                .get();

        // For markup like <div class="temp">12°</div><div class="temp">-3°</div>, the split gives
        // empty pieces plus "12" and "-3". Arrays.toString yields "[, , , 12, , , -3]", removing "
        // ," leaves "[, 12, -3]", and stripping brackets and spaces gives ",12,-3". The final
        // split therefore has an empty entry at index 0 and the first value at index 1.
        String[] getTempsHorarias = Arrays.toString(hourlyDoc.getElementsByClass("temp").toString().split("[^0-9.-]")).replaceAll(" ,", "").replaceAll("[\\]\\[\\s]+", "").trim().split(",");
        String[] getTempsHorarias24H = Arrays.toString(nextDayHourlyDoc.getElementsByClass("temp").toString().split("[^0-9.-]")).replaceAll(" ,", "").replaceAll("[\\]\\[\\s]+", "").trim().split(",");

        // Removing the known img prefixes and suffix leaves codes run together, such as
        // "1.svg7.svg". The split's "." is a regex wildcard, and the result here has the first
        // matched icon at index 0.
        String forecastStringAccuNext24HIconsA=hourlyDoc.getElementsByAttributeValueContaining("data-src", WEATHER_ICONS_FOLDER).toString().replaceAll("<img alt=\"\" class=\"weather-icon icon\" data-src=\""+WEATHER_ICONS_FOLDER, "").replaceAll("<img alt=\"\" class=\"weather-icon recent-location-icon\" data-src=\""+WEATHER_ICONS_FOLDER, "").replaceAll("\" width=\"128px\" height=\"128px\" data-eager>", "").replaceAll("\\s", "");
        String[] forecastStringAccuNext24IconsSplitA=forecastStringAccuNext24HIconsA.split(".svg");

        String forecastStringAccuNext24HIconsAB=nextDayHourlyDoc.getElementsByAttributeValueContaining("data-src", WEATHER_ICONS_FOLDER).toString().replaceAll("<img alt=\"\" class=\"weather-icon icon\" data-src=\""+WEATHER_ICONS_FOLDER, "").replaceAll("<img alt=\"\" class=\"weather-icon recent-location-icon\" data-src=\""+WEATHER_ICONS_FOLDER, "").replaceAll("\" width=\"128px\" height=\"128px\" data-eager>", "").replaceAll("\\s", "");
        String[] forecastStringAccuNext24IconsSplitAB=forecastStringAccuNext24HIconsAB.split(".svg");

        // Only digits and % survive, so "20%" and "5%" become "20%5%" and split to ["20","5"].
        // Unlike the temperatures, the first value sits at index 0.
        String[] forecastStringAccuNext24PrecipsNumA = hourlyDoc.getElementsByClass("precip").toString().replaceAll("[^0-9%]", "").split("%");
        String[] forecastStringAccuNext24PrecipsNumAB = nextDayHourlyDoc.getElementsByClass("precip").toString().replaceAll("[^0-9%]", "").split("%");

        // The bracket expression is a character set, not a literal tag, so every character in it
        // is dropped wherever it appears. For example, <span class="high">21°</span> leaves "21°",
        // which splits to "21".
        String[] dailyTempsHightSplit = dailyDoc.getElementsByClass("high").toString().replaceAll("[<span class=\"high\"></span>\\s]", "").split("°");

        // The set also contains "/" and the letters of "low", so <span class="low">/ 9°</span>
        // leaves "9°".
        String[] dailyTempsLowSplit = dailyDoc.getElementsByClass("low").toString().replaceAll("[<span class=\"low\">/</span>\\s]", "").split("°");

        String[] IconsSplit = dailyDoc.getElementsByAttributeValueContaining("data-src", WEATHER_ICONS_FOLDER).toString().replaceAll("<img alt=\"\" class=\"weather-icon icon\" data-src=\""+WEATHER_ICONS_FOLDER, "").replaceAll("<img alt=\"\" class=\"weather-icon recent-location-icon\" data-src=\""+WEATHER_ICONS_FOLDER, "").replaceAll("\" width=\"128px\" height=\"128px\" data-eager>", "").replaceAll("\\s", "").split(".svg");

        // Picks the first element whose own text holds the phrase and keeps only its digits, for
        // example "40%" becomes "40". With no such element, get(0) throws.
        Elements precipitaElements = doc.getElementsContainingOwnText("Probability of Precipitation");
        String precipita = precipitaElements.get(0).toString().replaceAll("[^0-9]", "").trim();

        // HTML of the first details block, reused below for the wind direction and for every
        // positional numeric field.
        String seeing = doc.getElementsByClass("current-weather-details").get(0).toString();
        // The text between "weathericons/" and ".svg" of the first icon on the page, for example
        // ".../weathericons/7.svg" gives "7".
        conditionsType = doc.getElementsByAttributeValueContaining("src", WEATHER_ICONS_FOLDER).get(0).toString().split("weathericons/")[1].split(".svg")[0].trim();
        temp = doc.getElementsByClass("realFeel").get(0).toString().split(" ")[3].replaceAll("[° </div>]", "").trim();
        // Takes the first word after the first "Wind" and the following "</div> ", such as "NNW".
        windDir = seeing.split("Wind")[1].trim().split("</div> ")[1].replaceAll("<div>", "").trim().split(" ")[0].trim();
        // All numeric values of the current details block, read by position from the end
        windDirFin = Arrays.toString(seeing.split("[^0-9.-]")).replaceAll(" -,", "").replaceAll("[\\]\\[]+", "").replaceAll(" ,", "").replaceAll(" ", "").split(",");

        // clearAttributes strips this element's attributes before its HTML is read, so digits in
        // attribute values don't join the number. For example, 18°C gives "18", while a decimal
        // such as "18.5" makes parseInt throw.
        int temperature = Integer.parseInt(doc.getElementsByClass("display-temp").get(0).clearAttributes().toString().replaceAll("[^0-9.-]", "").trim());

        Elements timeOfSunset;
        // Sunrise and sunset times are shown in span.text-value elements.
        timeOfSunset = doc.select("span.text-value");
        // If neither an AM nor an N/A span is found, this stays empty. It then splits to [""], and
        // parseInt("") throws NumberFormatException.
        String sunriseS = new String();
        // Takes the first span ending in AM, for example "6:42 AM" gives "6:42". An N/A span ends
        // the search with the marker checked below.
        for (Element el:timeOfSunset){
            if(el.toString().endsWith("AM</span>")){
                sunriseS=el.toString().replaceAll("[^0-9:]", "");
                break;
            }else if (el.toString().endsWith("N/A</span>")){
                sunriseS="N/A</span>";
                break;
            }

        }
        String sunsetS = new String();
        // The same search for the first span ending in PM, with the same N/A marker.
        for (Element el:timeOfSunset){
            if(el.toString().endsWith("PM</span>")){
                sunsetS=el.toString().replaceAll("[^0-9:]", "");
                break;
            } else if (el.toString().endsWith("N/A</span>")){
                sunsetS="N/A</span>";
                break;
            }

        }
        String[] getTimeSunriseHoura = sunriseS.trim().split(":");
        if(!getTimeSunriseHoura[0].equals("N/A</span>")){
            // Hours below ten get a leading zero, so "6:42" becomes "06:42".
            if(Integer.parseInt(getTimeSunriseHoura[0].trim())<10){
                sunrise = "0" + getTimeSunriseHoura[0].trim() + ":" + getTimeSunriseHoura[1].trim();
            }else{
                sunrise = getTimeSunriseHoura[0].trim() + ":" + getTimeSunriseHoura[1].trim();
            }
        } else{
            sunrise="05:00";
        }

        getTimeSunsetHour = sunsetS.split(":");
        if(!getTimeSunsetHour[0].equals("N/A</span>")){
            // PM time converted to 24-hour format
            String sunsetFinal = String.valueOf(Integer.parseInt(getTimeSunsetHour[0].trim()));
            sunsetFinal = String.valueOf(Integer.parseInt(sunsetFinal) + 12);
            sunset = sunsetFinal + ":" + getTimeSunsetHour[1];
        }else{
            sunset="21:00";
        }

        // Starts at 1 because the temperature arrays have an empty entry at index 0. The hourly
        // icons are read with the same index. nextDayPrecipIndex starts at 0 because the
        // precipitation arrays have no such entry.
        int todayIndex = 1;
        int nextDayPrecipIndex = 0;

        int nextDayIndex = 1;

        int dayIndex = 1;

        // Each hour adds 3600000 ms before formatting in the device's default time zone, so at
        // 14:30 the hours read "15", "16" and so on.
        long timeInLong = System.currentTimeMillis();
        // Starts one day back so that the first addition of 86400000 makes datessdiarias[0] the
        // current instant. Each later entry is 24 hours after the previous one.
        long timeDayInLong = System.currentTimeMillis() - 86400000;
        SimpleDateFormat hourFormat = null;
        String stringDate = null;

        // Hourly data comes from today's page first, then from the next day's page
        for(int i = 0; i < 24; i++){

            // Today's page is used until its temperatures run out, then the next day's page from
            // index 1. In the today branch, temperature index i+1 and precipitation index i both
            // refer to the same hour.
            if(todayIndex<getTempsHorarias.length){
                tempsHora[i] =  Integer.parseInt(getTempsHorarias[todayIndex]);
                condicionesHorarias[i] =  getWeatherIconAccu(forecastStringAccuNext24IconsSplitA[todayIndex]);
                precipits[i] =  Integer.parseInt(forecastStringAccuNext24PrecipsNumA[i]);
                todayIndex++;
            } else {
                tempsHora[i] = Integer.parseInt(getTempsHorarias24H[nextDayIndex]);
                condicionesHorarias[i] = getWeatherIconAccu(forecastStringAccuNext24IconsSplitAB[nextDayIndex]);
                precipits[i] = Integer.parseInt(forecastStringAccuNext24PrecipsNumAB[nextDayPrecipIndex]);
                nextDayIndex++;
                nextDayPrecipIndex++;
            }

            timeInLong = (timeInLong + 3600000);

            hourFormat = new SimpleDateFormat("HH");

            stringDate = hourFormat.format(timeInLong);

            horas[i] = stringDate;

            // Only the first eight iterations fill the daily arrays. Highs and lows are read from
            // index 0 and daily icons from dayIndex, which starts at 1.
            if(i<=7){


                tempsMax[i] = Integer.parseInt(dailyTempsHightSplit[i]);
                tempsMin[i] = Integer.parseInt(dailyTempsLowSplit[i]);

                timeDayInLong = timeDayInLong + 86400000;
                datessdiarias[i] = timeDayInLong;
                condicionesDiarias[i] = getWeatherIconAccu(IconsSplit[dayIndex]);
                dayIndex++;

            }

        }

        // The returned object must hold "zoneName" and "gmtOffset", or getString throws
        // JSONException before any key is put.
        JSONObject jsonObject = ReceiveDataFromJSON.GMTData(latitudeID, longitudeID);
        String timeZone = jsonObject.getString("zoneName");

        values.put("conditions", getWeatherIconAccu(conditionsType));
        values.put("temperature", temperature);
        // Offsets are counted from the end of the numeric list: humidity is 7th from last,
        // pressure 4th, wind speed 9th, cloud cover 3rd, dew point 5th, UV 10th and visibility
        // 2nd. An extra or missing number in the details block shifts all of them.
        values.put("humidity", windDirFin[windDirFin.length - 7]);
        values.put("feelsLike", temp);
        values.put("pressure", Double.parseDouble(windDirFin[windDirFin.length - 4]));
        values.put("windSpeed", windDirFin[windDirFin.length - 9]);
        values.put("windDir", windDirectionAccu(windDir));
        values.put("cloudCover", windDirFin[windDirFin.length - 3]);
        // Arrays are stored as Arrays.toString text, such as "[21, 19, 18]".
        values.put("dailyTempHight", Arrays.toString(tempsMax));
        values.put("dailyTempLow", Arrays.toString(tempsMin));
        values.put("updated", System.currentTimeMillis());
        values.put("hourlyConditions", Arrays.toString(condicionesHorarias));
        values.put("hourlyPrecip", Arrays.toString(precipits));
        values.put("hourlyTime", Arrays.toString(horas));
        values.put("hourlyTemp", Arrays.toString(tempsHora));
        values.put("sunrise", sunrise);
        values.put("sunset", sunset);
        values.put("dailyDate", Arrays.toString(datessdiarias));
        values.put("dailyIcon", Arrays.toString(condicionesDiarias));
        values.put("dailyMoon", ReceiveDataFromJSON.moonPhase());
        values.put("preciptation", precipita);
        values.put("precipIntensity", "-");
        values.put("precipType", "-");
        values.put("dewPoint", windDirFin[windDirFin.length - 5]);
        values.put("uvIndex", windDirFin[windDirFin.length - 10]);
        values.put("visibility", windDirFin[windDirFin.length - 2]);
        values.put("timeZone",timeZone);

        String gmtOffset = jsonObject.getString("gmtOffset");

        // Called last, after every other key has been put, with the offset string from the same
        // JSON.
        ForecaWeather.GMTforeca(values, gmtOffset);

        // The current temperature as decimal text, for example 18 becomes "18".
        return temperature + "";
    }

    /**
     * Maps compass letters to coarse angles where each pair shares one value, for example "NNE"
     * and "NE" both give 50. "C" goes with north to 5, any other string, including lowercase,
     * gives 0, and null throws on equals.
     */
    public static int windDirectionAccu(String dire) {

        int dir=0;
        if (dire.equals("N")||(dire.equals("NNW"))||(dire.equals("C"))) {
            dir = 5;
        } else if(dire.equals("NE")||(dire.equals("NNE"))){
            dir = 50;
        } else if(dire.equals("ENE")||(dire.equals("E"))){
            dir = 90;
        } else if(dire.equals("ESE")||(dire.equals("SE"))){
            dir = 125;
        } else if(dire.equals("SSE")||(dire.equals("S"))){
            dir = 170;
        } else if(dire.equals("SSW")||(dire.equals("SW"))){
            dir = 220;
        } else if(dire.equals("WSW")||(dire.equals("W"))){
            dir = 270;
        } else if(dire.equals("WNW")||(dire.equals("NW"))){
            dir = 310;
        }

        return dir;

    }

    /**
     * Accepts both plain and zero-padded forms of codes 1 to 8, for example "38" gives "02".
     * Unlisted codes such as "9", "10", "27" or "28" return "", and a null argument makes the
     * switch throw.
     */
    public static String getWeatherIconAccu(String wt) {
        String returnValue = "";
        switch (wt) {
            case "1":
            case "01":
            case "30":
                returnValue = "00";
                break;
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "02":
            case "03":
            case "04":
            case "05":
            case "06":
                returnValue = "10";
                break;
            case "7":
            case "8":
            case "07":
            case "08":
            case "19":
            case "20":
            case "21":
            case "38":
            case "43":
                returnValue = "02";
                break;
            case "11":
            case "37":
                returnValue = "03";
                break;
            case "12":
            case "13":
            case "14":
            case "18":
            case "26":
            case "39":
            case "40":
                returnValue = "09";
                break;
            case "15":
            case "16":
            case "17":
            case "41":
            case "42":
                returnValue = "07";
                break;
            case "22":
            case "23":
            case "24":
            case "29":
            case "44":
                returnValue = "14";
                break;
            case "25":
                returnValue = "12";
                break;
            case "31":
            case "33":
            case "34":
                returnValue = "01";
                break;
            case "32":
                returnValue = "21";
                break;
            case "35":
            case "36":
                returnValue = "11";
                break;
        }
        return returnValue;
    }

    public static String getAccuweatherUrl(String query, ContentValues values) throws IOException{
        // The query is encoded into the search address. The first link found that points to
        // accuweather.com is used.
        Document doc = Jsoup.connect("https://www.google.com/search?q=" + URLEncoder.encode(query, "UTF-8") + "+accuweather.com").userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36").get();
        // If the page holds no such link, get(0) throws IndexOutOfBoundsException.
        Elements urlAccu = doc.getElementsByAttributeValueContaining("href", "https://www.accuweather.com");
        String getAccuUrl = "https://www.accuweather.com/en"+ urlAccu.get(0).toString().split("\"")[1].replaceAll("weather-forecast", "current-weather").substring(30);
        values.put("accuUrl",getAccuUrl);
        return getAccuUrl;
    }

}
