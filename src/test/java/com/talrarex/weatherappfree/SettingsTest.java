/*
 * Tests that the settings controls write their preference files and that leaving or switching can
 * trigger an update. Each preference sits in a file named like its key and is read back through
 * prefs. Clicks go through click, which idles the main looper so listeners and posted work finish
 * before the assertions. The last tests walk from the main menu to About and check the version
 * offer against a store page written into a temporary document root.
 */
package com.talrarex.weatherappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.net.DocumentNetwork;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends NetworkTest {
    /**
     * Holds the store page for the version tests; JUnit gives each test a fresh folder, so pages
     * cannot carry over between tests.
     */
    @Rule
    public TemporaryFolder documents = new TemporaryFolder();

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unitButtonsWriteTheirPrefs() {
        SettingsActivity s = settings();
        click(s.getWindow().getDecorView(), R.id.rightRadioButtonCelsiusFahrenheit);
        click(s.getWindow().getDecorView(), R.id.rightRadioButtonUnitsSwitch);
        click(s.getWindow().getDecorView(), R.id.leftRadioButtonWndSwitch);
        // Each default passed to a getter is the opposite of the expected value, so an assertion
        // holds only when the value was actually written.
        assertFalse(prefs("celsiusOrFahrenheit").getBoolean("celsiusOrFahrenheit", true));
        assertFalse(prefs("unitsCAorUS").getBoolean("unitsCAorUS", true));
        assertTrue(prefs("windSwitch").getBoolean("windSwitch", false));
        // The Celsius pair acts as one choice: checking the right button unchecks the left.
        assertTrue(s.rightCelsiusButton.isChecked());
        assertFalse(s.leftCelsiusButton.isChecked());
    }

    @Test
    public void providerSheetStoresTheChoice() {
        SettingsActivity s = settings();
        click(s.getWindow().getDecorView(), R.id.weatherprovider_bottom_sheet_dialog);
        assertTrue(s.providerSheet.isShowing());
        click(s.providerSheet.getWindow().getDecorView(), R.id.foreca);
        // Foreca is stored as index 4 together with its display name, and the sheet is dismissed
        // after the choice.
        assertEquals(4, prefs("weatheProvider").getInt("weatheProvider", -1));
        assertEquals("Foreca", prefs("weatheProviderName").getString("weatheProviderName", ""));
        assertFalse(s.providerSheet.isShowing());
    }

    @Test
    public void intervalSheetStoresTheChoice() {
        SettingsActivity s = settings();
        click(s.getWindow().getDecorView(), R.id.main_show_bottom_sheet_dialog);
        click(s.intervalSheet.getWindow().getDecorView(), R.id.six_hours);
        // Six hours in milliseconds: 6 × 3,600,000 = 21,600,000.
        assertEquals(6 * 3600000L, prefs("timeOut").getLong("timeOut", 0));
        assertEquals("6 hours", prefs("timeOutName").getString("timeOutName", ""));
    }

    @Test
    public void iconSheetStoresTheChoice() {
        SettingsActivity s = settings();
        click(s.getWindow().getDecorView(), R.id.weatherIcons_bottom_sheet_dialog);
        click(s.iconSheet.getWindow().getDecorView(), R.id.miIcons);
        assertEquals("sm_mi_", prefs("weatherIcon").getString("weatherIcon", ""));
    }

    @Test
    public void notificationOptionsWriteTheirPrefs() {
        SettingsActivity s = settings();
        click(s.getWindow().getDecorView(), R.id.rightRadioButtonNotificationBarSwitch);
        click(s.getWindow().getDecorView(), R.id.lightColorSwitch);
        assertFalse(prefs("notificationBarForecast").getBoolean("notificationBarForecast", true));
        // The light colour choice is stored as 1 in an int preference.
        assertEquals(1, prefs("weatherForecastTextColorPrefs").getInt("weatherForecastTextColorPrefs", 0));
    }

    @Test
    public void switchesWriteTheirPrefs() {
        SettingsActivity s = settings();
        ((Switch) s.findViewById(R.id.trafficSwitch)).setChecked(true);
        ((Switch) s.findViewById(R.id.hourlyWindSwitch)).setChecked(true);
        ((Switch) s.findViewById(R.id.animationWeather)).setChecked(false);
        // setChecked above called the change listeners synchronously, so the prefs are written
        // without any idling.
        assertTrue(prefs("trafficYandex").getBoolean("trafficYandex", false));
        assertTrue(prefs("hourlyWindSwitch").getBoolean("hourlyWindSwitch", false));
        assertFalse(prefs("animationWeather").getBoolean("animationWeather", true));
    }

    @Test
    public void autoUpdateOffCollapsesTheSectionsAndAsksForAnUpdate() {
        // A one-element array lets the anonymous receiver count broadcasts, since a captured local
        // must be effectively final.
        int[] asked = {0};
        // The receiver is registered before settings open, so no broadcast sent during setup or by
        // the switch is missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0]++;
            }
        }, new IntentFilter("test_update_from_another_class"));
        SettingsActivity s = settings();
        // The top section starts expanded, so its GONE state below can only come from the switch.
        assertEquals(View.VISIBLE, s.findViewById(R.id.expandable_layout_top).getVisibility());
        ((Switch) s.findViewById(R.id.autoupdate)).setChecked(false);
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must idle
        // before the count is read.
        ShadowLooper.idleMainLooper();
        assertFalse(prefs("bool_autoUpdate").getBoolean("bool_autoUpdate", true));
        assertEquals(View.GONE, s.findViewById(R.id.expandable_layout_top).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.expandable_notificationBarName).getVisibility());
        // Exactly one update request follows the single switch change.
        assertEquals(1, asked[0]);
    }

    @Test
    public void leavingAfterAChangeStartsTheUpdate() {
        SettingsActivity s = settings();
        click(s.getWindow().getDecorView(), R.id.rightRadioButtonCelsiusFahrenheit);
        // The home button leaves after a change, so both MainActivity and UpdateService are
        // started and settings finishes.
        click(s.getWindow().getDecorView(), R.id.home_b);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals(UpdateService.class.getName(), shadowOf(s).getNextStartedService().getComponent().getClassName());
        assertTrue(s.isFinishing());

        SettingsActivity unchanged = settings();
        unchanged.onBackPressed();
        // With nothing changed, back starts no update service.
        assertEquals(null, shadowOf(unchanged).getNextStartedService());
    }

    @Test
    public void locationDialogOkAsksForBothPermissions() {
        SettingsActivity s = settings();
        ((Switch) s.findViewById(R.id.autolocation)).setChecked(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(s).getLastRequestedPermission().requestedPermissions;
        // Both location permissions are requested under code 44, the code that MainActivityTest
        // answers.
        assertEquals(2, asked.length);
        assertEquals(44, shadowOf(s).getLastRequestedPermission().requestCode);
    }

    @Test
    public void menuOpensSettingsAndAboutOpensAboutWhoseButtonsCloseIt() {
        twoUpdatedCities();
        MainActivity main = launchMain();
        main.findViewById(R.id.imageMenu).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        // Settings is opened from the intent that the menu button started.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        click(s.getWindow().getDecorView(), R.id.about_button);
        Intent toAbout = shadowOf(s).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), toAbout.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog, and the dismiss listener then finishes About.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(about.isFinishing());

        // A second About from the same intent checks the positive button: it opens the store page
        // with ACTION_VIEW and still finishes the screen.
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
        assertTrue(again.isFinishing());
    }

    /** About opened with a store page that names the version, followed by a notes line. */
    private AlertDialog aboutWithStorePage(String version) throws java.io.IOException {
        // The file sits under the document root at the store page's address without its scheme:
        // host, then path and query.
        File page = new File(documents.getRoot(), "play.google.com/store/apps/details?id=com.talrarex.weatherappfree");
        page.getParentFile().mkdirs();
        // The version sits in a span after "Current Version", and the notes paragraph begins with
        // "-".
        Files.write(page.toPath(), ("<div><div>Current Version</div><span>" + version + "</span></div>"
                + "<div itemprop=\"description\"><p>-Faster updates</p></div>").getBytes());
        // Replaces the root installed by NetworkTest's @Before, so About's check reads this page.
        DocumentNetwork.install(documents.getRoot());
        Robolectric.buildActivity(AboutActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the version offer if one opened, and otherwise the about dialog
        // itself.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aboutOffersOnlyAVersionOtherThanTheInstalledOne() throws Exception {
        String newVersion = RuntimeEnvironment.getApplication().getString(R.string.new_version);
        // With "1.0" no offer appears, so the latest dialog has a title other than new_version.
        assertFalse(newVersion.equals(shadowOf(aboutWithStorePage("1.0")).getTitle().toString()));
        AlertDialog offer = aboutWithStorePage("1.1");
        assertEquals(newVersion, shadowOf(offer).getTitle().toString());
        // The message runs the version and the notes line together, which is why AboutActivity
        // appends "-" before comparing versions.
        assertEquals("1.1-Faster updates", shadowOf(offer).getMessage().toString());
    }
}
