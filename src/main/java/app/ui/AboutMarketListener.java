/*
 * On a dialog button click, this listener decodes a Base64-encoded URI, opens it with an
 * ACTION_VIEW intent from the about screen, and then dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.talrarex.weatherappfree.AboutActivity;

public class AboutMarketListener implements DialogInterface.OnClickListener {
      public final AboutActivity activity;
        public AboutMarketListener(AboutActivity activity) {
            this.activity=activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String marketUri = new String(Base64.decode("bWFya2V0Oi8vZGV0YWlscz9pZD1jb20uYjNhY29jLndlYXRoZXJhcHBmcmVl", Base64.DEFAULT));
            // If no installed app handles the URI, startActivity throws and the dismiss call below
            // is not reached.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
            dialog.dismiss();}
    }
