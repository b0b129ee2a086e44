package app.util

import android.content.SharedPreferences

/**
 * Property delegate for boolean settings.
 *
 * @param key Key for the preference.
 * @param defaultValue Default value for the preference. Defaults to `false`.
 */
fun SharedPreferences.boolean(key: String? = null, defaultValue: Boolean = false): PreferenceDelegate<Boolean> = SharedPreferenceDelegate(
    this,
    key,
    defaultValue,
    SharedPreferences::getBoolean,
    SharedPreferences.Editor::putBoolean
)

/**
 * Property delegate for long settings.
 *
 * @param key Key for the preference.
 * @param defaultValue Default value for the preference. Defaults to -1.
 */
fun SharedPreferences.long(key: String? = null, defaultValue: Long = -1): PreferenceDelegate<Long> = SharedPreferenceDelegate(
    this,
    key,
    defaultValue,
    SharedPreferences::getLong,
    SharedPreferences.Editor::putLong
)
