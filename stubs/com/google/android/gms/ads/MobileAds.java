package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): initialising only notes the
 * app id in the log. Nothing is fetched.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i(AdView.TAG, "initialize " + appId);
    }
}
