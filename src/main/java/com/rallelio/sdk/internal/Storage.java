/*
 * Persists the Button application id in a private SharedPreferences file; getApplicationId returns
 * null until one has been stored.
 */
package com.rallelio.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Storage
 *
 * What the SDK keeps between launches.
 */
public class Storage {

    private static final String KEY_APPLICATION_ID = "application_id";

    private final SharedPreferences preferences;

    Storage(Context context) {
        preferences = context.getSharedPreferences("com.rallelio.sdk", Context.MODE_PRIVATE);
    }

    public String getApplicationId() {
        return preferences.getString(KEY_APPLICATION_ID, null);
    }

    void setApplicationId(String applicationId) {
        // apply writes to disk in the background but updates the in-memory values at once, so an
        // immediate read sees the new id.
        preferences.edit().putString(KEY_APPLICATION_ID, applicationId).apply();
    }
}
