/*
 * For whatever broadcast it is registered for, it tells content observers that the data at
 * AppUtils.WEATHER_URI changed, so their change callbacks run. Null context or resolver and any
 * exception are ignored.
 */
package com.talrarex.weatherappfree.data;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import app.ui.AppUtils;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    resolver.notifyChange(AppUtils.WEATHER_URI, null);
                }
            }
        } catch (Exception ignored) {}
    }
}
