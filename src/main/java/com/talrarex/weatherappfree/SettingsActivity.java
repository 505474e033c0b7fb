/*
 * Settings screen that loads each stored preference into its control, writes every change straight
 * back to SharedPreferences, and on leaving decides whether to restart UpdateService. onCreate
 * inflates three bottom sheets (update interval, data provider, icon set), binds the views, sets
 * their state from preferences, and only then attaches this activity as the click and
 * checked-change listener. onClick and onCheckedChanged dispatch on view id; each branch writes
 * one preference and updates the visible label, text colours or expandable sections. Each
 * preference lives in its own preferences file named after its key. onCreate snapshots ten values
 * into initialSettings, and onBackPressed rebuilds the same list in the same order, starting the
 * service only when the device is online and the two lists differ.
 */
package com.talrarex.weatherappfree;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.AppUtils;
import app.ui.DismissListener;
import app.ui.SettingsLocationListener;

import java.util.ArrayList;

/**
 * The activity is itself the listener for every clickable view and switch, so all behaviour routes
 * through the two id switches below. A new control needs a case there and a matching
 * setOnClickListener or setOnCheckedChangeListener call in onCreate.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Row whose id, main_show_bottom_sheet_dialog, opens intervalSheet from onClick.
     */
    public LinearLayout intervalLayout;
    /**
     * Holds the provider's localized display name, not its numeric code. That name is what
     * initialSettings compares and what the hourly-wind check matches against.
     */
    public SharedPreferences providerNamePrefs;
    /**
     * Shows the interval label stored under "timeOutName"; onCreate falls back to the one_hour
     * string when nothing is stored.
     */
    public android.widget.TextView intervalValue;
    public android.widget.TextView providerValue;
    public android.widget.TextView iconValue;
    /**
     * Created in onCreate; each interval option saves its value and then dismisses this sheet.
     */
    public BottomSheetDialog intervalSheet;
    public BottomSheetDialog providerSheet;
    public BottomSheetDialog iconSheet;
    /**
     * Backs the auto-update switch; its value also decides whether the two expandable sections are
     * open.
     */
    public SharedPreferences autoUpdatePrefs;
    public SharedPreferences celsiusPrefs;
    /**
     * Each left/right pair stands for one boolean preference: left writes true, right writes
     * false. The chosen button gets radiotextCheckedColor and the other turns white.
     */
    public android.widget.RadioButton leftCelsiusButton, rightCelsiusButton;
    public SharedPreferences unitsPrefs;
    public android.widget.RadioButton leftUnitsButton, rightUnitsButton;
    public SharedPreferences windPrefs;
    public android.widget.RadioButton leftWindButton, rightWindButton;
    public SharedPreferences trafficPrefs;
    /**
     * Read in onCreate only, and not part of the snapshot, so toggling animation alone never
     * triggers the service start in onBackPressed.
     */
    public SharedPreferences animationPrefs;
    public SharedPreferences headsUpPrefs;
    public SharedPreferences autolocationPrefs;
    /**
     * Only permission results carrying this request code update the autolocation preference in
     * onRequestPermissionsResult.
     */
    public int locationRequestCode = 44;
    public SharedPreferences hourlyWindPrefs;
    public static final int defaultValue = 0x0000000;
    /**
     * Kept as a field because onRequestPermissionsResult sets it back to the granted or denied
     * outcome.
     */
    public android.widget.Switch autolocationSwitch;
    public android.widget.Switch headsUpSwitch;
    public android.widget.TextView homeButton;
    /**
     * Kept as a field so onCreate can restore its state; hourly wind is not part of the snapshot
     * either.
     */
    public android.widget.Switch hourlyWindSwitch;
    public View dividerTopInterval;
    public SharedPreferences iconPrefs;
    /**
     * Open exactly while auto-update is on, always moved together with notificationBarExpandable.
     */
    public net.cachapa.expandablelayout.ExpandableLayout topExpandable;
    public android.widget.RelativeLayout aboutButton;
    /**
     * Int choice: 0 auto, 1 light, 2 dark. onCreate shows any value other than 0 or 1 as dark.
     */
    public SharedPreferences textColorPrefs;
    public android.widget.RadioButton autoColorButton;
    public android.widget.RadioButton lightColorButton;
    public android.widget.RadioButton darkColorButton;
    public SharedPreferences notificationBarPrefs;
    public android.widget.RadioButton leftNotificationBarButton;
    public net.cachapa.expandablelayout.ExpandableLayout notificationBarExpandable;
    public android.widget.RadioButton rightNotificationBarButton;
    public android.widget.LinearLayout iconLayout;
    public LinearLayout providerLayout;
    /**
     * Hidden in onCreate unless the manufacturer matches one of the four handled in the
     * add_permissions click.
     */
    public LinearLayout addPermissionsLayout;
    /**
     * Its text is replaced for the one manufacturer that gets the step-by-step dialog.
     */
    public android.widget.TextView addPermissionsName;

    // settings as they were on opening, compared on leaving to decide whether to restart the update service
    public ArrayList<String> initialSettings;

    /**
     * Returns to MainActivity, then compares the current settings with the snapshot from onCreate.
     * It starts UpdateService only if something in the snapshot changed, and finally finishes this
     * activity. The home button reaches the same path through onClick.
     */
    @Override
    public void onBackPressed() {

        // MainActivity is started before the comparison, so navigation happens even if the service
        // start below throws.
        Intent mainActivityIntent = new Intent(SettingsActivity.this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and removes activities above it,
        // instead of stacking a new copy.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);

        // Must be filled in exactly the order and with the same defaults as initialSettings,
        // because ArrayList.equals compares element by element. A reordered or extra entry would
        // make the lists always differ.
        ArrayList<String> changedSettings = new ArrayList<>();

        // Defaults to the weatherunderground string, matching onCreate, so an unset name compares
        // equal.
        changedSettings.add(providerNamePrefs.getString("weatheProviderName", getResources().getString(R.string.weatherunderground)));
        changedSettings.add(iconPrefs.getString("weatherIcon", "sm_"));
        // The int is turned into text to fit the String list; for example, choosing dark stores 2,
        // which becomes "2" here and differs from an initial "0".
        changedSettings.add(textColorPrefs.getInt("weatherForecastTextColorPrefs",0) + "");
        changedSettings.add("" + autoUpdatePrefs.getBoolean("bool_autoUpdate", true));
        changedSettings.add("" + celsiusPrefs.getBoolean("celsiusOrFahrenheit", true));
        changedSettings.add("" + unitsPrefs.getBoolean("unitsCAorUS", true));
        changedSettings.add("" + windPrefs.getBoolean("windSwitch", false));
        changedSettings.add("" + notificationBarPrefs.getBoolean("notificationBarForecast", true));
        changedSettings.add("" + trafficPrefs.getBoolean("trafficYandex", false));
        changedSettings.add("" + headsUpPrefs.getBoolean("headsUpNotifications", true));

        // When offline, neither the comparison nor the service start runs; the saved preferences
        // stay as written.
        if (AppUtils.isOnline(this)) {
            // True as soon as any one of the ten values differs. Changing only animation, hourly
            // wind or autolocation leaves the lists equal.
            if(!initialSettings.equals(changedSettings)) {
                try {
                    Intent intent = new Intent(this, UpdateService.class);

                    // Start request only; the activity does not stop a running service first here,
                    // unlike the auto colour case in onClick.
                    startService(intent);
                } catch (Exception pe) {
                    // Failures are only printed, and finish() below still runs.
                    pe.printStackTrace();
                }
            }
        }
        // Closes settings after MainActivity was brought forward.
        finish();
    }

    /**
     * Dispatches every click by view id. Option rows inside the bottom sheets, screen rows and
     * radio buttons all arrive here, each writing its preference and refreshing its label or
     * colours.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens AboutActivity with CLEAR_TOP, the same flag used for going back to
            // MainActivity.
            case R.id.about_button:
                Intent mainActivityIntent = new Intent(SettingsActivity.this, AboutActivity.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
                break;

            // Opens a manufacturer-specific autostart settings screen where one is known, or a
            // step dialog for one manufacturer. For all others it hides the row.
            case R.id.add_permissions:

                try {


                    // Starts without a component; for the first manufacturer and the fallback
                    // branch it stays that way.
                    Intent intent = new Intent();
                    String manufacturer = Build.MANUFACTURER;

                    // For this manufacturer the row is relabelled and showAutostartDialog takes
                    // over the navigation instead of a single component.
                    if ("xiaomi".equalsIgnoreCase(manufacturer)) {

                        addPermissionsName.setText(R.string.autorun_name_xiaomi);
                        showAutostartDialog();

                    } else if ("oppo".equalsIgnoreCase(manufacturer)) {

                        // Explicit component in another app's package, addressed by fixed package
                        // and class names.
                        ComponentName comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                        intent.setComponent(comp);

                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {

                        ComponentName comp = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                        intent.setComponent(comp);

                    } else if ("huawei".equalsIgnoreCase(manufacturer)) {

                        // The target class depends on the API level: SDK 28 and above use the
                        // first name, older versions the second.
                        ComponentName comp = new ComponentName("com.huawei.systemmanager",
                                Build.VERSION.SDK_INT >= 28 ?
                                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                                        : "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                        intent.setComponent(comp);


                    } else {
                        // Unknown manufacturers lose the row, mirroring the check at the end of
                        // onCreate.
                        addPermissionsLayout.setVisibility(View.GONE);

                    }

                    // Launches only if some activity resolves, so a device without that screen
                    // silently does nothing instead of throwing ActivityNotFoundException.
                    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        startActivity(intent);
                    }


                } catch (Exception pe) {
                    // Any other failure while building or launching the intent is printed and the
                    // click ends.
                    pe.printStackTrace();

                }
                break;

            // The three settings rows only open their sheets; the sheet options below do the
            // saving.
            case R.id.main_show_bottom_sheet_dialog:
                intervalSheet.show();
                break;
            case R.id.weatherprovider_bottom_sheet_dialog:
                providerSheet.show();
                break;
            case R.id.weatherIcons_bottom_sheet_dialog:
                iconSheet.show();
                break;
            // Routed through onBackPressed so the home button also runs the settings comparison
            // and the possible service start.
            case R.id.home_b:
                onBackPressed();
                break;
            // Each of the seven provider cases writes an int code to "weatheProvider" and the
            // localized display name to "weatheProviderName", then updates the label and closes
            // the sheet. The codes run 0 to 6, one per provider, and this one uses 6.
            case R.id.yandexweather:
                SharedPreferences.Editor sharedPreferencesWeatherProvider6 = getSharedPreferences("weatheProvider",MODE_PRIVATE).edit();
                sharedPreferencesWeatherProvider6.putInt("weatheProvider", 6).apply();

                SharedPreferences.Editor weatherProviderName6 = getSharedPreferences("weatheProviderName",MODE_PRIVATE).edit();
                weatherProviderName6.putString("weatheProviderName", getResources().getString(R.string.yandexweather)).apply();
                providerValue.setText(getResources().getString(R.string.yandexweather));
                providerSheet.dismiss();
                // Hourly wind already on with this provider selected shows showYandexNoDataDialog.
                // The hourly-wind switch makes the same check from the other side in
                // onCheckedChanged.
                if(hourlyWindPrefs.getBoolean("hourlyWindSwitch", false)) {
                    showYandexNoDataDialog();
                }
                break;

            // Code 3. Its display name is also the default used when no provider name is stored,
            // in onCreate and in both snapshots.
            case R.id.weatherunderground:
                SharedPreferences.Editor sharedPreferencesWeatherProvider5 = getSharedPreferences("weatheProvider",MODE_PRIVATE).edit();
                sharedPreferencesWeatherProvider5.putInt("weatheProvider", 3).apply();

                SharedPreferences.Editor weatherProviderName5 = getSharedPreferences("weatheProviderName",MODE_PRIVATE).edit();
                weatherProviderName5.putString("weatheProviderName", getResources().getString(R.string.weatherunderground)).apply();
                providerValue.setText(getResources().getString(R.string.weatherunderground));
                providerSheet.dismiss();
                break;

            // Code 0, the lowest value among the provider codes.
            case R.id.darkSky:
                SharedPreferences.Editor sharedPreferencesWeatherProvider2 = getSharedPreferences("weatheProvider",MODE_PRIVATE).edit();
                sharedPreferencesWeatherProvider2.putInt("weatheProvider", 0).apply();

                SharedPreferences.Editor weatherProviderName2 = getSharedPreferences("weatheProviderName",MODE_PRIVATE).edit();
                weatherProviderName2.putString("weatheProviderName", getResources().getString(R.string.darkSky)).apply();
                providerValue.setText(getResources().getString(R.string.darkSky));
                providerSheet.dismiss();
                break;

            // Code 1.
            case R.id.openweather:
                SharedPreferences.Editor sharedPreferencesWeatherProvider3 = getSharedPreferences("weatheProvider",MODE_PRIVATE).edit();
                sharedPreferencesWeatherProvider3.putInt("weatheProvider", 1).apply();

                SharedPreferences.Editor weatherProviderName3 = getSharedPreferences("weatheProviderName",MODE_PRIVATE).edit();
                weatherProviderName3.putString("weatheProviderName", getResources().getString(R.string.openweather)).apply();
                providerValue.setText(getResources().getString(R.string.openweather));
                providerSheet.dismiss();
                break;

            // Code 2.
            case R.id.climacell:
                SharedPreferences.Editor sharedPreferencesWeatherProvider4 = getSharedPreferences("weatheProvider",MODE_PRIVATE).edit();
                sharedPreferencesWeatherProvider4.putInt("weatheProvider", 2).apply();

                SharedPreferences.Editor weatherProviderName4 = getSharedPreferences("weatheProviderName",MODE_PRIVATE).edit();
                weatherProviderName4.putString("weatheProviderName", getResources().getString(R.string.climacell)).apply();
                providerValue.setText(getResources().getString(R.string.climacell));
                providerSheet.dismiss();
                break;

            // Code 4.
            case R.id.foreca:
                SharedPreferences.Editor sharedPreferencesWeatherProvider8 = getSharedPreferences("weatheProvider",MODE_PRIVATE).edit();
                sharedPreferencesWeatherProvider8.putInt("weatheProvider", 4).apply();

                SharedPreferences.Editor weatherProviderName8 = getSharedPreferences("weatheProviderName",MODE_PRIVATE).edit();
                weatherProviderName8.putString("weatheProviderName", getResources().getString(R.string.foreca)).apply();
                providerValue.setText(getResources().getString(R.string.foreca));
                providerSheet.dismiss();
                break;
            // Code 5.
            case R.id.accuweather:
                SharedPreferences.Editor sharedPreferencesWeatherProvider9 = getSharedPreferences("weatheProvider",MODE_PRIVATE).edit();
                sharedPreferencesWeatherProvider9.putInt("weatheProvider", 5).apply();

                SharedPreferences.Editor weatherProviderName9 = getSharedPreferences("weatheProviderName",MODE_PRIVATE).edit();
                weatherProviderName9.putString("weatheProviderName", getResources().getString(R.string.accuweather)).apply();
                providerValue.setText(getResources().getString(R.string.accuweather));
                providerSheet.dismiss();
                break;
            // Each interval case stores the duration in milliseconds under "timeOut" and its label
            // under "timeOutName". Here INTERVAL_HALF_HOUR is 1,800,000 ms.
            case R.id.thirty_min:

                SharedPreferences.Editor sharedPreferencesUpdate = getSharedPreferences("timeOut",MODE_PRIVATE).edit();
                sharedPreferencesUpdate.putLong("timeOut", AlarmManager.INTERVAL_HALF_HOUR).apply();
                SharedPreferences.Editor nameUpdate = getSharedPreferences("timeOutName",MODE_PRIVATE).edit();
                nameUpdate.putString("timeOutName", getResources().getString(R.string.thirty_min)).apply();
                intervalValue.setText(getResources().getString(R.string.thirty_min));
                intervalSheet.dismiss();
                break;
            case R.id.one_hour:

                SharedPreferences.Editor sharedPreferencesUpdate6 = getSharedPreferences("timeOut",MODE_PRIVATE).edit();
                // INTERVAL_HOUR is 3,600,000 ms.
                sharedPreferencesUpdate6.putLong("timeOut", AlarmManager.INTERVAL_HOUR).apply();
                SharedPreferences.Editor nameUpdate6 = getSharedPreferences("timeOutName",MODE_PRIVATE).edit();
                nameUpdate6.putString("timeOutName", getResources().getString(R.string.one_hour)).apply();
                intervalValue.setText(getResources().getString(R.string.one_hour));
                intervalSheet.dismiss();
                break;

            case R.id.three_hours:

                SharedPreferences.Editor sharedPreferencesUpdate2 = getSharedPreferences("timeOut",MODE_PRIVATE).edit();
                // Derived from the hourly constant: 3 × 3,600,000 = 10,800,000 ms.
                sharedPreferencesUpdate2.putLong("timeOut", AlarmManager.INTERVAL_HOUR * 3).apply();
                SharedPreferences.Editor nameUpdate2 = getSharedPreferences("timeOutName",MODE_PRIVATE).edit();
                nameUpdate2.putString("timeOutName", getResources().getString(R.string.three_hours)).apply();
                intervalValue.setText(getResources().getString(R.string.three_hours));
                intervalSheet.dismiss();

                break;
            case R.id.six_hours:

                SharedPreferences.Editor sharedPreferencesUpdate3 = getSharedPreferences("timeOut",MODE_PRIVATE).edit();
                // 6 × 3,600,000 = 21,600,000 ms.
                sharedPreferencesUpdate3.putLong("timeOut", AlarmManager.INTERVAL_HOUR * 6).apply();
                SharedPreferences.Editor nameUpdate3 = getSharedPreferences("timeOutName",MODE_PRIVATE).edit();
                nameUpdate3.putString("timeOutName", getResources().getString(R.string.six_hours)).apply();
                intervalValue.setText(getResources().getString(R.string.six_hours));
                intervalSheet.dismiss();


                break;

            case R.id.twelve_hours:

                SharedPreferences.Editor sharedPreferencesUpdate4 = getSharedPreferences("timeOut",MODE_PRIVATE).edit();
                // 12 × 3,600,000 = 43,200,000 ms.
                sharedPreferencesUpdate4.putLong("timeOut", AlarmManager.INTERVAL_HOUR * 12).apply();
                SharedPreferences.Editor nameUpdate4 = getSharedPreferences("timeOutName",MODE_PRIVATE).edit();
                nameUpdate4.putString("timeOutName", getResources().getString(R.string.twelve_hours)).apply();
                intervalValue.setText(getResources().getString(R.string.twelve_hours));
                intervalSheet.dismiss();

                break;

            case R.id.twenty_four_hours:

                SharedPreferences.Editor sharedPreferencesUpdate5 = getSharedPreferences("timeOut",MODE_PRIVATE).edit();
                // INTERVAL_DAY, 86,400,000 ms, equal to 24 hourly intervals.
                sharedPreferencesUpdate5.putLong("timeOut", AlarmManager.INTERVAL_DAY).apply();
                SharedPreferences.Editor nameUpdate5 = getSharedPreferences("timeOutName",MODE_PRIVATE).edit();
                nameUpdate5.putString("timeOutName", getResources().getString(R.string.twenty_four_hours)).apply();
                intervalValue.setText(getResources().getString(R.string.twenty_four_hours));
                intervalSheet.dismiss();

                break;

            // Left means true for celsiusOrFahrenheit, the same default onCreate uses when nothing
            // is stored.
            case R.id.leftRadioButtonCelsiusFahrenheit:
                leftCelsiusButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
                rightCelsiusButton.setTextColor(Color.WHITE);

                SharedPreferences.Editor sharedPreferencesCelsiusOrFahrenheit = celsiusPrefs.edit();
                sharedPreferencesCelsiusOrFahrenheit.putBoolean("celsiusOrFahrenheit", true).apply();

                break;

            case R.id.rightRadioButtonCelsiusFahrenheit:
                leftCelsiusButton.setTextColor(Color.WHITE);
                rightCelsiusButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));

                SharedPreferences.Editor sharedPreferencesCelsiusOrFahrenheit2 = celsiusPrefs.edit();
                sharedPreferencesCelsiusOrFahrenheit2.putBoolean("celsiusOrFahrenheit", false).apply();

                break;

            // The right wind button writes false, which is also the default read in onCreate.
            case R.id.rightRadioButtonWndSwitch:
                leftWindButton.setTextColor(Color.WHITE);
                rightWindButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));

                SharedPreferences.Editor sharedPreferencesWind = windPrefs.edit();
                sharedPreferencesWind.putBoolean("windSwitch", false).apply();

                break;

            case R.id.leftRadioButtonWndSwitch:
                leftWindButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
                rightWindButton.setTextColor(Color.WHITE);

                SharedPreferences.Editor sharedPreferencesWind2 = windPrefs.edit();
                sharedPreferencesWind2.putBoolean("windSwitch", true).apply();

                break;

            // unitsCAorUS uses the same convention: left writes true, right writes false.
            case R.id.rightRadioButtonUnitsSwitch:
                leftUnitsButton.setTextColor(Color.WHITE);
                rightUnitsButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));

                SharedPreferences.Editor sharedPreferencesUnits = unitsPrefs.edit();
                sharedPreferencesUnits.putBoolean("unitsCAorUS", false).apply();

                break;

            case R.id.leftRadioButtonUnitsSwitch:
                leftUnitsButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
                rightUnitsButton.setTextColor(Color.WHITE);

                SharedPreferences.Editor sharedPreferencesUnits2 = unitsPrefs.edit();
                sharedPreferencesUnits2.putBoolean("unitsCAorUS", true).apply();

                break;

            // Stores a prefix string rather than an index. onCreate shows the classic label only
            // for exactly "sm_" and treats any other value as the second set.
            case R.id.classicIcons:

                SharedPreferences.Editor sharedPreferencesIcons = iconPrefs.edit();
                sharedPreferencesIcons.putString("weatherIcon", "sm_").apply();
                iconValue.setText(getResources().getString(R.string.classicIcons));
                iconSheet.dismiss();

                break;

            // The second icon set uses the prefix "sm_mi_".
            case R.id.miIcons:

                SharedPreferences.Editor sharedPreferencesIcons1 = iconPrefs.edit();
                sharedPreferencesIcons1.putString("weatherIcon", "sm_mi_").apply();
                iconValue.setText(getResources().getString(R.string.miIcons));
                iconSheet.dismiss();

                break;

            // Left writes true for the notification bar forecast, matching its default in
            // onCreate.
            case R.id.leftRadioButtonNotificationBarSwitch:
                leftNotificationBarButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
                rightNotificationBarButton.setTextColor(Color.WHITE);

                SharedPreferences.Editor sharedPreferenceNotificationBar = notificationBarPrefs.edit();
                sharedPreferenceNotificationBar.putBoolean("notificationBarForecast", true).apply();

                break;

            case R.id.rightRadioButtonNotificationBarSwitch:
                leftNotificationBarButton.setTextColor(Color.WHITE);
                rightNotificationBarButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));

                SharedPreferences.Editor sharedPreferenceNotificationBar2 = notificationBarPrefs.edit();
                sharedPreferenceNotificationBar2.putBoolean("notificationBarForecast", false).apply();

                break;

            // Auto colour writes 0 and, when online, restarts UpdateService immediately. The light
            // and dark cases do not, and rely on the comparison in onBackPressed instead.
            case R.id.autoColorSwitch:

                // Set explicitly so the three colour buttons behave as one exclusive choice even
                // when clicked directly.
                autoColorButton.setChecked(true);
                SharedPreferences.Editor autoColor = textColorPrefs.edit();
                autoColor.putInt("weatherForecastTextColorPrefs", 0).apply();
                if (AppUtils.isOnline(this)) {
                    try {

                        Intent intent = new Intent(this, UpdateService.class);

                        // A running service is stopped first, so the following start begins a
                        // fresh run rather than only delivering another start request.
                        if(AppUtils.isServiceRunning(UpdateService.class, this)) {

                            stopService(intent);

                        }

                        startService(new Intent(this, UpdateService.class));

                    } catch (Exception pe) {
                        // Failures are printed; the preference is already saved above.
                        pe.printStackTrace();
                    }
                }
                break;

            case R.id.lightColorSwitch:

                lightColorButton.setChecked(true);
                SharedPreferences.Editor lightColor = textColorPrefs.edit();
                // 1 selects the light text colour.
                lightColor.putInt("weatherForecastTextColorPrefs", 1).apply();

                break;

            case R.id.darkColorSwitch:

                darkColorButton.setChecked(true);
                SharedPreferences.Editor darkColor = textColorPrefs.edit();
                // 2 selects dark; onCreate shows any value besides 0 and 1 as dark.
                darkColor.putInt("weatherForecastTextColorPrefs",2 ).apply();

                break;
        }

    }


    /**
     * Binds the layout and three bottom sheets, fills every control from its preference, and
     * attaches listeners only after all initial states are set. It ends by recording the
     * initialSettings snapshot and hiding the permissions row where no manufacturer screen
     * applies.
     */
    @Override
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        topExpandable = findViewById(R.id.expandable_layout_top);
        notificationBarExpandable = findViewById(R.id.expandable_notificationBarName);

        // Applied through a static helper on MainActivity, before the sheets and views are set up.
        MainActivity.setTransparentWindow(getWindow(),this);

        // Each sheet is created once here and reused; onClick only calls show and dismiss on it.
        intervalSheet = new BottomSheetDialog(this);
        providerSheet = new BottomSheetDialog(this);
        iconSheet = new BottomSheetDialog(this);

        // Inflated without a parent, so the root layout_ attributes in these files are not
        // applied; the sheet gives the view its size.
        View interval = getLayoutInflater().inflate(R.layout.update_interval_layout, null);
        View provider = getLayoutInflater().inflate(R.layout.weather_provider_change_layout_layout, null);
        View icons = getLayoutInflater().inflate(R.layout.weather_icon_change_layout, null);

        intervalSheet.setContentView(interval);
        providerSheet.setContentView(provider);
        iconSheet.setContentView(icons);

        // Looked up on the inflated sheet views, not the activity, because these ids exist only
        // inside the sheet layouts.
        View thirty_min = interval.findViewById(R.id.thirty_min);
        View one_hour = interval.findViewById(R.id.one_hour);
        View three_hours = interval.findViewById(R.id.three_hours);
        View six_hours = interval.findViewById(R.id.six_hours);
        View twelve_hours = interval.findViewById(R.id.twelve_hours);
        View twenty_four_hours = interval.findViewById(R.id.twenty_four_hours);

        View classicIcons = icons.findViewById(R.id.classicIcons);
        View miIcons = icons.findViewById(R.id.miIcons);

        View darkSky = provider.findViewById(R.id.darkSky);
        View openweather = provider.findViewById(R.id.openweather);
        View climacell = provider.findViewById(R.id.climacell);
        View weatherunderground = provider.findViewById(R.id.weatherunderground);
        View foreca = provider.findViewById(R.id.foreca);
        View accuweather = provider.findViewById(R.id.accuweather);
        View yandex = provider.findViewById(R.id.yandexweather);

        // All options route to onClick, where each case saves its value and dismisses its own
        // sheet.
        thirty_min.setOnClickListener(this);
        one_hour.setOnClickListener(this);
        three_hours.setOnClickListener(this);
        six_hours.setOnClickListener(this);
        twelve_hours.setOnClickListener(this);
        twenty_four_hours.setOnClickListener(this);

        classicIcons.setOnClickListener(this);
        miIcons.setOnClickListener(this);

        darkSky.setOnClickListener(this);
        openweather.setOnClickListener(this);
        climacell.setOnClickListener(this);
        weatherunderground.setOnClickListener(this);
        foreca.setOnClickListener(this);
        accuweather.setOnClickListener(this);
        yandex.setOnClickListener(this);



        // Rows of the main settings layout that open sheets or launch other screens.
        intervalLayout = findViewById(R.id.main_show_bottom_sheet_dialog);
        dividerTopInterval = findViewById(R.id.dividerTopInterval);
        providerLayout = findViewById(R.id.weatherprovider_bottom_sheet_dialog);
        iconLayout = findViewById(R.id.weatherIcons_bottom_sheet_dialog);
        addPermissionsLayout = findViewById(R.id.add_permissions);
        homeButton = findViewById(R.id.home_b);
        addPermissionsName = findViewById(R.id.add_permissions_name);
        aboutButton = findViewById(R.id.about_button);

        intervalValue = findViewById(R.id.upd_interval_value);
        providerValue = findViewById(R.id.weatherprovider_value);
        iconValue = findViewById(R.id.weatherIcons_value);

        homeButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        providerLayout.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        addPermissionsLayout.setOnClickListener(this);


        // Only the label is restored here; the stored duration under "timeOut" is not read in this
        // activity.
        SharedPreferences timeOutNamePrefs = getSharedPreferences("timeOutName",MODE_PRIVATE);
        String timeOutName = timeOutNamePrefs.getString("timeOutName", getResources().getString(R.string.one_hour));
        intervalValue.setText(timeOutName);

        providerNamePrefs = getSharedPreferences("weatheProviderName",MODE_PRIVATE);
        String providerName = providerNamePrefs.getString("weatheProviderName", getResources().getString(R.string.weatherunderground));
        providerValue.setText(providerName);

        // Kept as a field because onBackPressed reads it again for the comparison.
        iconPrefs = getSharedPreferences("weatherIcon",MODE_PRIVATE);
        String iconName = iconPrefs.getString("weatherIcon", "sm_");

        if(iconName.equals("sm_")) {
            iconValue.setText(getResources().getString(R.string.classicIcons));
        } else {
            iconValue.setText(getResources().getString(R.string.miIcons));
        }

        // Local because it is only configured here; later events reach onCheckedChanged through
        // its id.
        android.widget.Switch switchUpdate = findViewById(R.id.autoupdate);
        hourlyWindSwitch = findViewById(R.id.hourlyWindSwitch);
        leftCelsiusButton = findViewById(R.id.leftRadioButtonCelsiusFahrenheit);
        rightCelsiusButton = findViewById(R.id.rightRadioButtonCelsiusFahrenheit);
        leftUnitsButton = findViewById(R.id.leftRadioButtonUnitsSwitch);
        rightUnitsButton = findViewById(R.id.rightRadioButtonUnitsSwitch);
        leftWindButton = findViewById(R.id.leftRadioButtonWndSwitch);
        leftNotificationBarButton = findViewById(R.id.leftRadioButtonNotificationBarSwitch);
        rightWindButton = findViewById(R.id.rightRadioButtonWndSwitch);
        rightNotificationBarButton = findViewById(R.id.rightRadioButtonNotificationBarSwitch);
        autoColorButton = findViewById(R.id.autoColorSwitch);
        lightColorButton = findViewById(R.id.lightColorSwitch);
        darkColorButton = findViewById(R.id.darkColorSwitch);

        Switch trafficSwitch = findViewById(R.id.trafficSwitch);
        Switch animationWeather = findViewById(R.id.animationWeather);
        headsUpSwitch = findViewById(R.id.headsUpNotifications);
        autolocationSwitch = findViewById(R.id.autolocation);

        autoUpdatePrefs = getSharedPreferences("bool_autoUpdate",MODE_PRIVATE);
        boolean autoupdate = autoUpdatePrefs.getBoolean("bool_autoUpdate", true);
        switchUpdate.setChecked(autoupdate);

        // The hourly wind state is restored before the listener is attached further down, so this
        // setChecked writes nothing.
        hourlyWindPrefs = getSharedPreferences("hourlyWindSwitch",MODE_PRIVATE);
        boolean isHourlyWindEnable = hourlyWindPrefs.getBoolean("hourlyWindSwitch", false);
        hourlyWindSwitch.setChecked(isHourlyWindEnable);

        // Resources.getFont exists only from API 26; the compat loader covers older versions. The
        // else branch runs only above O.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            switchUpdate.setTypeface(ResourcesCompat.getFont(this, R.font.goolesans_r));
            trafficSwitch.setTypeface(ResourcesCompat.getFont(this, R.font.goolesans_r));
            animationWeather.setTypeface(ResourcesCompat.getFont(this, R.font.goolesans_r));
            headsUpSwitch.setTypeface(ResourcesCompat.getFont(this, R.font.goolesans_r));
            autolocationSwitch.setTypeface(ResourcesCompat.getFont(this, R.font.goolesans_r));

        } else  {
            switchUpdate.setTypeface(getResources().getFont(R.font.goolesans_r));
            trafficSwitch.setTypeface(getResources().getFont(R.font.goolesans_r));
            animationWeather.setTypeface(getResources().getFont(R.font.goolesans_r));
            headsUpSwitch.setTypeface(getResources().getFont(R.font.goolesans_r));
            autolocationSwitch.setTypeface(getResources().getFont(R.font.goolesans_r));
        }

        String manufacturer = Build.MANUFACTURER;

        // Relabels the permissions row for the manufacturer that gets the step dialog, matching
        // what onClick sets.
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {

            addPermissionsName.setText(R.string.autorun_name_xiaomi);
        }

        // Opens with an animation when auto-update is on. When it is off, both sections collapse
        // without animation, so the screen appears already closed.
        if(autoupdate){

            topExpandable.setExpanded(true, true);
            notificationBarExpandable.setExpanded(true, true);
        } else {
            topExpandable.setExpanded(false, false);
            notificationBarExpandable.setExpanded(false, false);
        }


        // celsiusPrefs, unitsPrefs and windPrefs each restore one radio pair. The same colour
        // pattern is used in onClick, so both places must change together.
        celsiusPrefs = getSharedPreferences("celsiusOrFahrenheit",MODE_PRIVATE);
        boolean isCelsiusChecked = celsiusPrefs.getBoolean("celsiusOrFahrenheit", true);
        if (isCelsiusChecked){
            leftCelsiusButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightCelsiusButton.setTextColor(Color.WHITE);
            leftCelsiusButton.setChecked(true);
        } else{
            leftCelsiusButton.setTextColor(Color.WHITE);
            rightCelsiusButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightCelsiusButton.setChecked(true);
        }

        unitsPrefs = getSharedPreferences("unitsCAorUS",MODE_PRIVATE);
        boolean isUnitsChecked = unitsPrefs.getBoolean("unitsCAorUS", true);
        if (isUnitsChecked){
            leftUnitsButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightUnitsButton.setTextColor(Color.WHITE);
            leftUnitsButton.setChecked(true);
        } else{
            leftUnitsButton.setTextColor(Color.WHITE);
            rightUnitsButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightUnitsButton.setChecked(true);
        }

        windPrefs = getSharedPreferences("windSwitch",MODE_PRIVATE);
        boolean isWindChecked = windPrefs.getBoolean("windSwitch", false);
        if (isWindChecked){
            leftWindButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightWindButton.setTextColor(Color.WHITE);
            leftWindButton.setChecked(true);
        } else{
            leftWindButton.setTextColor(Color.WHITE);
            rightWindButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightWindButton.setChecked(true);
        }

        notificationBarPrefs = getSharedPreferences("notificationBarForecast",MODE_PRIVATE);
        boolean notificationBar = notificationBarPrefs.getBoolean("notificationBarForecast", true);

        // The text colour is read before the notification bar state is applied; neither depends on
        // the other.
        textColorPrefs = getSharedPreferences("weatherForecastTextColorPrefs",MODE_PRIVATE);
        int textColorChoose = textColorPrefs.getInt("weatherForecastTextColorPrefs",0);

        // Example: a stored 1 checks the light button; an unexpected 7 falls through to dark.
        if(textColorChoose == 0) {

            autoColorButton.setChecked(true);

        } else if(textColorChoose == 1) {

            lightColorButton.setChecked(true);

        } else {

            darkColorButton.setChecked(true);
        }

        if (notificationBar) {

            leftNotificationBarButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightNotificationBarButton.setTextColor(Color.WHITE);
            leftNotificationBarButton.setChecked(true);
        } else {

            leftNotificationBarButton.setTextColor(Color.WHITE);
            rightNotificationBarButton.setTextColor(getResources().getColor(R.color.radiotextCheckedColor));
            rightNotificationBarButton.setChecked(true);
        }

        // The traffic value is read here and enters the snapshot as isTrafficEnabled.
        trafficPrefs = getSharedPreferences("trafficYandex",MODE_PRIVATE);

        boolean isTrafficEnabled = trafficPrefs.getBoolean("trafficYandex", false);
        trafficSwitch.setChecked(isTrafficEnabled);

        animationPrefs = getSharedPreferences("animationWeather",MODE_PRIVATE);

        boolean isWeatherAnimationEnabled = animationPrefs.getBoolean("animationWeather", true);
        animationWeather.setChecked(isWeatherAnimationEnabled);

        // The assignment inside the expression also stores the preferences field that
        // onBackPressed reads later.
        boolean isHeadsUpNotificationsEnabled = (headsUpPrefs = getSharedPreferences("headsUpNotifications",MODE_PRIVATE)).getBoolean("headsUpNotifications", true);
        headsUpSwitch.setChecked(isHeadsUpNotificationsEnabled);

        boolean isAutoLocation = (autolocationPrefs = getSharedPreferences("autolocation",MODE_PRIVATE)).getBoolean("autolocation", false);
        autolocationSwitch.setChecked(isAutoLocation);

        // Attached only after every setChecked above, so restoring saved state does not write
        // preferences again or pop up the heads-up or location dialogs.
        switchUpdate.setOnCheckedChangeListener(this);
        trafficSwitch.setOnCheckedChangeListener(this);
        animationWeather.setOnCheckedChangeListener(this);
        headsUpSwitch.setOnCheckedChangeListener(this);
        autolocationSwitch.setOnCheckedChangeListener(this);
        hourlyWindSwitch.setOnCheckedChangeListener(this);

        // Radio buttons use click events, not checked-change events, so only a user tap saves
        // them.
        leftCelsiusButton.setOnClickListener(this);
        rightCelsiusButton.setOnClickListener(this);
        leftUnitsButton.setOnClickListener(this);
        rightUnitsButton.setOnClickListener(this);
        leftWindButton.setOnClickListener(this);
        rightWindButton.setOnClickListener(this);
        leftNotificationBarButton.setOnClickListener(this);
        autoColorButton.setOnClickListener(this);
        lightColorButton.setOnClickListener(this);
        darkColorButton.setOnClickListener(this);
        rightNotificationBarButton.setOnClickListener(this);

        // The first three entries are re-read from preferences and the rest come from the locals
        // above; all must keep the order used in onBackPressed.
        initialSettings = new ArrayList<>();

        initialSettings.add(providerNamePrefs.getString("weatheProviderName", getResources().getString(R.string.weatherunderground)));
        initialSettings.add(iconPrefs.getString("weatherIcon", "sm_"));
        initialSettings.add(textColorPrefs.getInt("weatherForecastTextColorPrefs",0) + "");
        initialSettings.add("" + autoupdate);
        initialSettings.add("" + isCelsiusChecked);
        initialSettings.add("" + isUnitsChecked);
        initialSettings.add("" + isWindChecked);
        initialSettings.add("" + notificationBar);
        initialSettings.add("" + isTrafficEnabled);
        initialSettings.add("" + isHeadsUpNotificationsEnabled);

        // Hidden for any manufacturer other than the four handled in onClick; the match ignores
        // case.
        if (!"xiaomi".equalsIgnoreCase(manufacturer) && !"oppo".equalsIgnoreCase(manufacturer) && !"vivo".equalsIgnoreCase(manufacturer) && !"huawei".equalsIgnoreCase(manufacturer)) {


            addPermissionsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the final autolocation state for results with locationRequestCode and mirrors it on
     * the switch; results with other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationRequestCode) {
            // An empty result array, as with an interrupted request, counts as denial; only the
            // first permission's result is checked.
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {

                SharedPreferences.Editor locApp = getSharedPreferences("autolocation",MODE_PRIVATE).edit();
                locApp.putBoolean("autolocation", true).apply();
                // Switch notifies its listener only when the checked state actually changes.
                // Re-checking an already-on switch has no further effect.
                autolocationSwitch.setChecked(true);

            } else {

                SharedPreferences.Editor locApp = getSharedPreferences("autolocation",MODE_PRIVATE).edit();
                locApp.putBoolean("autolocation", false).apply();
                // Turning the switch off here runs the autolocation case in onCheckedChanged with
                // false, which writes false again and shows no dialog.
                autolocationSwitch.setChecked(false);
            }

        }
    }

    /**
     * Handles the six switches: each case first saves its boolean and then adjusts the UI or shows
     * a dialog. The autolocation case also hands over to a permission-explaining dialog.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        switch (compoundButton.getId())  {
            case R.id.autoupdate:
                // Written before the UI changes, so the state is stored even if the animation or
                // broadcast below fails.
                SharedPreferences.Editor sharedPreferences = getSharedPreferences("bool_autoUpdate",MODE_PRIVATE).edit();
                sharedPreferences.putBoolean("bool_autoUpdate", b).apply();
                if(b) {
                    topExpandable.setExpanded(true, true);
                    notificationBarExpandable.setExpanded(true, true);
                } else {
                    // Unlike onCreate, collapsing here is animated because the user triggered it.
                    topExpandable.setExpanded(false, true);
                    notificationBarExpandable.setExpanded(false, true);

                    // A local broadcast with this action is sent only when auto-update is turned
                    // off, and only to receivers in this app's process.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("test_update_from_another_class"));
                }
                break;

            case R.id.hourlyWindSwitch:

                // The hourly wind state is saved whether or not the warning below appears.
                SharedPreferences.Editor hourlyWind = hourlyWindPrefs.edit();
                hourlyWind.putBoolean("hourlyWindSwitch", b).apply();

                 if(b) {

                     // Compares display names against the current localized string, so a name
                     // saved under another language will not match.
                     String providerName1 = providerNamePrefs.getString("weatheProviderName", getResources().getString(R.string.weatherunderground));
                     if(providerName1.equals(getResources().getString(R.string.yandexweather))) {

                         showYandexNoDataDialog();
                     }
                }

                break;

            case R.id.trafficSwitch:
                // Both here and in the next case, the editor comes from the preference file
                // directly rather than from the stored fields.
                SharedPreferences.Editor trafficSwitch = getSharedPreferences("trafficYandex",MODE_PRIVATE).edit();
                trafficSwitch.putBoolean("trafficYandex", b).apply();
                break;

            case R.id.animationWeather:
                SharedPreferences.Editor animationSwitch = getSharedPreferences("animationWeather",MODE_PRIVATE).edit();
                animationSwitch.putBoolean("animationWeather", b).apply();
                break;

            case R.id.headsUpNotifications:
                SharedPreferences.Editor notificationSwitch = getSharedPreferences("headsUpNotifications",MODE_PRIVATE).edit();
                notificationSwitch.putBoolean("headsUpNotifications", b).apply();

                // The explanatory dialog appears only when heads-up notifications are turned off.
                if(!b) {
                AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this, R.style.AlertDialog);
                adb.setTitle(R.string.headsUpNotifications);
                adb.setMessage(R.string.headsUpNotificationsMessage);
                adb.setPositiveButton("OK", new DismissListener(SettingsActivity.this));
                adb.show();
                }

                break;

            case R.id.autolocation:
                // Stored as true right away, before any permission outcome;
                // onRequestPermissionsResult later overwrites it for locationRequestCode.
                SharedPreferences.Editor locationSwitch = getSharedPreferences("autolocation",MODE_PRIVATE).edit();
                locationSwitch.putBoolean("autolocation", b).apply();

                if (b) {

                    AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this, R.style.AlertDialog);
                    adb.setTitle(R.string.location_permission_tittle);
                        // The message depends on the API level: Q and above show one text, older
                        // versions another.
                        adb.setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                                R.string.location_permission_text_value : R.string.required_permissions_text_ten);
                    adb.setPositiveButton("OK", new SettingsLocationListener(this));
                    adb.show();
                }
                break;

        }
    }

    /**
     * Shared by the provider click and the hourly-wind switch, so both paths show the same
     * warning; OK only closes it.
     */
    public final void showYandexNoDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.AlertDialog);
        builder.setMessage(R.string.yandex_no_providet_data);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling just closes the dialog; no preference is changed back.
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Builds a custom full-width dialog with two buttons that open settings screens in another
     * manufacturer's apps, a row that opens a web video, and an OK button. Any failure while
     * building it is printed and no dialog appears.
     */
    public final void showAutostartDialog() {

        // Uses the platform dialog theme rather than the app's AlertDialog style used elsewhere.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        try {

            // Must precede setContentView; requesting a window feature after content is set
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.custom_alert_dialog_steps);

            Button ok = (Button) dialog.findViewById(R.id.okButton);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each step button launches an explicit activity by package and class name, so the
            // target must exist on the device.
            android.widget.Button step1Button = (android.widget.Button) dialog.findViewById(R.id.step_1_button);

            step1Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.setComponent(new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    SettingsActivity.this.startActivity(intent);
                }
            });


            android.widget.Button step2Button = (android.widget.Button) dialog.findViewById(R.id.step_2_button);

            step2Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent1 = new Intent();

                    intent1.setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
                    // The extras pass this app's package name and label to the target screen.
                    intent1.putExtra("package_name", SettingsActivity.this.getPackageName());
                    intent1.putExtra("package_label", SettingsActivity.this.getText(R.string.app_name));
                    SettingsActivity.this.startActivity(intent1);
                }
            });

            RelativeLayout playerView = (RelativeLayout) dialog.findViewById(R.id.watchClick);

            // Opens a fixed web address through a browsable VIEW intent, leaving the choice of app
            // to the system.
            playerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse("https://youtu.be/6efI-_9HCv8"));
                    SettingsActivity.this.startActivity(intent);

                }
            });

            // Keeps the keyboard hidden when the dialog opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Set before show so the dialog spans the screen width and wraps its height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();

        } catch (Exception pe) {
            // Covers missing views and window errors during setup; the exception is only printed.
            pe.printStackTrace();
        }
    }
}
