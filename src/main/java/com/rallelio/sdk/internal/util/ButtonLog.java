package com.rallelio.sdk.internal.util;

import android.util.Log;

/*
 * ButtonLog
 *
 * The SDK's log: warnings, info, and lines meant to be seen by the app developer.
 */
public final class ButtonLog {

    private static final String TAG = "ButtonSDK";

    private ButtonLog() {}

    public static void warn(String tag, String message) {
        Log.w(TAG, tag + ": " + message);
    }

    public static void warnFormat(String tag, String format, Object... args) {
        warn(tag, String.format(format, args));
    }

    public static void infoFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void visibleFormat(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
