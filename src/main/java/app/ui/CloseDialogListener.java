/*
 * Dialog button listener that dismisses the dialog it was clicked in and does nothing else.
 */
package app.ui;

import android.content.DialogInterface;

import com.talrarex.weatherappfree.AboutActivity;

public class CloseDialogListener implements DialogInterface.OnClickListener {
        /**
         * The activity argument is ignored.
         */
        public CloseDialogListener(AboutActivity activity) {
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
