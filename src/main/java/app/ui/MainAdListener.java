package app.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.talrarex.weatherappfree.MainActivity;

/**
 * Shows the banner once an ad has loaded and hides it when none could be loaded.
 */
public class MainAdListener extends AdListener {
    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Called once an ad has been loaded into the banner.
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE rather than INVISIBLE, so the empty banner takes no room in the layout.
        activity.adView.setVisibility(View.GONE);
    }
}
