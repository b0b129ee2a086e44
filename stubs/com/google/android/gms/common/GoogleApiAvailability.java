// Stand-in for Google Play Services base (play-services-base 16.x, not served): the stand-ins of the Play Services
// APIs are present, so services count as available (0 = SUCCESS); sign-in through them answers cancelled.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
