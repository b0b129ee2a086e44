// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): menu item compatibility.
package com.helpshift.views;

import android.view.MenuItem;

public final class b_2 {
    private b_2() {
    }

    /** Whether the action view of [menuItem] is expanded. */
    public static boolean d(MenuItem menuItem) {
        return menuItem != null && menuItem.isActionViewExpanded();
    }
}
