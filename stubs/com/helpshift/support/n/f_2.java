// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): told that the FAQ index was rebuilt.
package com.helpshift.support.n;

import android.util.Log;

public final class f_2 {
    private f_2() {
    }

    public static void b() {
        Log.d("Helpshift", "FAQ index updated");
    }
}
