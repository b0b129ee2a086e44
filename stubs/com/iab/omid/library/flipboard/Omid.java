// Stand-in for the IAB Open Measurement SDK, Flipboard partner build (OMID 1.2 API, no public artifact): activation
// checks the API version; sessions log their events with android.util.Log (no measurement vendor here).
package com.iab.omid.library.flipboard;

import android.content.Context;

public final class Omid {
    private static final String VERSION = "1.2.0-flipboard";
    private static boolean active;

    private Omid() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static boolean activateWithOmidApiVersion(String omidApiVersion, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = omidApiVersion != null && omidApiVersion.split("\\.")[0].equals(VERSION.split("\\.")[0]);
        return active;
    }

    public static boolean isActive() {
        return active;
    }
}
