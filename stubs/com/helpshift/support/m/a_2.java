// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): the support cache over the
// key-value storage.
package com.helpshift.support.m;

import sdk.core.cache.SupportCache;

public class a_2 implements SupportCache {
    private final Object storage;

    public a_2(Object storage) {
        this.storage = storage;
    }
}
