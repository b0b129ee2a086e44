package com.facebook.ads.manager.util.debug;

import android.util.Log;

/*
 * Debug log of the ad requests, per placement.
 */
public final class AdLogger {

    private static final String TAG = "FBAudienceNetwork";

    private AdLogger() {}

    public static void log(String placementId, String message) {
        Log.d(TAG, "[" + placementId + "] " + message);
    }
}
