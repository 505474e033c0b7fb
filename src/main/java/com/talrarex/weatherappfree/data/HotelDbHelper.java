/*
 * Creates and opens the SQLite file weather.db, which holds one table, weather, whose columns are
 * all named by HotelContract.GuestEntry. Android calls onCreate once, when the file does not yet
 * exist, and the single CREATE TABLE runs there. At version 1 onUpgrade has no steps, so a schema
 * change made in onCreate reaches only installs that create the file afresh. Existing files keep
 * their old columns.
 */
package com.talrarex.weatherappfree.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper for the weather app. Manages database creation and version management.
 */

public class HotelDbHelper extends SQLiteOpenHelper {

    // The name of the database
    private static final String DATABASE_NAME = "weather.db";
    // The version of the database
    private static final int DATABASE_VERSION = 1;

    /**
     * The database file is not opened here; SQLiteOpenHelper opens it, running onCreate if needed,
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    public HotelDbHelper(Context context) {
        // The null factory makes queries return the default SQLiteCursor; version 1 is compared
        // with the version stored in the file to decide whether onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database is created for the first time.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Create a table to hold weather data
        final String CREATE_TABLE = "CREATE TABLE " + HotelContract.GuestEntry.TABLE_NAME + " (" +
                HotelContract.GuestEntry._ID + " INTEGER , " +
                HotelContract.GuestEntry.COORDINATES + " TEXT, " +
                HotelContract.GuestEntry.COLUMN_CITY + " TEXT, " +
                HotelContract.GuestEntry.COLUMN_ONLYCITY + " TEXT, " +
                HotelContract.GuestEntry.COLUMN_CITY1 + " TEXT," +
                HotelContract.GuestEntry.COLUMN_NEARESTSTATION + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_COND + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_TEMPER + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_FEELSLIKE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_PRECIP + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_PRECIPINTENSITY + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_PRECIPTYPE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_DEWPOIN + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_HUMIDITY + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_PRESSURE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_WINDSPEED + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_WINDDIR + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_CLOUDCOVER + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_UVINDEX + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_VISIBILITY + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_OZONE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_AQI + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_SUNRISE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_CURR_SUNSET + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_HOURLY_TEMPER + " " + "TEXT" + " DEFAULT (''), " +
                HotelContract.GuestEntry.COLUMN_HOURLY_TIME + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_HOURLY_CONDITIONS + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_HOURLY_PRECIP + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_HOURLY_WINDSPEED + " TEXT DEFAULT (''), " +
                HotelContract.GuestEntry.COLUMN_DAILY_DATE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_DAILY_ICON + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_DAILY_MOON + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_MOONRISE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_MOONSET + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_DAILY_TEMPH + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_DAILY_TEMPL + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_UPDATED + " " + "TEXT" + " DEFAULT (''), " +
                HotelContract.GuestEntry.COLUMN_TIMESERVER + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_TIMEZONE + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_GMT + " TEXT , " +
                HotelContract.GuestEntry.COLUMN_ELEVATION + " TEXT," +
                HotelContract.GuestEntry.COLUMN_PLACETYPE + " TEXT," +
                HotelContract.GuestEntry.COLUMN_ACCUURL + " TEXT," +
                HotelContract.GuestEntry.COLUMN_TRAFFIC + " TEXT," +
                HotelContract.GuestEntry.REQUEST_NUMBER + " INTEGER PRIMARY KEY AUTOINCREMENT " +
                ");";

        // REQUEST_NUMBER is the only key: INTEGER PRIMARY KEY AUTOINCREMENT makes it an alias of
        // the rowid that grows with each insert and is not reused after deletes, while _id carries
        // no constraint. The hourly temperature, hourly wind speed and updated columns default to
        // an empty string, so a row inserted without them reads "" rather than null; every other
        // column is TEXT and defaults to null. The statement has no IF NOT EXISTS and relies on
        // onCreate running only for a new file.
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Only one schema version exists, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
