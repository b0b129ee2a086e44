// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): string checks.
package com.helpshift.util;

public final class i_2 {
    private i_2() {
    }

    /** Whether [input] has some non-blank text. */
    public static boolean c(String input) {
        return input != null && !input.trim().isEmpty();
    }

    /** [input] trimmed, without control characters. */
    public static String b(String input) {
        if (input == null) {
            return null;
        }
        return input.replaceAll("[\\p{Cntrl}&&[^\\n\\t]]", "").trim();
    }
}
