// Stand-in for Firebase core (firebase-common 16.x, not served): the default app only remembers the
// application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * initializeApp here needs no Firebase options and never returns null, whereas the real one
 * returns null when no default options are found in the resources.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultApp = new FirebaseApp(applicationContext);
            Log.i("FirebaseApp", "default FirebaseApp initialized (Firebase stand-in)");
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
