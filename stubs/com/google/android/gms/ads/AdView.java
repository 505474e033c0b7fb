// Stand-in for Google Mobile Ads' AdView (not served): a plain view that shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.talrarex.weatherappfree.R;

public class AdView extends View {
    private final String adUnitId;
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        String id = a.getString(R.styleable.AdView_adUnitId);
        a.recycle();
        adUnitId = id == null ? "" : id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Empty here; the real AdView fetches an ad and notifies its listener.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
