package com.talrarex.weatherappfree.widgets.lightSimpleWidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import app.ui.AppUtils;
import com.talrarex.weatherappfree.data.HotelContract;

import com.talrarex.weatherappfree.MainActivity;
import com.talrarex.weatherappfree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LightSimpleWidgetService extends Service {
    public Context serviceContext = this;
    /**
     * Shared by every caller in the process; each load clears it first, so a failed load leaves it
     * short rather than holding old values.
     */
    public static ArrayList<String> weatherData = new ArrayList<>();

    public static void loadWeatherData(Context context) {

        weatherData.clear();
        Cursor c = context.getContentResolver().query(HotelContract.GuestEntry.CONTENT_URI, null, null, null, null);
        // Follows the device's 12/24-hour setting, giving for example "Mon 14:05" or "Mon 2:05 PM"
        // in an English locale.
        SimpleDateFormat sdf = DateFormat.is24HourFormat(context) ? new SimpleDateFormat("EE HH:mm") : new SimpleDateFormat("EE h:mm a");

        try {
            int temperatureIndex = c.getColumnIndex("temperature");
            int conditionsIndex = c.getColumnIndex("conditions");
            int updatedIndex = c.getColumnIndex("updated");
            int onlyCityIndex = c.getColumnIndex("onlyCity");

            c.moveToFirst();

            // Rounds to a whole degree: 3.6 gives "4°", -0.4 gives "0°" and -2.7 gives "-3°".
            String CurrentTemperature = String.format("%d°", (int) Math.round(c.getDouble(temperatureIndex)));
            // Only positive readings get a "+", so "4°" becomes "+4°" while "0°" and "-3°" stay as
            // they are.
            String plusSign = CurrentTemperature.startsWith("-") || CurrentTemperature.startsWith("0") ? "" : "+";
            String CurrentConditions = c.getString(conditionsIndex);
            // The updated column is read as epoch milliseconds, which SimpleDateFormat accepts as
            // a Number.
            String UpdatedWeather = sdf.format(c.getLong(updatedIndex));
            String location = c.getString(onlyCityIndex);

            // The order of these four adds is the index contract that buildViews relies on.
            weatherData.add(CurrentConditions);
            weatherData.add(plusSign + CurrentTemperature);
            weatherData.add(UpdatedWeather);
            weatherData.add(location);

        } catch (Exception e) {
            // A failure such as a missing column leaves weatherData holding only what was added
            // before it.
            Log.e("LightWidgWeat", "" + e);
        } finally {
            c.close();
        }

    }

    public static RemoteViews buildViews(Context context) {


        int rLayout;
        rLayout = R.layout.light_simple_widget;
        RemoteViews views = new RemoteViews(context.getPackageName(), rLayout);

        try {
            //Set weather data
            int weatherImageIdentificator = context.getResources().getIdentifier("lg_" + weatherData.get(0), "drawable", "com.talrarex.weatherappfree");
            // The icon is found by name, "lg_" plus the condition code; getIdentifier returns 0
            // when no such drawable exists.
            views.setImageViewResource(R.id.LightSimpleWidgetService_weatherCondWidg, weatherImageIdentificator);
            views.setTextViewText(R.id.LightSimpleWidgetService_currentTempWidg, weatherData.get(1));
            // The update time sits in the update button's title, which UpdateWidgetService
            // replaces with the updating text during a refresh.
            views.setTextViewText(R.id.LightSimpleWidgetService_button_update_title, weatherData.get(2));
            views.setTextViewText(R.id.LightSimpleWidgetService_alarmTimeText, weatherData.get(3));

            //Butons listener
            //update button
            Intent update_widget_service = new Intent(context, UpdateWidgetService.class);
            // Tapping the update button starts UpdateWidgetService, which shows the updating text
            // and starts UpdateService.
            PendingIntent pendingIntentTap = PendingIntent.getService(context, 0, update_widget_service, 0);
            views.setOnClickPendingIntent(R.id.LightSimpleWidgetService_button_update, pendingIntentTap);

            //main
            Intent weatherAppLaunch = new Intent(context, MainActivity.class);
            weatherAppLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 0, weatherAppLaunch, 0);
            // Tapping the condition image opens MainActivity; FLAG_ACTIVITY_CLEAR_TOP reuses a
            // running instance by finishing the activities above it.
            views.setOnClickPendingIntent(R.id.LightSimpleWidgetService_weatherCondWidg, pi);

            //clock
            SharedPreferences timeButpref = context.getSharedPreferences("defClockButtonForWidget", Context.MODE_PRIVATE);
            // The clock app package is resolved once and cached; later builds reuse it until a
            // widget deletion removes the key.
            if (timeButpref.getString("defClockButtonForWidget", "").equals("") || timeButpref.getString("defClockButtonForWidget", "") == null) {
                timeButpref.edit().putString("defClockButtonForWidget", AppUtils.findClockAppPackage(context.getApplicationContext())).apply();
            }

            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(timeButpref.getString("defClockButtonForWidget", ""));

            try {
                // A failure here is swallowed so that only the clock area goes without a tap
                // action; everything set before it is still returned.
                PendingIntent lPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
                views.setOnClickPendingIntent(R.id.LightSimpleWidgetService_firstPart, lPendingIntent);
            } catch (Exception innerE) {
            }


        } catch (Exception e) {
            // Reached when weatherData has fewer than four entries; the returned views then carry
            // no data and no tap actions.
            e.printStackTrace();
        }
        return views;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Works from stored data only; stopSelf ends the service as soon as the widget has been
        // updated.
        loadWeatherData(serviceContext);
        //update UI data
        RemoteViews views = buildViews(serviceContext);
        ComponentName theWidget = new ComponentName(serviceContext, LightSimpleWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(serviceContext);
        manager.updateAppWidget(theWidget, views);
        stopSelf();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("LightWidgWeat", "Destroy_Service");
    }
}
