// Stand-in for androidx.core:core-ktx 1.0.0 (not served on Maven Central): SharedPreferences.edit { }.
@file:JvmName("SharedPreferencesKt")

package androidx.core.content

import android.annotation.SuppressLint
import android.content.SharedPreferences

/** Runs [action] on an editor of these preferences, then applies (or, with [commit], commits) it. */
@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(
    commit: Boolean = false,
    action: SharedPreferences.Editor.() -> Unit
) {
    val editor = edit()
    action(editor)
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}
