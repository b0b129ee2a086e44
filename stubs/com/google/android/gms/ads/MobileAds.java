// Stand-in for Google Play Services Ads / DFP (play-services-ads 17.x, not served): no ad server here, so initialising only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("Ads", "MobileAds.initialize (Play Services ads stand-in)");
    }

    public static void openDebugMenu(Context context, String adUnitId) {
        Log.i("Ads", "MobileAds.openDebugMenu " + adUnitId + ": no debug menu in the Play Services ads stand-in");
    }
}
