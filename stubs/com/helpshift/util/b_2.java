// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): device and app facts,
// permission check, notify and toast.
package com.helpshift.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

public final class b_2 {
    private b_2() {
    }

    /** The device id. */
    public static String b(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app id (package name). */
    public static String a(Context context) {
        return context.getPackageName();
    }

    /** Whether [permission] is granted. */
    public static boolean a(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The context to build UI with. */
    public static Context c(Context context) {
        return context;
    }

    /** Shows [notification] under the tag [tag]. */
    public static void a(Context context, String tag, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(tag, 1, notification);
        }
    }

    /** Shows a toast. */
    public static void a(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
