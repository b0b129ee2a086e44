package flipboard.service

import android.content.SharedPreferences

/**
 * The app-wide preferences, for code that has no [FlipboardManager] at hand: the same store as
 * [FlipboardManager.prefs].
 */
object SharedPrefsHolder {
    @JvmStatic
    val globalSharedPrefs: SharedPreferences
        get() = FlipboardManager.instance.prefs

    @JvmStatic
    val globalSharedPrefs2: SharedPreferences
        get() = globalSharedPrefs

    @JvmStatic
    val globalPrefs: SharedPreferences
        get() = globalSharedPrefs

    @JvmStatic
    fun getSharedPreferences(): SharedPreferences = globalSharedPrefs
}

/** [SharedPrefsHolder.globalSharedPrefs] for Kotlin code that imports it directly. */
val globalSharedPrefs: SharedPreferences
    get() = SharedPrefsHolder.globalSharedPrefs
