/*
 * Draws a 24-hour temperature chart: one point per hour on a fixed 60 dp grid, a line from each
 * point toward the next hour's value, a dashed drop from the top edge to each point, and hour and
 * degree labels. Callers supply temperatures, the next-hour values in rightArr, hour strings and a
 * vertical shift through the setters, then call refresh. onDraw sets up every paint on each pass
 * and converts all dp positions with dpToPx.
 */
package com.talrarex.weatherappfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.ui.WeatherApi;

public class HourlyTemperatureView extends View {

    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pathPaint;
    public Paint innerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint leftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Right-hand end value for each segment; rightArr[k] pairs with hourlyTempInt[k].
     */
    public int[]rightArr=new int[24];

    public DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    public String[] hourlyTime = new String[24];
    public int[] hourlyTempInt = new int[24];
    /**
     * Vertical shift in dp added to every point and value label, moving the whole curve up or
     * down.
     */
    public double sum;

    public Typeface typeface;

    public Path path;

    public HourlyTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate schedules a redraw; requestLayout also re-measures the view.
     */
    public void refresh() {
        invalidate();
        requestLayout();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. Example: at 480 dpi, 10 dp becomes 30 px.
     */
    public final float dpToPx(float dp) {
        return dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        linePaint.setColor(getResources().getColor(R.color.colorWhiborder));
        leftTextPaint.setColor(getResources().getColor(R.color.scrollBackground));
        labelPaint.setColor(getResources().getColor(R.color.scrollBackground));
        innerDotPaint.setColor(getResources().getColor(R.color.scrollBackground));
        bigTextPaint.setColor(getResources().getColor(R.color.scrollBackground));
        hourTextPaint.setColor(getResources().getColor(R.color.scrollBackground));
        valueTextPaint.setColor(getResources().getColor(R.color.scrollBackground));

        linePaint.setStrokeWidth(2.0f);

        // getFont needs API 26. Because the test is > 26, API 26 itself takes the ResourcesCompat
        // path.
        if (Build.VERSION.SDK_INT > 26) {
            typeface = getResources().getFont(R.font.goolesans_r);
        } else
            typeface = ResourcesCompat.getFont(getContext(),R.font.goolesans_r);
        leftTextPaint.setTypeface(typeface);
        labelPaint.setTypeface(typeface);
        innerDotPaint.setTypeface(typeface);
        bigTextPaint.setTypeface(typeface);
        hourTextPaint.setTypeface(typeface);
        valueTextPaint.setTypeface(typeface);

        leftTextPaint.setTextSize(dpToPx(11.25f));
        labelPaint.setTextSize(dpToPx(10.0f));
        innerDotPaint.setTextSize(dpToPx(13.2f));
        bigTextPaint.setTextSize(dpToPx(32.0f));
        hourTextPaint.setTextSize(dpToPx(13.2f));
        valueTextPaint.setTextSize(dpToPx(14));

        linePaint.setTextAlign(Paint.Align.CENTER);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        innerDotPaint.setTextAlign(Paint.Align.CENTER);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);
        hourTextPaint.setTextAlign(Paint.Align.RIGHT);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);

        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.colorWhiborder));
        pathPaint.setStrokeWidth(2f);
        pathPaint.setStyle(Paint.Style.STROKE);

        this.path = new Path();

        float[] intervals = new float[]{10.0f, 5.0f};
        float phase = 0;

        DashPathEffect dashPathEffect = new DashPathEffect(intervals, phase);
        pathPaint.setPathEffect(dashPathEffect);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inScaled = false;

        // hours_views
        final float[] hoursViews = new float[] {
            22.5f, 82.5f, 142.5f, 202.5f, 262.5f, 322.5f, 382.5f, 442.5f, 502.5f,
            562.5f, 622.5f, 682.5f, 742.5f, 802.5f, 862.5f, 922.5f, 982.5f, 1042.5f,
            1102.5f, 1162.5f, 1222.5f, 1282.5f, 1342.5f, 1402.5f, 1462.5f
        };

        // hours_views_after
        final float[] hoursViewsAfter = new float[] {
            82.5f, 142.5f, 202.5f, 262.5f, 322.5f, 382.5f, 442.5f, 502.5f, 562.5f,
            622.5f, 682.5f, 742.5f, 802.5f, 862.5f, 922.5f, 982.5f, 1042.5f, 1102.5f,
            1162.5f, 1222.5f, 1282.5f, 1342.5f, 1402.5f, 1402.5f
        };

        try {
            // Loops over hourlyTempInt's length; more than 24 entries, or a shorter rightArr or
            // hourlyTime, throw out of bounds, the catch logs it and the dashed path is then not
            // drawn.
            for (int k = 0; k < hourlyTempInt.length; k++) {
                path.moveTo(dpToPx(hoursViews[k]), dpToPx(16.87f));
                // Each degree raises a point by 1.5 dp from a 118.12 dp baseline. Example: 20°
                // with sum 0 sits at 88.12 dp.
                path.lineTo(dpToPx(hoursViews[k]), dpToPx((118.12f - hourlyTempInt[k] * 1.5f) + (float) sum));
                canvas.drawLine(
                        dpToPx(hoursViews[k]),
                        dpToPx((118.12f - hourlyTempInt[k] * 1.5f) + (float) sum),
                        dpToPx(hoursViewsAfter[k]),
                        dpToPx((118.12f - rightArr[k] * 1.5f) + (float) sum),
                        linePaint
                );
                canvas.drawCircle(
                        dpToPx(hoursViews[k]),
                        dpToPx((118.12f - hourlyTempInt[k] * 1.5f) + (float) sum),
                        dpToPx(5f),
                        linePaint
                );
                canvas.drawCircle(
                        dpToPx(hoursViews[k]),
                        dpToPx((118.12f - hourlyTempInt[k] * 1.5f) + (float) sum),
                        dpToPx(2.25f),
                        innerDotPaint
                );
                // Hour label is right-aligned to end 19 dp right of its point, near the top edge;
                // devices in 12-hour mode get the converted form.
                canvas.drawText(
                        DateFormat.is24HourFormat(getContext())
                                ? hourlyTime[k] + ":" + "00"
                                : WeatherApi.convertTimeFormat(hourlyTime[k] + ":" + "00"),
                        dpToPx(hoursViews[k]) + dpToPx(19),
                        dpToPx(15.0f),
                        hourTextPaint
                );
                // Degree label baseline sits 24.75 dp below its point, e.g. 112.87 dp for 20°.
                canvas.drawText(
                        hourlyTempInt[k] + "°",
                        dpToPx(hoursViews[k]),
                        dpToPx((142.87f - hourlyTempInt[k] * 1.5f) + (float) sum),
                        valueTextPaint
                );
            }
            // All dashed drops are stroked in one pass after the loop.
            canvas.drawPath(path, pathPaint);
        } catch (Exception e) {
            Log.e("HourlyTemperatureView","vashe huynya " + e);
        }
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    /**
     * Keeps the caller's array rather than a copy, so later changes to it show on the next draw.
     */
    public void setHourlyTemp(int[] hourlyTempInt) {
        this.hourlyTempInt = hourlyTempInt;
    }

    public void setHourlyTime(String[] hourlyTime) {
        this.hourlyTime = hourlyTime;
    }
    public void setRightArr(int arr[]) {
        this.rightArr = arr;
    }
}
