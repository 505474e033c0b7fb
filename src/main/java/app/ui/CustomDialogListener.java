/*
 * Click handler that builds and shows a new untitled dialog from the custom_alert_dialog layout on
 * every click, over the fragment's activity. The dialog's OK button only dismisses it.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talrarex.weatherappfree.R;

public class CustomDialogListener implements View.OnClickListener {
    public final WeatherFragment fragment;

    public CustomDialogListener(WeatherFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        // The fragment must be attached here, because the dialog is built on its activity.
        final Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background define the visible
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alert_dialog);
        Button okButton = dialog.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The keyboard does not open with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set after the content view, so the dialog spans the screen width and is as tall as its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
