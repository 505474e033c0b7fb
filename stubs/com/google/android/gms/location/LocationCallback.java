// Stand-in for Google location's LocationCallback (needs Google Play services).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
