/*
 * Reads the stored weather and turns it into the MIUI widget's views, for the provider and for
 * this service alike. loadWeatherData copies the first row of the weather content provider into
 * the static weatherData list: the conditions key first, then the formatted temperature.
 * buildRemoteViews turns that list into the icon, the text and three click actions, so the two
 * must be called in that order. Started on its own, the service does one such refresh in onCreate
 * and then stops itself.
 */
package com.talrarex.weatherappfree.widgets.stockMiuiWidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import app.ui.AppUtils;
import com.talrarex.weatherappfree.data.HotelContract;

import com.talrarex.weatherappfree.R;

import java.util.ArrayList;

public class StockMIUIWidgetService extends Service {
	
	public Context serviceContext;

    /**
     * Static, so the provider and the service share one copy within the process; index 0 holds the
     * conditions key and index 1 the temperature text.
     */
    public static ArrayList<String> weatherData = new ArrayList<String>();

	public StockMIUIWidgetService() {
		// Refers to the service itself and is read only from onCreate on, once the framework has
		// attached the base context.
		serviceContext = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onCreate() {
        super.onCreate();

        loadWeatherData(serviceContext);
    
        RemoteViews widget = buildRemoteViews(serviceContext);
        ComponentName theWidget = new ComponentName(serviceContext, StockMIUIWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(serviceContext);
        manager.updateAppWidget(theWidget, widget);
        stopSelf();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("StockMIUIWidget", "Destroy_Service");
    }

    public static void loadWeatherData(Context context) {

        // Cleared before the query, so a failed read leaves no earlier values.
        weatherData.clear();

        Cursor cursor = context.getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);

        try {

            int column_temperature = cursor.getColumnIndex("temperature");
            int column_conditions = cursor.getColumnIndex("conditions");

            // Only the first row is read; with no rows the reads below throw and the catch pads
            // the list with blanks.
            cursor.moveToFirst();

            /**Temperature*/
            String temp = String.format("%d\u00b0", (int) Math.round(cursor.getDouble(column_temperature)));

            // Conditions go first and temperature second; for example a stored 21.6 rounds to 22
            // and becomes "22°", while -0.5 rounds up to 0 and gives "0°".
            weatherData.add(cursor.getString(column_conditions));
            weatherData.add("" + temp);
        } catch (Exception e) {

            Log.e("StockMIUIWidget", "" + e);
            // Entries a failed read left out stay empty, so buildRemoteViews still sets the
            // buttons.
            while (weatherData.size() < 2) weatherData.add("");
        } finally {
            cursor.close();
        }
    }

    public static RemoteViews buildRemoteViews(Context context){
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.stock_miuiwidget);
        Intent i = null;

        try {
            // The drawable name is "mi_" plus the conditions key, so "rain" looks up "mi_rain";
            // getIdentifier returns 0 when no such drawable exists, as with the blank key left by
            // a failed read.
            int resId = context.getResources().getIdentifier("mi_" + weatherData.get(0), "drawable", "com.talrarex.weatherappfree");
            widget.setImageViewResource(R.id.currentConditions, resId);
            widget.setTextViewText(R.id.conditions_text, AppUtils.getConditionText(context, weatherData.get(0)) + ", " + weatherData.get(1));

            Intent updateIntent = new Intent(context, UpdateStockMIUIWidgetService.class);
            // The conditions text doubles as the refresh button: tapping it starts
            // UpdateStockMIUIWidgetService.
            PendingIntent updatePending = PendingIntent.getService(context, 0, updateIntent, 0);
            widget.setOnClickPendingIntent(R.id.conditions_text, updatePending);

            i = new Intent(context, com.talrarex.weatherappfree.MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 0 /* no requestCode */, i, 0 /* no flags */);
            widget.setOnClickPendingIntent(R.id.currentConditions, pi);
            widget.setOnClickPendingIntent(R.id.temp, pi);

            // The clock button opens the stored clock app, found once and remembered
            SharedPreferences sharedPreferences = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
            // An empty stored value means no clock app is recorded yet, either on the first build
            // or after a widget deletion removed the key.
            if (sharedPreferences.getString("defClockButtonForWidget", "").equals("") || sharedPreferences.getString("defClockButtonForWidget", "") == null) {
                String packageName = AppUtils.findClockAppPackage(context.getApplicationContext());
                sharedPreferences.edit().putString("defClockButtonForWidget", packageName).apply();
            }           

            i = context.getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("defClockButtonForWidget", ""));
            // A failure creating the clock PendingIntent is caught here, so the clock area is left
            // without a click action while the other views are still returned.
            try {

                PendingIntent clockPending = PendingIntent.getActivity(context, 0 /* no requestCode */, i, 0 /* no flags */);
                widget.setOnClickPendingIntent(R.id.currentTime, clockPending);

            } catch (Exception ignored) {}
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        // After an earlier exception the layout comes back with only what was set before it, which
        // is the bare layout when weatherData is empty.
        return widget;
    }

}
