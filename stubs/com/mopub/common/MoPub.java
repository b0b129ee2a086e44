// Stand-in for the MoPub SDK (com.mopub:mopub-sdk 5.x, not served): no mediation here; initialising records the
// configuration, logs it and tells the listener on the main thread.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPub {
    private static boolean initialized;

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, final SdkInitializationListener listener) {
        initialized = true;
        Log.i("MoPub", "initialized with ad unit " + sdkConfiguration.getAdUnitId() + " (MoPub stand-in)");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationFinished();
                }
            });
        }
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
