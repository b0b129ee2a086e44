// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): the analytics source.
package com.helpshift.support;

public final class G {
    private static final G INSTANCE = new G();

    private G() {
    }

    public static G a() {
        return INSTANCE;
    }
}
