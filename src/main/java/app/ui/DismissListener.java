/*
 * Dialog button handler that only cancels the dialog; the activity passed to the constructor is
 * not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.talrarex.weatherappfree.SettingsActivity;

public class DismissListener implements DialogInterface.OnClickListener {
    public DismissListener(SettingsActivity settingsActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
