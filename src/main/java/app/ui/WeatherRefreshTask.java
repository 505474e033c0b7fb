package app.ui;

import android.util.Log;
import android.widget.Toast;

import com.talrarex.weatherappfree.R;

/**
 * Refreshes the fragment's weather views. A delayed callback is posted first, and removed again
 * once this run finishes.
 */
public class WeatherRefreshTask implements Runnable {

        public final WeatherFragment fragment;
        /**
         * Counts failed online attempts across runs of the same task.
         */
        public int retryCount;

        public WeatherRefreshTask(WeatherFragment fragment) {
            this.fragment = fragment;
            this.retryCount = 0;
        }

        @Override
        public void run() {
            // Post a delayed runnable to update weather data
            fragment.handler.postDelayed(fragment.updateRunnable, 500);

            // Check if device is online
            boolean isOnline = AppUtils.isOnline(fragment.getContext());

            // When offline, the views are still updated from existing data before the message is
            // shown.
            if (!isOnline) {
                // If device is not online, show a Toast message and update views
                try {
                    fragment.updateWeatherViews();
                    Toast.makeText(fragment.getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
                    // Remove the post since online connection failed
                    fragment.handler.removeCallbacks(fragment.updateRunnable);
                    return;
                } catch (Exception e) {
                    Log.e("updateWeatherData", "Не робить або No internet" + e);
                }
                // Reached only when the offline update throws, so the posted callback is removed
                // on this path too.
                fragment.handler.removeCallbacks(fragment.updateRunnable);
            } else {
                // If device is online, try to update weather data
                try {
                    fragment.updateWeatherViews();
                    // Remove the post since online connection successful
                    fragment.handler.removeCallbacks(fragment.updateRunnable);
                    return;
                } catch (Exception e) {
                    Log.e("updateWeatherData", "Не робит " + e);
                    retryCount++;
                    // After more than six failed online attempts the callback is removed; before
                    // that it stays posted so the update can run again.
                    if (retryCount > 6) {
                        fragment.handler.removeCallbacks(fragment.updateRunnable);
                    }
                }
            }
        }
    }
