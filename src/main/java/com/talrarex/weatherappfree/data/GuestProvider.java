/*
 * Exposes the SQLite table "weather" through a content provider with two URI shapes: the whole
 * table, and one row by _id. Each operation first matches the URI and rewrites the selection to
 * "_id=?" for the single-row form. It then runs against the database from HotelDbHelper and
 * notifies observers of the URI when rows change. Cursors returned by query are registered for
 * those notifications.
 */
package com.talrarex.weatherappfree.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class GuestProvider extends ContentProvider {

    public static final String logTag = GuestProvider.class.getSimpleName();

    /**
     * Created in onCreate; every operation gets its database through it.
     */
    public HotelDbHelper dbHelper;
    public static final UriMatcher uriMatcher;

    /**
     * Codes returned by uriMatcher: WEATHER for .../weather, and WEATHER_ID for
     * .../weather/<number>.
     */
    private static final int WEATHER = 100;
    private static final int WEATHER_ID = 101;

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the whole-table URI accepts inserts. A row URI such as .../weather/5 falls to the
        // default case and throws.
        final int match = uriMatcher.match(uri);
            switch (match) {
                case WEATHER:
                    return insertWeather(uri, values);
                default:
                    throw new IllegalArgumentException("Insertion is not supported for " + uri);
            }
    }
    private Uri insertWeather(Uri uri, ContentValues contentValues) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        long id = database.insert("weather", null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no
        // notification is sent.
        if (id == -1) {
            Log.e(logTag, "Failed to insert row for " + uri);
            return null;
        }
        // Notify all listeners that the data has changed for this URI
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the new row's URI, for example .../weather/12 for id 12.
        return ContentUris.withAppendedId(uri, id);
    }
    public final int updateWeather(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String elevationKey = "elevation";
        // An elevation key is allowed only with a non-null value; values without the key are not
        // checked.
        if (contentValues.containsKey(elevationKey)) {
            String elevation = contentValues.getAsString(elevationKey);
            if (elevation == null) {
                throw new IllegalArgumentException("Guest requires valid el");
            }
        }
        // With nothing to write, it returns 0 without opening the database or notifying.
        if (contentValues.size() == 0) {
            return 0;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsUpdated = database.update("weather", contentValues, selection, selectionArgs);
        // Observers are told only when at least one row changed.
        if (rowsUpdated != 0) {
            // Notify all listeners that the data has changed for this URI
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsDeleted;
        final int match = uriMatcher.match(uri);
        switch (match) {
            case WEATHER:
                rowsDeleted = database.delete("weather", selection, selectionArgs);
                break;
            case WEATHER_ID:
                // For a row URI the caller's selection is discarded: .../weather/5 becomes "_id=?"
                // with argument "5".
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("weather", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case WEATHER:
                // The MIME types follow the platform's cursor.dir and cursor.item convention for a
                // table and for a single row.
                return "vnd.android.cursor.dir/com.talrarex.weatherappfree/weather";
            case WEATHER_ID:
                return "vnd.android.cursor.item/com.talrarex.weatherappfree/weather";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new HotelDbHelper(getContext());
        // Returning true reports successful start-up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);
        switch (match) {
            case WEATHER:
                cursor = database.query("weather", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case WEATHER_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query("weather", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }
        // Ties the cursor to this URI so its observers hear the notifyChange calls made by insert,
        // update and delete.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case WEATHER:
                return updateWeather(uri, contentValues, selection, selectionArgs);
            case WEATHER_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                // A row URI updates only that _id, whatever selection the caller passed.
                return updateWeather(uri, contentValues, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }
    static{

        // NO_MATCH is the code returned for any URI not added below, including the bare authority.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Content URI patterns recognized by this provider
        uriMatcher.addURI("com.talrarex.weatherappfree", "weather", WEATHER);
        // '#' matches one numeric path segment, so .../weather/abc is not a row URI.
        uriMatcher.addURI("com.talrarex.weatherappfree", "weather/#", WEATHER_ID);
    }

}
