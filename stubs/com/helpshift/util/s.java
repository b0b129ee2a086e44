// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): file checks.
package com.helpshift.util;

import java.io.File;

public final class s {
    private s() {
    }

    /** Whether [path] is a non-empty, readable file. */
    public static boolean a(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /** Called after a file is saved with a mode ([mode]); its role in the SDK is not known, so nothing is done. */
    public static void b(String path, int mode) {
    }
}
