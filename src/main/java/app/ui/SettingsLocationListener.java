/*
 * Dialog button handler for settings. It closes the dialog and requests coarse and fine location
 * access when either one is not yet granted.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrarex.weatherappfree.SettingsActivity;

public class SettingsLocationListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public SettingsLocationListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Ask for location access unless both permissions are already granted
        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Both permissions are requested together even if one is already granted, and the
            // result goes to the activity's callback with its locationRequestCode. When both are
            // granted, the click only closes the dialog.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    activity.locationRequestCode);
        }
    }
}
