/*
 * Holds the shared names for the weather table: the content authority and URIs a resolver
 * addresses, the MIME types for row sets and single rows, and the column keys. HotelDbHelper
 * builds its CREATE TABLE from these keys, and GoogleReverseGeocoding queries and updates through
 * them. A value changed here therefore changes both the schema of a newly created database and the
 * columns those calls name.
 */
package com.talrarex.weatherappfree.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class HotelContract {


    /**
     * Private so the class serves only as a holder of constants.
     */
    private HotelContract() {
    }

    //Content Provider
    public static final String CONTENT_AUTHORITY = "com.talrarex.weatherappfree";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String PATH_WEATHER = "weather";


    /**
     * Inner class that defines constant values for the weather database table.
     */
    public static final class GuestEntry implements BaseColumns {


        /**
         * Same string as PATH_WEATHER, so the table and the URI path share one name.
         */
        public static final String TABLE_NAME = "weather";


        /**
         * Content URI for the weather table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,PATH_WEATHER);

        /**
         * Created as INTEGER PRIMARY KEY AUTOINCREMENT, so each insert gets a new, larger number;
         * GoogleReverseGeocoding reads it to aim its update at one row.
         */
        public static final String REQUEST_NUMBER = "RequestNumber";
        /**
         * Hides BaseColumns._ID with the same value; in the table it is a plain INTEGER with no
         * key or uniqueness.
         */
        public static final String _ID = "_id";
        public static final String COORDINATES = "coord";
        /**
         * GoogleReverseGeocoding stores here the route, locality and country names joined by
         * commas, such as "Elm Road, Oakville, Canada".
         */
        public static final String COLUMN_CITY = "country_city_route";
        /**
         * Holds a city name with apostrophes removed plus the country short name, such as
         * "Oakville,CA".
         */
        public static final String COLUMN_CITY1 = "cityEng";
        /**
         * Gets the locality long name alone, or an empty string when the geocoding result has
         * none.
         */
        public static final String COLUMN_ONLYCITY = "onlyCity";
        public static final String COLUMN_NEARESTSTATION = "nearestStation";
        public static final String COLUMN_CURR_COND = "conditions";
        public static final String COLUMN_CURR_TEMPER = "temperature";
        public static final String COLUMN_CURR_FEELSLIKE = "feelsLike";
        public static final String COLUMN_CURR_PRECIP = "preciptation";
        public static final String COLUMN_CURR_PRECIPINTENSITY = "precipIntensity";
        public static final String COLUMN_CURR_PRECIPTYPE = "precipType";
        public static final String COLUMN_CURR_DEWPOIN = "dewPoint";
        public static final String COLUMN_CURR_HUMIDITY = "humidity";
        public static final String COLUMN_CURR_PRESSURE = "pressure";
        public static final String COLUMN_CURR_WINDSPEED = "windSpeed";
        public static final String COLUMN_CURR_WINDDIR = "windDir";
        public static final String COLUMN_CURR_CLOUDCOVER = "cloudCover";
        public static final String COLUMN_CURR_UVINDEX = "uvIndex";
        public static final String COLUMN_CURR_VISIBILITY = "visibility";
        public static final String COLUMN_CURR_OZONE = "ozone";
        public static final String COLUMN_CURR_AQI = "aqi";
        public static final String COLUMN_CURR_SUNRISE = "sunrise";
        public static final String COLUMN_CURR_SUNSET = "sunset";
        //------Hourly
        public static final String COLUMN_HOURLY_TEMPER = "hourlyTemp";
        public static final String COLUMN_HOURLY_TIME = "hourlyTime";
        public static final String COLUMN_HOURLY_PRECIP = "hourlyPrecip";
        public static final String COLUMN_HOURLY_CONDITIONS = "hourlyConditions";
        public static final String COLUMN_HOURLY_WINDSPEED = "hourlyWindSpeed";
        //------Daily
        public static final String COLUMN_DAILY_DATE = "dailyDate";
        public static final String COLUMN_DAILY_ICON = "dailyIcon";
        public static final String COLUMN_DAILY_MOON = "dailyMoon";
        public static final String COLUMN_DAILY_TEMPH = "dailyTempHight";
        public static final String COLUMN_DAILY_TEMPL = "dailyTempLow";
        public static final String COLUMN_MOONRISE = "moonrise";
        public static final String COLUMN_MOONSET = "moonset";
        //--------
        public static final String COLUMN_UPDATED = "updated";
        public static final String COLUMN_TIMESERVER = "timeServer";
        public static final String COLUMN_TIMEZONE = "timeZone";
        public static final String COLUMN_GMT = "GMT";
        public static final String COLUMN_ELEVATION = "elevation";
        /**
         * Takes the first type of the first address component typed route, or of the last
         * component when none is.
         */
        public static final String COLUMN_PLACETYPE = "placetype";
        public static final String COLUMN_ACCUURL = "accuUrl";
        public static final String COLUMN_TRAFFIC = "traffic";

        /**
         * MIME types for a list of rows and a single row.
         */

        public static final String CONTENT_LIST_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_WEATHER;

        /**
         * Yields "vnd.android.cursor.item/com.talrarex.weatherappfree/weather", the type for a
         * single row.
         */
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_WEATHER;
    }


}
