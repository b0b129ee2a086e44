// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): the logger.
package com.helpshift.util;

import android.util.Log;

public final class o {
    private o() {
    }

    public static void a(String tag, String message, Throwable throwable) {
        Log.w("Helpshift_" + tag, message, throwable);
    }

    public static void a(float serverTimeDelta) {
        Log.d("Helpshift", "server time delta " + serverTimeDelta);
    }
}
