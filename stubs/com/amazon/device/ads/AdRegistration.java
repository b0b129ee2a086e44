// Stand-in for Amazon Transparent Ad Marketplace / DTB (aps-sdk 7.x-8.x API, not served): registration keeps
// the app key and MRAID settings and logs them.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class AdRegistration {
    private static AdRegistration instance;
    private static String[] mraidSupportedVersions = new String[0];
    private static MRAIDPolicy mraidPolicy = MRAIDPolicy.NONE;
    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The context is ignored in this stub, while the Amazon SDK uses it to set itself up for the
     * app.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new AdRegistration(appKey);
            Log.i("DTB", "AdRegistration with app key " + appKey + " (Amazon ads stand-in)");
        }
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidSupportedVersions = versions.clone();
        Log.i("DTB", "MRAID versions " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
        Log.i("DTB", "MRAID policy " + policy);
    }
}
