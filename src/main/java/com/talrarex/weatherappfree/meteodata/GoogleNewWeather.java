/*
 * Scrapes the weather.com "today" page for a latitude/longitude pair and turns the JSON embedded
 * in one of its scripts into current conditions, a 24-hour forecast and an 8-day forecast.
 * getGoogleNew parses the page with Jsoup, cleans the script text into JSON, reads current,
 * hourly, daily and date-time blocks, and converts Fahrenheit, miles and inches of mercury with
 * the caller's unit factors. It fills the caller's arrays in place and also writes them into
 * weatherValues as text. Each weather.com icon code goes through getWeatherIconWU to get the app's
 * own icon code.
 */
package com.talrarex.weatherappfree.meteodata;

import android.content.ContentValues;

import com.talrarex.weatherappfree.ReceiveDataFromJSON;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

//legge i dati dalla pagina di weather.com
public class GoogleNewWeather {
    public static String getGoogleNew(String lat,String lon,ContentValues weatherValues,
                                      double tempUnit,double tempSign,double windUnit,
                                      int[] ownHighTempArry, int[] ownMinTempArry, int[] ownRainPredict,
                                      String[] ownConditionArry, String[] ownTimePredict, int[] ownTempPredict,
                                      long[] ownPredictDate, String[] ownPredictIcon) throws JSONException, IOException {
        String conditions = null;
        String humidity = null;
        String feelsLike = null;
        String uvIndex = null;
        String visibility = null;
        String night = "";
        int temperature = 0;
        double pressure = 0;
        String speed = null;
        int windDir = 0;
        int cloudCover = 0;
        double dewPoint = 0;
        int nearestStation = 0;
        String sunRise = null;
        String sunSet = null;

        String googleTemp = "";


        // Jsoup get() fetches and parses the page in one call and throws IOException if the
        // request fails, which this method passes on to its caller.
        Document readHtml = Jsoup.connect(String.format("https://weather.com/weather/today/l/%s,%s", lat, lon)).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();
        String jsonData = "";


        //trovo l'oggetto giusto con il js che mi interessa
        for (Element element : readHtml.select("script")) {

            // Only the first data node of each script element is checked; if several scripts start
            // with the marker, the last one found wins.
            Iterator<DataNode> nodes = element.dataNodes().iterator();
            if (nodes.hasNext()) {
                DataNode node = nodes.next();
                if (node.getWholeData().startsWith("window.__data=JSON.parse")) {

                    jsonData = node.getWholeData();
                }

            }
        }
        //pulisco stringa



        jsonData = jsonData.replaceAll("\\\\\\\\\\\"", "");
        // These replacements undo the JSON.parse string wrapping: escaped-quote sequences and all
        // backslashes go, then the leading marker and the trailing quote-paren-semicolon. If no
        // script matched, jsonData stays empty and the JSONObject constructor below throws
        // JSONException.
        jsonData = jsonData.replaceAll("\\\\", "");
        jsonData = jsonData.replaceAll("window.__data=JSON.parse\\(\"", "");
        jsonData = jsonData.replaceAll("\"\\);", "");


        // Takes the second DonutChart element; the second ';'-separated part of its markup holds
        // stroke-dasharray, whose first number is kept as the precipitation percentage and later
        // truncated into nearestStation.
        String attr = readHtml.select("[data-testid='DonutChart']").get(1).toString();
        String precipPercentage = attr.split(";")[1].replaceAll("stroke-dasharray:", "");
        precipPercentage = precipPercentage.split(" ")[0];


        JSONObject readJson = new JSONObject(jsonData);

        // The hourly config object's text is split on double quotes, so element 1 is its first
        // property name. Every other block below is reached through the same key with only the
        // duration part changed or removed, so all blocks must share that naming.
        String key = readJson.getJSONObject("dal").
                getJSONObject("getSunV3HourlyForecastUrlConfig").
                toString().split("\"")[1].trim();

        JSONObject jsonAPIhour = readJson.getJSONObject("dal").
                getJSONObject("getSunV3HourlyForecastUrlConfig").
                getJSONObject(key.replaceAll("1day", "2day")).
                getJSONObject("data");

        // JSONArray text such as "[5, 10, null]" loses its brackets and spaces and is split on
        // commas into "5", "10", "null"; missing values stay the literal string "null".
        String[] hourlyCloudCover = jsonAPIhour.get("cloudCover").toString().replaceAll("[\\]\\[ ]+", "").split(",");


        String[] hourlyIconCodes = jsonAPIhour.get("iconCode").toString().replaceAll("[\\]\\[ ]+", "").split(",");
        String[] hourlyPrecipChance = jsonAPIhour.get("precipChance").toString().replaceAll("[\\]\\[ ]+", "").split(",");
        String[] hourlyTemps = jsonAPIhour.get("temperature").toString().replaceAll("[\\]\\[ ]+", "").split(",");


        //prendo dati in giornate' uno script json
        JSONObject jsonAPIday = readJson.getJSONObject("dal").
                getJSONObject("getSunV3DailyForecastWithHeadersUrlConfig").
                getJSONObject(key.replaceAll("1day", "7day")).
                getJSONObject("data");
        String[] dailyTempMax = jsonAPIday.get("temperatureMax").toString().replaceAll("[\\]\\[ ]+", "").split(",");
        String[] dailyTempMin = jsonAPIday.get("temperatureMin").toString().replaceAll("[\\]\\[ ]+", "").split(",");

        JSONArray iconArr = (JSONArray) readJson.getJSONObject("dal").
                getJSONObject("getSunV3DailyForecastWithHeadersUrlConfig").
                getJSONObject(key.replaceAll("1day", "7day")).
                getJSONObject("data").
                get("daypart");


//metto a zero perchè gli pria sempre sa prima riga
        JSONObject tempIcon = iconArr.getJSONObject(0);
        // The daypart entry's iconCode value is flattened into one string array the same way as
        // the hourly arrays.
        String[] daypartIcons= tempIcon.getString("iconCode").replaceAll("[\\]\\[ ]+", "").split(",");

        JSONObject jsonAPIcurr = readJson.getJSONObject("dal").
                getJSONObject("getSunV3CurrentObservationsUrlConfig").
                getJSONObject(key.replaceAll("duration:1day;", "")).
                getJSONObject("data");

        JSONObject jsonAPIdateTime = readJson.getJSONObject("dal").
                getJSONObject("getSunV3CurrentDateTimeByGeocodeUrlConfig").
                getJSONObject(key.split(";")[1].trim()).
                getJSONObject("data");

        long currentDateUnix = System.currentTimeMillis();
        // Starts one day back because the loop adds a day before storing, so ownPredictDate[0] is
        // roughly now.
        long yesterday = System.currentTimeMillis() - (86400000);


        // Only the hour is formatted; its zone is set from ianaTimeZone further down, so labels
        // show the location's local hour, not the device's.
        SimpleDateFormat formatter = new SimpleDateFormat("HH");


        conditions = jsonAPIcurr.getString("iconCode");
        // Fahrenheit becomes Celsius, then tempUnit and tempSign scale it: 68°F gives 20, which
        // stays 20 with 1 and 0, or returns 68 with 1.8 and 32.
        temperature = (int) (Math.round(((jsonAPIcurr.getDouble("temperature") - 32) / 1.8) * tempUnit + tempSign));

        humidity = jsonAPIcurr.getString("relativeHumidity");
        feelsLike = String.format("%.1f",((jsonAPIcurr.getDouble("temperatureFeelsLike") - 32) / 1.8) * tempUnit + tempSign);
        // 29.92 inHg times 33.86 gives about 1013.1 millibar.
        pressure = jsonAPIcurr.getDouble("pressureAltimeter") * 33.86; //pollici di mercurio in millibar
        // Miles per hour to km/h, then windUnit: 10 mph with windUnit 1 gives "16.1".
        // String.format uses the default locale, so the decimal separator may be a comma.
        speed = String.format("%.1f", jsonAPIcurr.getInt("windSpeed") * 1.609344 * windUnit);
        windDir = jsonAPIcurr.getInt("windDirection");
        uvIndex =  String.valueOf(jsonAPIcurr.getInt("uvIndex"));
        visibility =  String.valueOf(jsonAPIcurr.getInt("visibility"));
        dewPoint = ((jsonAPIcurr.getDouble("temperatureDewPoint") - 32) / 1.8) * tempUnit + tempSign;
        double precipitation = jsonAPIcurr.getDouble("precip1Hour");
        // Visibility in miles is converted like wind speed, e.g. 10 miles gives 16.09 with
        // windUnit 1.
        double visibilityValue=(Integer.parseInt(visibility)*1.609344 * windUnit);
        String precipType="-";
        // Only the short phrases Rain and Snow are passed through; any other phrase leaves "-".
        if(jsonAPIcurr.getString("wxPhraseShort").equals("Rain")
                || jsonAPIcurr.getString("wxPhraseShort").equals("Snow") ){
            precipType = jsonAPIcurr.getString("wxPhraseShort");
        }



        String timeStamp = jsonAPIdateTime.getString("dateTime");
        //estraggo dato su offset fa i tormenti ma mi serve...ossia tipo + e lo strippo via con una sub
        timeStamp=timeStamp.substring(timeStamp.length() - 6);

        String timeZonegmt=jsonAPIdateTime.getString("ianaTimeZone");
        formatter.setTimeZone(TimeZone.getTimeZone(timeZonegmt));

        // Index 1 is used, so cloud cover comes from the second hourly entry, not the first.
        cloudCover = Integer.parseInt(hourlyCloudCover[1]);
        nearestStation= (int)Double.parseDouble(precipPercentage.trim());

        //non restituisce sempre i dati
        sunRise="05:00";
        try {
            // substring(11, 16) takes the HH:mm part of a timestamp shaped like yyyy-MM-ddTHH:mm.
            // If sunrise fails, both defaults apply; if only sunset fails, sunrise keeps the real
            // value and sunset gets "21:00".
            sunRise = jsonAPIcurr.getString("sunriseTimeLocal").substring(11, 16);
            sunSet = jsonAPIcurr.getString("sunsetTimeLocal").substring(11, 16);
        }catch(Exception ex){
            ex.printStackTrace();
            sunSet="21:00";

        }

        List<String> dayIcons = new ArrayList<>();
        // Takes indices 0, 2, ..., 14, so dayIcons ends with 8 entries, one per daily slot read
        // below; daypartIcons needs at least 15 entries.
        for (int z=0;z<15;z++){
            if(z%2==0){
                dayIcons.add(daypartIcons[z]);
            }
        }

        // The caller's hourly arrays and the source hourly arrays need at least 24 entries, the
        // daily arrays at least 8. The time moves forward an hour before formatting, so the first
        // label is the next hour.
        for (int i=0;i<24;i++) {
            currentDateUnix = currentDateUnix + (3600000);

            ownConditionArry[i] =  getWeatherIconWU(hourlyIconCodes[i]);
            ownRainPredict[i] = Integer.parseInt(hourlyPrecipChance[i]);
            // Each hourly Fahrenheit reading is converted with the same tempUnit/tempSign scaling
            // and cast to int.
            ownTempPredict[i] = (int) (Math.round(Double.parseDouble(hourlyTemps[i]) - 32) / 1.8 * tempUnit + tempSign);
            ownTimePredict[i] = formatter.format(currentDateUnix);

            if(i<=7) {
                yesterday = yesterday + (86400000);
                ownPredictDate[i] = yesterday;

                //icone giorni
                ownPredictIcon[i] =  getWeatherIconWU(dayIcons.get(i));
                //se null mi becco quella di domani..se 0 allora è la prima in assoluto

                if(i==0){
                    // Slot 0 is always overwritten with "00" after its lookup, so its daypart icon
                    // is never stored.
                    ownPredictIcon[i] ="00";
                }
                if(dailyTempMax[i].equals("null")){
                    // When a day's maximum is "null", the value at index 1 is used instead; for i
                    // = 0 that gives today tomorrow's high.
                    ownHighTempArry[i] = (int) ((Integer.parseInt(dailyTempMax[1]) - 32) / 1.8 * tempUnit + tempSign);
                }else
                ownHighTempArry[i] = (int) ((Integer.parseInt(dailyTempMax[i]) - 32) / 1.8 * tempUnit + tempSign);
                // The int cast truncates toward zero, e.g. 3.9 becomes 3, before the value is
                // stored as text and parsed back.
                night = String.valueOf((int) ((Integer.parseInt(dailyTempMin[i]) - 32) / 1.8 * tempUnit + tempSign));
                ownMinTempArry[i] = Integer.parseInt(night);
            }
        }


        weatherValues.put("conditions", getWeatherIconWU(conditions));
        weatherValues.put("temperature", temperature);
        weatherValues.put("humidity", humidity);
        weatherValues.put("feelsLike", feelsLike);
        weatherValues.put("pressure", pressure);
        weatherValues.put("windSpeed", speed);
        weatherValues.put("windDir", windDir);
        weatherValues.put("cloudCover", cloudCover);
        weatherValues.put("dewPoint", dewPoint);



        // Arrays.toString stores arrays as text like "[20, 18, 17]", which readers of these keys
        // must parse back.
        weatherValues.put("dailyTempHight", Arrays.toString(ownHighTempArry));
        weatherValues.put("dailyTempLow", Arrays.toString(ownMinTempArry));

        //log data
        weatherValues.put("updated", System.currentTimeMillis());

        weatherValues.put("hourlyConditions",  Arrays.toString(ownConditionArry));
        weatherValues.put("hourlyPrecip",  Arrays.toString(ownRainPredict));
        weatherValues.put("hourlyTime",  Arrays.toString(ownTimePredict));
        weatherValues.put("hourlyTemp",  Arrays.toString(ownTempPredict));

        weatherValues.put("sunrise",  sunRise);
        weatherValues.put("sunset",  sunSet);

        weatherValues.put("dailyDate",  Arrays.toString(ownPredictDate));
        weatherValues.put("dailyIcon",  Arrays.toString(ownPredictIcon));
        weatherValues.put("dailyMoon",  ReceiveDataFromJSON.moonPhase());

        weatherValues.put("precipIntensity", precipitation);
        weatherValues.put("precipType", precipType);
        weatherValues.put("nearestStation", nearestStation);
        weatherValues.put("GMT", timeStamp);
        weatherValues.put("uvIndex", Integer.parseInt(uvIndex));
        weatherValues.put("visibility", visibilityValue);
        weatherValues.put("timeZone", timeZonegmt);

// googleTemp is never changed, so the result is the current temperature as text, e.g. "20".
return googleTemp+""+temperature;
    }
    //converte il codice icona di weather.com nel codice icona dell'app
    public static String getWeatherIconWU(String iconCode){
        // A single digit and its zero-padded form map to the same code, e.g. "5" and "05" both
        // give "12"; "32" gives "00".
        switch(iconCode){
            case"0":
                return  "04";
            case "1":
                return "04";
            case"2":
                return "04";
            case"3":
                return "07";
            case"4":
                return "07";
            case"5":
                return "12";
            case"6":
                return "12";
            case"7":
                return "12";
            case"8":
                return "12";
            case"9":
                return "12";
            case"00":
                return "04";
            case"01":
                return "04";
            case"02":
                return "04";
            case"03":
                return "07";
            case"04":
                return "07";
            case"05":
                return "12";
            case"06":
                return "12";
            case"07":
                return "12";
            case"08":
                return "12";
            case"09":
                return "12";
            case"10":
                return "12";
            case"11":
                return "09";
            case"12":
                return "09";
            case"13":
                return "14";
            case "14":
                return "14";
            case "15":
                return "14";
            case "16":
                return "14";
            case"17":
                return "22";
            case"18":
                return "12";
            case"19":
                return "04";
            case"20":
                return "03";
            case"21":
                return "03";
            case"22":
                return "03";
            case"23":
                return "21";
            case"24":
                return "21";
            case"25":
                return "21";
            case"26":
                return "02";
            case"27":
                return "11";
            case"28":
                return "10";
            case"29":
                return "11";
            case "30":
                return "10";
            case"31":
                return "01";
            case"32":
                return "00";
            case"33":
                return "01";
            case"34":
                return "00";
            case"35":
                return "22";
            case"36":
                return "00";
            case"37":
                return "07";
            case"38":
                return "07";
            case"39":
                return "09";
            case"40":
                return "09";
            case"41":
                return "14";
            case"42":
                return "14";
            case"43":
                return "14";
            case"44":
                return "unknown";
            case"45":
                return "09";
            case"46":
                return "14";
            case"47":
                return "07";

        }
        // Codes not listed, including the "null" strings left by the array parsing, come back as
        // an empty string.
        return "";
    }
}
