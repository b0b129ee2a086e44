/*
 * Writes the manager's internal errors to the Android error log under one tag.
 */
package com.facebook.ads.manager.util.reporting;

import android.util.Log;

import com.facebook.ads.manager.common.AdInternalError;

/*
 * Reports the manager's internal errors.
 */
public final class AdLog {

    private static final String TAG = "FBAudienceNetwork";

    private AdLog() {}

    public static void logError(AdInternalError error, String placementId) {
        // The text comes from AdInternalError.toString, e.g. "[p1] NO_FILL (1001): text".
        Log.e(TAG, "[" + placementId + "] " + error);
    }
}
