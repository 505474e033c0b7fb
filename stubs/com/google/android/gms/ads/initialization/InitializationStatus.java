// Stand-in for Google Mobile Ads' initialization status (not served): carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
