package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner (an ad service, not rebuilt here): loading an ad shows
 * a plain grey banner space and notes it in the log under the tag "Ads". Nothing is fetched.
 */
public class AdView extends TextView {
    static final String TAG = "Ads";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
        setText("Ad");
        Log.i(TAG, "banner loaded");
    }
}
