/*
 * Drives the weather content provider through the application's ContentResolver with insert,
 * query, update, delete and getType calls. insert writes a city together with hourly wind data.
 * city reads back the first matching city, or null. The tests pin row ids and the item-URI rule
 * that matches _id instead of the caller's selection. They also pin the exceptions for unknown
 * URIs and a null elevation, and the change notice a boot broadcast sends to weather observers.
 */
package com.talrarex.weatherappfree.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuestProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri weather = HotelContract.GuestEntry.CONTENT_URI;

    private Uri insert(String city) {
        ContentValues values = new ContentValues();
        values.put("country_city_route", city);
        values.put("hourlyWindSpeed", "[1, 2]");
        return resolver.insert(weather, values);
    }

    private String city(String selection, String[] args) {
        try (Cursor c = resolver.query(weather, null, selection, args, null)) {
            // A cursor with no rows gives null; try-with-resources closes the cursor on both
            // paths.
            return c.moveToFirst() ? c.getString(c.getColumnIndex("country_city_route")) : null;
        }
    }

    @Test
    public void insertQueryUpdateDelete() {
        Uri first = insert("Kyiv, Ukraine");
        Uri second = insert("Lviv, Ukraine");
        // The first row gets id 1, so each test starts on an empty table.
        assertEquals(1, android.content.ContentUris.parseId(first));
        try (Cursor c = resolver.query(weather, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }

        ContentValues byNumber = new ContentValues();
        byNumber.put("country_city_route", "Odesa, Ukraine");
        // Selecting by RequestNumber changes exactly one row.
        assertEquals(1, resolver.update(weather, byNumber, "RequestNumber= ?", new String[]{"1"}));
        assertEquals("Odesa, Ukraine", city("RequestNumber= ?", new String[]{"1"}));

        // weather/# ignores the caller's selection and matches _id, which these rows left empty
        ContentValues byId = new ContentValues();
        byId.put("_id", 2);
        resolver.update(weather, byId, "RequestNumber= ?", new String[]{"2"});
        ContentValues rename = new ContentValues();
        rename.put("country_city_route", "Dnipro, Ukraine");
        // The selection "no such column" would be invalid SQL if it were used, so success here
        // shows the item URI drops it and matches _id 2 alone.
        assertEquals(1, resolver.update(Uri.withAppendedPath(weather, "2"), rename, "no such column", null));
        assertEquals("Dnipro, Ukraine", city("RequestNumber= ?", new String[]{"2"}));
        try (Cursor c = resolver.query(Uri.withAppendedPath(weather, "2"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        // Only the sum is pinned: the two deletes together remove one row, leaving one of the two.
        assertEquals(1, resolver.delete(second, null, null) + resolver.delete(weather, "RequestNumber= ?", new String[]{"9"}));
        try (Cursor c = resolver.query(weather, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // an empty update writes nothing; an explicit null elevation is refused
        assertEquals(0, resolver.update(weather, new ContentValues(), null, null));
        ContentValues nullElevation = new ContentValues();
        nullElevation.putNull("elevation");
        assertThrows(IllegalArgumentException.class, () -> resolver.update(weather, nullElevation, null, null));
    }

    @Test
    public void typesAndUnknownUris() {
        assertEquals("vnd.android.cursor.dir/com.talrarex.weatherappfree/weather", resolver.getType(weather));
        assertEquals("vnd.android.cursor.item/com.talrarex.weatherappfree/weather", resolver.getType(Uri.withAppendedPath(weather, "3")));
        // A non-numeric segment matches no URI pattern; getType then throws IllegalStateException
        // while query and delete throw IllegalArgumentException, and insert also refuses an item
        // URI.
        Uri unknown = Uri.withAppendedPath(weather, "abc");
        assertThrows(IllegalStateException.class, () -> resolver.getType(unknown));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.withAppendedPath(weather, "1"), new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    @Test
    public void bootReceiverNotifiesWeatherObservers() {
        // A one-slot array lets the observer's callback record the change.
        boolean[] changed = {false};
        // notifyForDescendants is true, so a notice on the table URI or on any row URI counts;
        // onChange arrives through the main-looper Handler, hence the idle afterwards.
        resolver.registerContentObserver(weather, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(changed[0]);
    }

    /**
     * Catches any Throwable and checks its type; the AssertionError for a call that does not throw
     * sits outside the try, so it is not caught and checked against the expected type.
     */
    private static void assertThrows(Class<? extends Throwable> type, Runnable call) {
        try {
            call.run();
        } catch (Throwable t) {
            assertTrue(t.toString(), type.isInstance(t));
            return;
        }
        throw new AssertionError("expected " + type.getSimpleName());
    }
}
