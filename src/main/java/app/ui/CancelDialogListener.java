/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package app.ui;

import android.content.DialogInterface;

import com.talrarex.weatherappfree.AboutActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
        /**
         * The activity argument is accepted but not stored or used.
         */
        public CancelDialogListener(AboutActivity activity) {
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
