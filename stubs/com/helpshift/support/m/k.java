// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): the key-value storage,
// kept in SharedPreferences (serializable values Base64-encoded).
package com.helpshift.support.m;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class k {
    private final SharedPreferences preferences;

    public k(Context context) {
        preferences = context.getSharedPreferences("__hs__kv_backup", Context.MODE_PRIVATE);
    }

    public void set(String key, Serializable value) {
        setSerializable(key, value);
    }

    public Object get(String key) {
        return getSerializable(key);
    }

    public void setSerializable(String key, Serializable value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            preferences.edit().remove(key).apply();
        }
    }

    public Object getSerializable(String key) {
        String encoded = preferences.getString(key, null);
        if (encoded == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }
}
