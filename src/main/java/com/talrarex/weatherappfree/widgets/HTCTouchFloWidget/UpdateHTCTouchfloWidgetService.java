/*
 * Handles the widget's refresh tap. It shows an "updating" label on every widget instance and
 * starts UpdateServiceAtStart. It then stays alive until a local "UpdateWeatherData" broadcast
 * arrives, stops itself, and sets the "HTCTouchFlo" flag to 1. The receiver is registered in
 * onCreate and removed in onDestroy, so it lives as long as the service.
 */
package com.talrarex.weatherappfree.widgets.HTCTouchFloWidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrarex.weatherappfree.R;
import com.talrarex.weatherappfree.UpdateServiceAtStart;

public class UpdateHTCTouchfloWidgetService extends Service {
    public Context context = this;
    public LocalBroadcastManager localBroadcastManager;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateWeatherData");
        // Registered before the update is started, so a receiver is in place when the completion
        // broadcast is sent.
        localBroadcastManager.registerReceiver(updateReceiver, intentFilter);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.htctouch_flo_widget);
            remoteViews.setTextViewText(R.id.update_title, getResources().getString(R.string.updating));
            Intent startIntent = new Intent(context, UpdateServiceAtStart.class);
            context.startService(startIntent);
            Log.e("HTCTouchfloWidget", "HTCTouchfloWidget");
            ComponentName thisWidget = new ComponentName(context, HTCTouchFloWidget.class);
            // Only the status text changes; the rest of the widget stays.
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget), remoteViews);
    }

    /**
     * Local broadcasts come only from inside this app's process.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UpdateWeatherData")){
                // Stopping triggers onDestroy, which unregisters this receiver.
                stopSelf();
                context.getSharedPreferences("HTCTouchFlo", Context.MODE_PRIVATE).edit().putInt("HTCTouchFlo",1).apply();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }
}
