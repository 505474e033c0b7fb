/*
 * Builds an about dialog from the installed version name, then runs a version check whose result
 * may open a second dialog that links to the store page. Dismissing the about dialog by any route
 * finishes the activity, so either button also closes the screen. The check's answer arrives in
 * onPostExecute, where it is compared with the currentVersion that onCreate read earlier.
 */
package com.talrarex.weatherappfree;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AboutMarketListener;
import app.ui.CancelDialogListener;
import app.ui.CloseDialogListener;
import app.ui.VersionCheckTask;
import app.ui.ViewDismissListener;

/**
 * Shows the app's version with a link to its store page, and offers the update when the store
 * page names a newer version. Closing the dialog closes the screen.
 */
public class AboutActivity extends AppCompatActivity {
    public String currentVersion = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the package lookup fails, the exception is only printed and currentVersion keeps
            // its initial value.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionText = new TextView(this);
        versionText.setPadding(48, 24, 48, 0);
        versionText.setText(currentVersion);
        AlertDialog about = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(R.string.app_name)
                .setView(versionText)
                .setPositiveButton(R.string.rate, new AboutMarketListener(this))
                .setNegativeButton(R.string.close, new CloseDialogListener(this))
                .create();
        versionText.setOnClickListener(new ViewDismissListener(this, about));
        // No content view is set, so without finishing on dismiss the activity would stay open
        // showing nothing.
        about.setOnDismissListener(dialog -> finish());
        about.show();

        new VersionCheckTask() {
            // Appending "-" to both sides makes this a whole-version match. "1.1-Faster updates-"
            // does not start with "1.0-", so 1.1 is offered, and "1.10-" cannot falsely match
            // "1.1-". The isFinishing check keeps the offer from opening on a screen that is
            // already closing.
            @Override
            public void onPostExecute(Object newVersion) {
                // The page's text is the version it names, then note lines that start with "-".
                if (newVersion != null && !(newVersion + "-").startsWith(currentVersion + "-") && !isFinishing()) {
                    new AlertDialog.Builder(AboutActivity.this, R.style.AlertDialog)
                            .setTitle(R.string.new_version)
                            .setMessage(newVersion.toString())
                            .setPositiveButton(R.string.rate, new AboutMarketListener(AboutActivity.this))
                            .setNegativeButton(R.string.close, new CancelDialogListener(AboutActivity.this))
                            .show();
                }
            }
        }.execute(new String[0]);
    }
}
