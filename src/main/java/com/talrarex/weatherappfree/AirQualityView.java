/*
 * Draws a compact air-quality badge: a rounded white outline holding a category icon and a label
 * made of the AQI number plus a localized level name. A caller stores the index as text with
 * setAir and then calls draw, which asks the view to redraw; onDraw then parses the stored value,
 * picks an icon and string from fixed AQI bands, and draws them. All sizes are multiplied by one
 * scale factor taken from the screen width.
 */
package com.talrarex.weatherappfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class AirQualityView extends View {
    private Bitmap bitmap;
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Scale factor: full size on 1080px-wide screens, reduced otherwise
    float scale = displayMetrics.widthPixels==1080?1:0.72f;
    /**
     * AQI as text, either a decimal integer or "-" for no value; it is read only inside onDraw.
     */
    private String aqi;
    /**
     * Outline paint for the rounded box; paint_text draws the label and paint_image draws the
     * icon.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint_image = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw to hold the label's measured bounds, so the box can fit the text.
     */
    private Rect bounds = new Rect();


    public AirQualityView(Context context) {
        super(context);
    }
    public AirQualityView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }
    public AirQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AirQualityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {



        // The font is loaded from assets on every draw, not cached.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/goolesans.ttf");

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3*scale);
        paint.setStyle(Paint.Style.STROKE);



        paint_text.setTextSize(35*scale);
        paint_text.setColor(Color.WHITE);
        paint_text.setTypeface(tf);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Disables density scaling so the bitmap keeps the file's pixel size until it is scaled
        // below.
        options.inScaled=false;

        try {

            int int_aqi;

            // "-" becomes 0, which lands in the lowest band; any other non-numeric text makes
            // parseInt throw, and the catch below skips the rest of the drawing.
            if(!aqi.equals("-")){
                int_aqi = Integer.parseInt(aqi);
            }else{
                int_aqi = 0;
            }




            String str = "";
            // Bands are inclusive: 0–50, 51–100, 101–150, 151–200, 201–300, 301–2500. For example,
            // 120 picks the orange factory icon and the aqi_level_101 string, giving "120 " plus
            // that string, drawn with its baseline at (70, 45)*scale.
            if(int_aqi<=50){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aqi_leaf_green, options);
                str = int_aqi + " "+getResources().getString(R.string.aqi_level_0);
                canvas.drawText(str, 70.0f * scale, 45.0f * scale, paint_text);

            }else
            if(int_aqi>= 51 && int_aqi <= 100){

                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aqi_leaf_yellow,options);
                str = int_aqi + " "+getResources().getString(R.string.aqi_level_51);
                canvas.drawText(str, 70.0f * scale, 45.0f * scale, paint_text);

            }else
                if(int_aqi>= 101 && int_aqi <= 150){

                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aqi_orange_factory,options);
                    str = int_aqi + " "+getResources().getString(R.string.aqi_level_101);
                    canvas.drawText(str, 70.0f * scale, 45.0f * scale, paint_text);

                }else
                    if(int_aqi>= 151 && int_aqi <= 200){

                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aqi_red_factory,options);
                        str = int_aqi + " "+getResources().getString(R.string.aqi_level_151);
                        canvas.drawText(str, 70.0f * scale, 45.0f * scale, paint_text);

                    }else
                        if(int_aqi>= 201 && int_aqi <= 300){

                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aqi_purple_skull,options);
                            str = int_aqi + " "+getResources().getString(R.string.aqi_level_201);
                            canvas.drawText(str, 70.0f * scale, 45.0f * scale, paint_text);

                        }else
                            if(int_aqi>= 301 && int_aqi <= 2500){

                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aqi_brown_skull,options);
                                str = int_aqi + " "+getResources().getString(R.string.aqi_level_301);
                                canvas.drawText(str, 70.0f * scale, 45.0f * scale, paint_text);

                            }

            // Measures the same string that was drawn so the box width follows the label's length.
            paint_text.getTextBounds(str, 0, str.length(), bounds);

            float textWidth = bounds.width();

            // The text starts at 70*scale, so adding 90*scale leaves about 20*scale of padding
            // after it. The style is STROKE, so drawing after the text does not cover it.
            canvas.drawRoundRect(3.0f,3.0f, 90.0f * scale + textWidth, 64f * scale, 10.0f * scale, 10.0f * scale, paint);

            // Scales the icon to 37*scale pixels, for example 26x26 when scale is 0.72.
            Bitmap icon = Bitmap.createScaledBitmap(bitmap, (int)(37*scale),(int)(37*scale), true);
            // The icon goes at (18, 15)*scale; at scale 1 it ends at x=55, left of the text start
            // at 70.
            canvas.drawBitmap(icon, 18.0f * scale, 15.0f * scale, paint_image);




        }catch (Exception e){
            // Any failure in the block above is only logged, so a partial badge may stay on
            // screen.
            e.printStackTrace();
        }


        super.onDraw(canvas);
    }

    /**
     * Only stores the value; nothing is redrawn until draw is called.
     */
    public void setAir(String aqi){
        this.aqi = aqi;



    }

    /**
     * invalidate schedules onDraw with the current aqi, and requestLayout asks for the view to be
     * measured and laid out again.
     */
    public void draw(){
        invalidate();
        requestLayout();
    }
}
