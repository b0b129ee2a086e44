// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): the FAQ search types.
package com.helpshift.support;

public final class C {
    private C() {
    }

    /** The kind of FAQ search. */
    public enum a_2 {
        FULL_SEARCH, KEYWORD_SEARCH
    }
}
