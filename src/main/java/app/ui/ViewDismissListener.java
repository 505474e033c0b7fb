/*
 * Click listener for a view that dismisses the dialog given at construction.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.talrarex.weatherappfree.AboutActivity;

public class ViewDismissListener implements View.OnClickListener {
    public final Dialog dialog;
        /**
         * The activity argument is not stored.
         */
        public ViewDismissListener(AboutActivity aboutActivity, Dialog dialog) {
           this.dialog=dialog;
        }
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
