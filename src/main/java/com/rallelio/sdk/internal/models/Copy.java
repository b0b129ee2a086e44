package com.rallelio.sdk.internal.models;

import android.content.Context;

import java.util.Map;

/*
 * Copy
 *
 * The texts the app's Button configuration overrides, by key; the SDK's own strings otherwise.
 */
public class Copy {

    private final Map<String, String> mStrings;

    public Copy(Map<String, String> strings) {
        mStrings = strings;
    }

    public CharSequence getFormattedString(Context context, String key, int defaultResId, Object... formatArgs) {
        String configured = mStrings.get(key);
        if (configured != null) {
            return String.format(configured, formatArgs);
        }
        return context.getString(defaultResId, formatArgs);
    }
}
