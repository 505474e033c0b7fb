/*
 * Draws a night arc spanning 114° from 213° and places a marker at the current time's position
 * between the night's start and end. Callers set the time, the zone used to format it, and HH:mm
 * start and end strings, then call refresh. The outline, end caps and gradient fill are drawn
 * first. The marker math runs in a try, so bad input only drops the marker.
 */
package com.talrarex.weatherappfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class NightView extends View {

    public DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * Also used as fallbacks in onDraw, replacing empty values or values starting with "-".
     */
    public String startTime = "21:00";
    public String endTime = "05:00";
    /**
     * Moment to mark, in epoch milliseconds, formatted to HH:mm in timeZone.
     */
    public long time;
    public String timeZone = "";
    public final float dpToPx(float dp) {
        return dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    public void refresh() {
        invalidate();
        requestLayout();
    }

    public NightView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paintWhite = new Paint();
        Paint paintYellow = new Paint();
        RectF arc = new RectF();
        RectF arc2 = new RectF();

        paintWhite.setAntiAlias(true);
        paintYellow.setAntiAlias(true);

        paintWhite.setStrokeWidth(2);
        paintWhite.setStyle(Paint.Style.STROKE);
        paintWhite.setColor(getResources().getColor(R.color.scrollBackground));


        // Oval bounds use the display width, not the view's own width, so the arc assumes a view
        // about as wide as the screen.
        arc.set(dpToPx(-.75f), dpToPx(22), displayMetrics.widthPixels - dpToPx(16), dpToPx(252));

        // Outline runs clockwise from 213° to 327°, across the top of the oval.
        canvas.drawArc(arc, 213, 114, false, paintWhite);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(getResources().getColor(R.color.scrollBackground));
        p.setStrokeCap(Paint.Cap.ROUND);

        p.setStrokeWidth(dpToPx(6));

        // A near-zero sweep with round caps and a 6 dp stroke draws a dot at each end of the arc.
        canvas.drawArc(arc, 213, .03f, false, p);

        canvas.drawArc(arc, 327, .03f, false, p);
        paintWhite.setStyle(Paint.Style.FILL);

        int colors[] =  {getResources().getColor(R.color.sunriseGradientTop), getResources().getColor(R.color.sunriseGradientBottom)};
        // Vertical gradient over the top 75 dp; CLAMP keeps the bottom color below that.
        Shader gradient = new LinearGradient(0f, 0f, 0f, dpToPx(75), colors,
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP);
        paintWhite.setShader(gradient);

        // Fill style without the center fills the area between the arc and its chord.
        canvas.drawArc(arc, 213, 114, false, paintWhite);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // An unrecognised zone id gives GMT, per TimeZone.getTimeZone.
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        String timeString = dateFormat.format(time);
        String[] tnow = timeString.split(":");

        String startT = startTime, endT = endTime;

        int start[] = new int[2];
        int end[] = new int[2];
        int now[] = new int[2];
        try {
            startT = startT.equals("") ||
                    startT.startsWith("-") ?
                    "21:00" : startT;

            endT = endT.equals("") ||
                    endT.startsWith("-") ?
                    "05:00" : endT;

            String[] tstart = startT.split(":");
            String[] tend = endT.split(":");

            // A later start than end means the night crosses midnight
            boolean to24 = Integer.parseInt(tstart[0] + tstart[1]) > Integer.parseInt(tend[0] + tend[1]);
            int x = to24 ? 24 : 0;

            // The end also gets 24 h added when the night crosses midnight, e.g. 05:00 becomes
            // 1740 minutes.
            end[0] = (x + Integer.parseInt(tend[0])) * 60;
            end[1] = Integer.parseInt(tend[1]);

            // When the night crosses midnight, hours before the end hour get 24 h added, e.g. 02:30
            // with end 05:00 gives 1590 minutes.
            now[0] = ((to24 && Integer.parseInt(tnow[0]) < Integer.parseInt(tend[0]) ? 24 : 0) + Integer.parseInt(tnow[0])) * 60;
            now[1] = Integer.parseInt(tnow[1]);

            start[0] = Integer.parseInt(tstart[0]) * 60;
            start[1] = Integer.parseInt(tstart[1]);

            float nowMinutes = now[0] + now[1];
            float endMinutes = end[0] + end[1];
            float startMinutes = start[0] + start[1];

            float nightMinutes = endMinutes - startMinutes;
            // Maps the minutes left until the end onto the 114° sweep. Example: start 21:00, end
            // 05:00, now 01:00 give 1260, 1740 and 1500 minutes; 114 - 240/(480/114) = 57, so the
            // marker sits at 270°, the top.
            float markerOffset = 114 - (endMinutes - nowMinutes) / (nightMinutes / 114);

            int markerAngle = (int) markerOffset + 213;

            // Moon-colored marker only for the sm_mi_ icon set.
            String weatherIconPref = getContext().getSharedPreferences("weatherIcon", Context.MODE_PRIVATE).getString("weatherIcon", "sm_");
            paintYellow.setColor(weatherIconPref.equals("sm_mi_") ? getResources().getColor(R.color.miIconsMoonColor) :  getResources().getColor(R.color.scrollBackground));

            paintYellow.setStrokeWidth(dpToPx(23));
            paintYellow.setStrokeCap(Paint.Cap.ROUND);
            paintYellow.setStyle(Paint.Style.STROKE);

            arc2.set(dpToPx(-.75f), dpToPx(22), displayMetrics.widthPixels - dpToPx(16), dpToPx(252));

            // Times outside the night give an offset beyond 0 to 114 and park the marker at the
            // start. Equal start and end make nightMinutes 0, so the float result is infinite or
            // NaN and also lands there.
            if (markerOffset >= 0 && markerOffset <= 114)
                canvas.drawArc(arc2, markerAngle, .03f, false, paintYellow);
            else
                canvas.drawArc(arc2, 213, .03f, false, paintYellow);

        } catch (Exception e) {
            Log.e("NightView", ""+e);
        }

        super.onDraw(canvas);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
