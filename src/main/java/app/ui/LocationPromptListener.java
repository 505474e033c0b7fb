/*
 * Dialog button handler for the main screen. After closing the dialog, it either asks for location
 * permissions or moves to the city list, depending on a saved preference.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.talrarex.weatherappfree.CitiesRecyclerList;
import com.talrarex.weatherappfree.MainActivity;

public class LocationPromptListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public LocationPromptListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        // The flag lives in a private preferences file named "autolocation". An unset flag reads
        // as false, so the city list opens.
        boolean isAutoSearch = activity.getSharedPreferences("autolocation", Context.MODE_PRIVATE).getBoolean("autolocation", false);

        // With auto-location on, ask for location access; otherwise open the city list
        if (isAutoSearch) {
            // The user's answer arrives in the activity's permission callback under its
            // permissionRequestCode.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, activity.permissionRequestCode);
        } else {
            Intent intent = new Intent(activity, CitiesRecyclerList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // Finishing here removes the main screen, so pressing Back from the city list does not
            // return to it.
            activity.finish();
        }
    }
}
