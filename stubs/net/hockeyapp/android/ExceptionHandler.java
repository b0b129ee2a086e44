// Stand-in for HockeyApp (net.hockeyapp.android:HockeySDK 5.x, which needs its crash upload server): a saved
// exception is logged with android.util.Log, with the listener's description.
package net.hockeyapp.android;

import android.util.Log;

public class ExceptionHandler {
    private ExceptionHandler() {
    }

    public static void saveException(Throwable exception, Thread thread, CrashManagerListener listener) {
        String description = listener != null ? listener.getDescription() : null;
        Log.e("HockeyApp", "exception on thread " + (thread != null ? thread.getName() : "?")
                + (description != null ? "\n" + description : ""), exception);
    }
}
