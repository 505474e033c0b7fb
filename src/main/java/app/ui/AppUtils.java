/*
 * Static helpers for the UI. They look up installed apps, connectivity and running services
 * through Android system services, and they turn a two-digit weather condition code into a
 * localized string. getAppLocale picks one of three locales from the device default. None of the
 * methods keeps state between calls, and all helpers other than getAppLocale work through a
 * Context supplied by the caller.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.talrarex.weatherappfree.R;

import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Parsed once when the class loads, so every caller shares the same Uri instance.
     */
    public static final Uri WEATHER_URI = Uri.parse("content://com.talrarex.weatherappfree/weather");

    public AppUtils() {

    }
    /**
     * Returns the package name of the first launchable app whose name contains "clock" in any
     * letter case. When nothing matches it returns an empty string, so callers must test for ""
     * rather than null.
     */
    public static String findClockAppPackage(Context context)
    {
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(
            PackageManager.GET_META_DATA);
    for(int i=0;i<apps.size();i++)
    {
        ApplicationInfo info = apps.get(i);
        // Packages without a launch intent give null and are skipped, so a package that cannot be
        // opened is never returned.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if(intent != null)
        {
            String pkg_name = info.packageName;
            if (pkg_name.toLowerCase().contains("clock"))
            {
                return pkg_name;

            }
        }

    }
        return "";
    }



    /**
     * A network that is still connecting counts as online. Any exception while querying is logged
     * and gives false.
     */
    public static boolean isOnline(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            Log.e("isOnline"," "+e);
            return false;
        }
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name, so a service with the same simple name in another
        // package does not count. Integer.MAX_VALUE asks for the whole list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Locale getAppLocale()
    {
        // Only the first two characters of the language tag are compared. For example, "uk-UA"
        // gives "uk" and maps to uk_UA, while "de-DE" falls through to en_US.
        String value = Locale.getDefault().toLanguageTag().substring(0, 2);
        switch (value) {
            case "ru":
                return new Locale("ru", "RU");
            case "uk":
                return new Locale("uk", "UA");
            default:
                return new Locale("en", "US");
        }

    }



    /**
     * Codes must be two-digit strings such as "07". A code with no case, such as "05" or "7",
     * returns an empty string, and a null code throws from the String switch.
     */
    public static String getConditionText(Context context, String code) {
        String weatherConditionText = "";
        switch (code) {
            case "00":
                weatherConditionText = context.getResources().getString(R.string.weather_sunny_00);
                break;
            case "01":
                weatherConditionText = context.getResources().getString(R.string.weather_clear_night_01);
                break;
            case "02":
                weatherConditionText = context.getResources().getString(R.string.weather_cloudy_2);
                break;
            case "03":
                weatherConditionText = context.getResources().getString(R.string.weather_foggy_3);
                break;
            case "04":
                weatherConditionText = context.getResources().getString(R.string.weather_tornado);
                break;
            // 05 N/A
            // 06 N/A
            case "07":
                weatherConditionText = context.getResources().getString(R.string.weather_thunder_7);
                break;
            case "09":
                weatherConditionText = context.getResources().getString(R.string.weather_rainy_8);
                break;
            case "10":
            case "11":
                weatherConditionText = context.getResources().getString(R.string.weather_part_cloudy_day_10_11);
                break;
            // 13 N/A
            case "12":
                weatherConditionText = context.getResources().getString(R.string.weather_drizzle_2);
                break;
            // 15 N/A
            // 16 N/A
            case "14":
                weatherConditionText = context.getResources().getString(R.string.weather_snowy_14);
                break;
            // 17 N/A
            // 18 N/A
            // 20 N/A
            case "21":
                weatherConditionText = context.getResources().getString(R.string.weather_windy_21);
                break;
            case "22":
                weatherConditionText = context.getResources().getString(R.string.weather_hail_22);
                break;
        }
        return weatherConditionText;
    }

}
