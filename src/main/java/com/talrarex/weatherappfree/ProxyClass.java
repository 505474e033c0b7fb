/*
 * Static helpers shared across the app: store and settings addresses, mapping of two-digit weather
 * icon codes to localized descriptions, connectivity and running-service checks, detection of
 * vendor autostart and power settings screens, lookup of a clock app, and choice of one of three
 * supported locales. Holds no mutable state; each method reads only from the Context or values it
 * is given.
 */
package com.talrarex.weatherappfree;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class ProxyClass {

    //soft
    public static final String DEFAULT_PACKAGE = "com.talrarex.weatherappfree";
    public static final String RATE_US = "market://details?id=" + DEFAULT_PACKAGE;
    /**
     * Ends with an empty hl parameter, left open for a language code to be appended.
     */
    public static final String UPDATE_APP = "https://play.google.com/store/apps/details?id=" + DEFAULT_PACKAGE + "&hl=";
    public static final String REMOVE_ADS = "market://details?id=com.talrarex.weatherapp";

    //settings
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.talrarex.weatherappfree/weather");

    //help us
    public static final String HELP_AUTHOR = "https://help.example//b7X38bnwFcP6gaJaQaKkvS7kMNXRzuDmt.xml";
    public static final String DEFAULT_AUTHOR = "https://author.example/b7X38bnwFcP6gaJaQaKkvS7kMNXRzuDmt.xml";

    //weather description
    public static String weatherConditions(Context context, String icon) {
        // Codes with no case, such as 05 or 13, return this empty default; a null icon makes the
        // switch throw NullPointerException.
        String condition = "";
        switch (icon) {
            case "00":
                condition = context.getResources().getString(R.string.weather_sunny_00);
                break;
            case "01":
                condition = context.getResources().getString(R.string.weather_clear_night_01);
                break;
            case "02":
                condition = context.getResources().getString(R.string.weather_cloudy_2);
                break;
            case "03":
                condition = context.getResources().getString(R.string.weather_foggy_3);
                break;
            case "04":
                condition = context.getResources().getString(R.string.weather_tornado);
                break;
            case "07":
                condition = context.getResources().getString(R.string.weather_thunder_7);
                break;
            case "09":
                condition = context.getResources().getString(R.string.weather_rainy_8);
                break;
            // 10 and 11 share one description string.
            case "10":
                condition = context.getResources().getString(R.string.weather_part_cloudy_day_10_11);
                break;
            case "11":
                condition = context.getResources().getString(R.string.weather_part_cloudy_day_10_11);
                break;
            case "12":
                condition = context.getResources().getString(R.string.weather_drizzle_2);
                break;
            case "14":
                condition = context.getResources().getString(R.string.weather_snowy_14);
                break;
            case "21":
                condition = context.getResources().getString(R.string.weather_windy_21);
                break;
            case "22":
                condition = context.getResources().getString(R.string.weather_hail_22);
                break;
        }

        return condition;

    }

    //is connection detected
    public static boolean isOnline(Context context) {
        // Starts false, so a thrown exception is only logged and reported as offline.
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null and stays offline; a connection still being set up
            // already counts as online.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // test for connection
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                isOnline = true;
            }
        } catch (Exception e) {
            Log.e("isOnline", " " + e);
        }
        return isOnline;
    }

    //checking is update service running
    public static boolean isUpdateServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list; the match compares fully qualified class
        // names, so the first entry with the same name returns true.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An intent counts only when an activity would handle it under default-category matching; a
     * null intent gives false without asking the package manager.
     */
    private static boolean isIntentResolved(Context context, Intent intent) {
        return intent != null && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    //if phone is MIUI
    public static boolean isMIUI(Context context) {
        // Returns true as soon as any of four actions or components resolves, checked in order; it
        // tests for these settings screens being present rather than reading a system property.
        Intent intent = new Intent("miui.intent.action.OP_AUTO_START").addCategory(Intent.CATEGORY_DEFAULT);
        return isIntentResolved(context, intent) || isIntentResolved(context, new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")))
                || isIntentResolved(context, new Intent("miui.intent.action.POWER_HIDE_MODE_APP_LIST").addCategory(Intent.CATEGORY_DEFAULT))
                || isIntentResolved(context, new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.powercenter.PowerSettings")));
    }

    //default clock app
    public static String getClockPackage(Context context) {
        String packageName = "";
        // Scans installed apps and takes the first launchable one whose lower-cased package name
        // contains clock; the result depends on the order the package manager lists them, and an
        // empty string means none matched.
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null &&
                    packageInfo.packageName.toLowerCase().contains("clock")) {
                packageName = packageInfo.packageName;
                break;
            }
        }
        return packageName;
    }

    public static Locale localeSwitcher() {
        // Only the first two characters of the language tag matter, e.g. uk-UA gives uk and
        // returns uk_UA, while de-DE gives de and falls to en_US.
        String lang = (Locale.getDefault()).toLanguageTag();
        String language = lang.substring(0, 2);
        switch (language) {
            case "uk":
                return new Locale("uk", "UA");
            case "ru":
                return new Locale("ru", "RU");
            default:
                return new Locale("en", "US");
        }
    }
}
