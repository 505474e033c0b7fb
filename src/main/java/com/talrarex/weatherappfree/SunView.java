/*
 * Draws a sunrise-to-sunset arc across the screen width and places a sun dot on it for the current
 * time. Callers pass sunrise, sunset, current time and time zone through the setters, then call
 * refresh so that onDraw repaints. onDraw turns all three times into minutes since midnight and
 * maps them onto the arc's 114-degree sweep. Any exception while drawing is logged, and the frame
 * is left partly drawn.
 */
package com.talrarex.weatherappfree;

import android.content.Context;
import android.content.SharedPreferences;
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

public class SunView extends View {

    /**
     * Both hold clock times packed as HHmm integers, for example 630 for 06:30. onDraw splits them
     * with /100 and %100.
     */
    public int sunset, sunrise;
    public DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    public long currentTime;
    public String timeZone = "";


    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate schedules onDraw with the latest values, and requestLayout also asks for a new
     * measure and layout pass.
     */
    public void refresh() {
        invalidate();
        requestLayout();
    }
    /**
     * Scales by densityDpi over the 160 dpi baseline: on a 480 dpi screen, 22 dp becomes 22 * 3 =
     * 66 px.
     */
    public final float dpToPx(float dp){
        return (dp * (displayMetrics.densityDpi / 160f));
    }

    public void setCurrent(long current) {
        this.currentTime = current;
    }

    public void setSunrise(int sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(int sunset) {
        this.sunset = sunset;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void onDraw(Canvas canvas) {

        try {

        float bar_y = dpToPx(22);
        float bar_x = dpToPx(-0.75f);
        float distance_from_right_border = dpToPx(16);
        float bar_bottom = dpToPx(252);
        float width_of_bar = dpToPx(23);
        Paint arc_paint = new Paint();
        Paint dot_paint = new Paint();
        RectF bar = new RectF();
        RectF dot_rect = new RectF();

        arc_paint.setAntiAlias(true);
        dot_paint.setAntiAlias(true);

        arc_paint.setStrokeWidth(2);
        arc_paint.setStyle(Paint.Style.STROKE);

        arc_paint.setColor(getResources().getColor(R.color.scrollBackground));
        float left = bar_x;
        float top = bar_y;
        // The bounding box is sized from the display, not from the view's measured width, and ends
        // 16 dp short of the right screen edge.
        float right = displayMetrics.widthPixels - distance_from_right_border;
        float bottom = bar_bottom;
        // Android measures angles clockwise from 3 o'clock, so the arc runs from 213 to 213 + 114
        // = 327 degrees and passes 270 at its top.
        float sweepAngle = 114;
        float startAngle = 213;

        bar.set(left, top, right, bottom);
        canvas.drawArc(bar, startAngle, sweepAngle, false, arc_paint);

        Paint arc_paint2 =new Paint();
        arc_paint2.setAntiAlias(true);
        arc_paint2.setStyle(Paint.Style.STROKE);
        arc_paint2.setColor(getResources().getColor(R.color.scrollBackground));


        arc_paint2.setStrokeCap(Paint.Cap.ROUND);
        arc_paint2.setStrokeWidth(dpToPx(6));
        // A 0.03-degree sweep with a round cap and a 6 dp stroke renders as a small round dot, so
        // these two calls mark the arc's ends at 213 and 327.
        canvas.drawArc(bar, startAngle, 0.03f, false, arc_paint2);
        canvas.drawArc(bar, 327, 0.03f, false,arc_paint2);


        // With FILL and useCenter false, the same arc call fills the area between the curve and
        // its chord.
        arc_paint.setStyle(Paint.Style.FILL);


        // The gradient runs from y = 0 to 75 dp, and CLAMP keeps the bottom colour below that.
        arc_paint.setShader(new LinearGradient(0, 0, 0, dpToPx(75),
                new int[]{
                        getResources().getColor(R.color.sunriseGradientTop),
                        getResources().getColor(R.color.sunriseGradientBottom),

                },
                new float[]{0, 1}, Shader.TileMode.CLAMP));


        canvas.drawArc(bar, startAngle, sweepAngle, false, arc_paint);

        // Formats as HHmm so the time becomes a number like 1430, like sunrise and sunset; all
        // three are then counted in minutes since midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

        // position of the sun on the arc: 0 at sunrise, 114 at sunset
        int hhmm = Integer.parseInt(dateFormat.format(currentTime));
        // Integer division comes first, so 1430 gives 14 * 60 + 30 = 870 minutes.
        float now = hhmm / 100 * 60 + hhmm % 100;
        int riseMinutes = sunrise / 100 * 60 + sunrise % 100, setMinutes = sunset / 100 * 60 + sunset % 100;
        // Minutes per degree. With sunrise 06:00, sunset 18:00 and a sweep of 114, that is about
        // 6.3.
        float deltaSet = (setMinutes - riseMinutes) / sweepAngle;
        // Counts back from sunset. With sunrise 06:00 (360), sunset 18:00 (1080) and now 12:00
        // (720), the result is 114 - 360 / 6.32 ≈ 57. Before sunrise the result is negative, and
        // after sunset it is above 114.
        float dayAngle = sweepAngle - (setMinutes - now) / deltaSet;

        // The cast drops the fraction, so 57 + 213 = 270 puts the dot at the top of the arc.
        int startAngleDot = (int) dayAngle + 213;
            SharedPreferences weatherIcon = getContext().getSharedPreferences("weatherIcon", Context.MODE_PRIVATE);
            // A stored icon-set value of "sm_mi_" selects a different sun colour. A missing value
            // falls back to "sm_", which gives the default yellow.
            if (weatherIcon.getString("weatherIcon","sm_").equals("sm_mi_")) {
                dot_paint.setColor(getResources().getColor(R.color.miIconsSunColor));
            }else
                dot_paint.setColor(getResources().getColor(R.color.yellow_sun));
        // A round-capped stroke 23 dp wide turns the near-zero sweep below into a sun disc.
        dot_paint.setStrokeWidth(width_of_bar);
            dot_paint.setStrokeCap(Paint.Cap.ROUND);
            dot_paint.setStyle(Paint.Style.STROKE);
            dot_rect.set(left, top, right, bottom);
            // Before sunrise and after sunset, the sun is parked at the 327-degree end of the arc.
            if(dayAngle >= 0f && dayAngle <= sweepAngle){
                canvas.drawArc(dot_rect, startAngleDot, 0.03f, false, dot_paint);
            }else
                canvas.drawArc(dot_rect, 327, 0.03f, false, dot_paint);
        } catch (Exception e) {Log.e("SunView",""+e);}
    }
}
