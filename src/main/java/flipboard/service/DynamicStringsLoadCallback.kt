/*
 * Turns a downloaded dynamic-strings resource into the app's string map for one language, running
 * inside app.runAsync. It first tries a per-locale cache file, then falls back to parsing the full
 * multi-language payload. From that payload it picks one language and saves it to the cache file
 * on a separate thread. The chosen map replaces app.dynamicStrings.
 */
package flipboard.service

import json.store.JsonHelper
import app.util.Utils
import flipboard.app.LocaleHelper
import flipboard.util.Logger
import flipboard.util.logHandledException
import java.io.File
import java.io.FileInputStream
import java.util.Locale

class DynamicStringsLoadCallback internal constructor(private val app: FlipboardManager) : ConfigSettingHolder.ResourceLoadListener {
  override fun onLoaded(name: String, data: ByteArray, onlyLoadingRelevantLanguage: Boolean) {
    app.runAsync {
      try {
        val start = System.currentTimeMillis()
        val localeOverride = LocaleHelper.getLocaleOverride()
        val locale = app.serviceApi.localeFor(Locale.getDefault().language, localeOverride)
        // The override string is appended directly to the watched file's local path, with no
        // separator, so each override gets its own cache file; a name missing from watchedFiles
        // throws here and ends in the outer catch.
        val f = File(app.watchedFiles[name]!!.local.absolutePath + localeOverride)

        val typeToken = StringMapTypeToken()
        var strings: Map<*, *>? = null
        if (!onlyLoadingRelevantLanguage && f.exists()) {
          app.logger.info("Only loading the relevant language")
          // use the strings saved for this locale only
          val stream = FileInputStream(f)
          try {
            strings = JsonHelper.fromStreamType<Any>(stream, typeToken.type) as Map<*, *>?
          } catch (e: ArrayIndexOutOfBoundsException) {
            e.logHandledException()
            // delete broken strings file
            f.delete()
            strings = null
          }
        }
        if (strings == null) {
          app.logger.info("Have to load all languages this time")
          // load all languages
          val allStrings = JsonHelper.fromBytesType<Any>(data, typeToken.type) as Map<String, Any>?
          if (allStrings != null) {
            // Language is picked in order: the override key, then the device locale, then "en",
            // then an empty map, which is still cached and assigned.
            if (allStrings.containsKey(localeOverride)) {
              strings = Utils.getMap(allStrings, localeOverride)
            } else if (allStrings.containsKey(locale)) {
              strings = Utils.getMap(allStrings, locale)
            } else if (allStrings.containsKey("en")) {
              strings = Utils.getMap(allStrings, "en")
            } else {
              Logger.MAIN.warn("unable to find dynamic strings for %s: keys=%s", locale, allStrings.keys)
              strings = android.support.v4.util.ArrayMap<Any?, Any?>()
            }
            WriteDynamicStringsThread(strings, f, "write-localized-dynamicstrings").start()
          } else {
            strings = null
          }
        }
        app.dynamicStrings = strings
        app.logger.debug("Loading strings took %s ms", System.currentTimeMillis() - start)
      } catch (e: Exception) {
        app.logger.warn("failed to parse dynamicStrings.json: %-E", e)
        e.logHandledException()
      }
    }
  }

  override fun onError(msg: String) {
    app.logger.warn("fail loading dynamicStrings: %s", msg)
  }
}
