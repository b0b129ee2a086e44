/*
 * Reads a stored locale override and a content guide locale from shared preferences, and applies
 * the override by returning a Context whose configuration uses that locale.
 */
package flipboard.app

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration

import flipboard.service.SharedPrefsHolder

import java.util.Locale

object LocaleHelper {

    private const val localeKey = "locale_override"
    private const val guideLocaleKey = "content_guide_locale"

    @JvmStatic
    fun applyLocale(context: Context, sharedPreferences: SharedPreferences): Context {
        // With no stored override the context is returned unchanged; otherwise the JVM default
        // locale is replaced as well.
        val locale = readLocaleOverride(sharedPreferences) ?: return context
        Locale.setDefault(locale)

        val res = context.resources
        val configuration = res.configuration
        val overrideConfiguration = Configuration(configuration)
        overrideConfiguration.setLocale(locale)
        return context.createConfigurationContext(overrideConfiguration)
    }

    /**
     * Falls back to the current default locale's string when no override is stored.
     */
    @JvmStatic
    fun getLocaleOverride() = SharedPrefsHolder.globalSharedPrefs.getString(localeKey, null) ?: Locale.getDefault().toString()

    private fun readLocaleOverride(preferences: SharedPreferences): Locale? {
        return preferences.getString(localeKey, null)?.let {
            // Expects language_country, e.g. "en_US" becomes Locale("en", "US"); a value without
            // an underscore throws IndexOutOfBoundsException.
            val split = it.split('_')
            Locale(split[0], split[1])
        }
    }

    @JvmStatic
    fun getContentGuideLocale(): String? = SharedPrefsHolder.globalSharedPrefs.getString(guideLocaleKey, null)
}
