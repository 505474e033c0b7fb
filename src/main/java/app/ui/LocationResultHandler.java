/*
 * Handles the result of a last-known-location request for the main screen. With no location, it
 * asks the activity for location updates instead. On a first start, it writes the coordinates into
 * the weather content provider and either notifies or starts UpdateService. It then launches
 * reverse geocoding and fills the address, street and navigation bar from the activity's current
 * data.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talrarex.weatherappfree.MainActivity;
import com.talrarex.weatherappfree.UpdateService;

public class LocationResultHandler implements OnCompleteListener<Location> {
    public final MainActivity activity;

    public LocationResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Location> task) {
        // The task is expected to have succeeded; reading the result of a failed task throws
        // rather than returning null.
        Location location = task.getResult();
        if (location == null) {
            activity.requestLocationUpdates();
            return;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // The "firstStart" flag defaults to true when it was never saved, and nothing here clears
        // it.
        if (activity.getSharedPreferences("firstStart", Context.MODE_PRIVATE)
                .getBoolean("firstStart", true)) {
            ContentValues valuesCity = new ContentValues();
            // Coordinates are stored as "lat,lng" text, for example "50.45,30.52".
            valuesCity.put("coord", lat + "," + lng);
            activity.getContentResolver().update(
                    AppUtils.WEATHER_URI, valuesCity, null, null);

            // A running service gets a local broadcast to refresh; otherwise starting it triggers
            // the update instead.
            if (AppUtils.isServiceRunning(UpdateService.class, activity)) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("test_update_from_another_class"));
            } else {
                Intent intent = new Intent(activity, UpdateService.class);
                activity.startService(intent);
            }

            // The geocoding task gets the same "lat,lng" string plus the activity's two source
            // strings.
            activity.new ReverseGeocodeTask().execute(new String[]{lat + "," + lng,
                    activity.primarySource,
                    activity.secondarySource});
            try {
                // This runs right after execute() returns, without waiting for the geocoding task,
                // so the text comes from whatever the activity already holds.
                activity.addressText.setText(activity.loadAddress(0).trim());
                activity.streetText.setText(activity.streets.get(0).trim());
                if (activity.animationPrefs.getBoolean("animationWeather", true)) {
                    activity.setNavbarColor(0);
                }
            } catch (Exception e) {
                // Any failure while filling the views, such as an empty street list, is only
                // logged.
                Log.e("Main_loc_insertData1", "" + e);
            }
        }
    }
}
