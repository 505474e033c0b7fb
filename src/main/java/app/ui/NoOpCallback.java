/*
 * Initialization listener for the Google Mobile Ads SDK that ignores the status; the activity
 * passed to the constructor is not used.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talrarex.weatherappfree.MainActivity;

public class NoOpCallback implements OnInitializationCompleteListener {

    public NoOpCallback(MainActivity mainActivity) {

    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }

}
