// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): attachment files.
package com.helpshift.support.n;

import java.io.File;
import java.io.IOException;

import sdk.core.attachments.model.FaqHelpfulness;

public final class b_2 {
    private b_2() {
    }

    /** The full path of attachment [filename] under [path], or null when there is none. */
    public static String b(String filename, String path) throws IOException {
        if (filename == null) {
            return null;
        }
        File file = path != null ? new File(path, filename) : new File(filename);
        return file.isFile() ? file.getCanonicalPath() : null;
    }

    /** Checks that the attachment of [result] is a readable file before it is kept for [id]. */
    public static void a(FaqHelpfulness result, String id) throws IOException {
        if (result == null || result.filePath == null || !new File(result.filePath).canRead()) {
            throw new IOException("attachment for " + id + " is not a readable file");
        }
    }
}
