// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): the FAQ index message codes.
package com.helpshift.support.c;

public final class a_2 {
    /** The index did not change. */
    public static final int c = 3;

    private a_2() {
    }
}
