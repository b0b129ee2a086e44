/*
 * Holds the parsed config.json in memory and emits each new non-null value on configSubject.
 * getConfig loads it lazily under a lock. parseConfig reuses a processed copy on disk when its
 * recorded timestamp still matches. Otherwise it parses the raw bytes, merges the device-type
 * override from "idioms", and writes the processed copy in the background.
 */
package flipboard.service

import com.google.gson.reflect.TypeToken
import json.store.JsonHelper
import app.util.Utils
import app.rx.EventRelay
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.model.ConfigSetting
import flipboard.util.reportException
import io.reactivex.Observable
import java.io.File

object Config {
    private val configSubject = EventRelay<ConfigSetting>()
    private var currentConfig: ConfigSetting? = null
    private val lock = Any()

    fun loadConfig(holder: ConfigSettingHolder): ConfigSetting? {
        return parseConfig(holder)
    }

    fun getConfigSubject(): EventRelay<ConfigSetting> {
        return configSubject
    }

    fun getConfig(): ConfigSetting {
        synchronized(lock) {
            var config = currentConfig
            if (config == null) {
                val holder = FlipboardManager.currentInstance.watchedFile("config.json")
                // This subscription is made on every call that finds no cached config, including
                // each call after a failed parse.
                holder.updates().doOnNext(ConfigSettingConsumer).subscribe()

                val setting = parseConfig(holder)
                if (setting != null) {
                    updateConfig(setting)
                    config = setting
                } else {
                    // The fallback is not cached, so the next call tries to load the file again
                    config = ConfigSetting()
                    reportException(IllegalStateException("Didn't have a valid config.json at launch"))
                }
            }
            return config
        }
    }

    fun setConfig(newConfig: ConfigSetting?) {
        updateConfig(newConfig)
    }

    private fun parseConfig(holder: ConfigSettingHolder): ConfigSetting? {
        var configHolder: ConfigSetting? = null
        val file = holder.local
        val processedConfigFile = File(file.absolutePath + "_processed")
        val lastModified = holder.lastModifiedInfo().second
        val lastProcessedFileModified = FlipboardManager.currentInstance.prefs.getString("pref_key_config_json_last_modified_timestamp", null)
        var useCachedConfig = false
        // The processed copy is used only if the prefs timestamp equals the holder's last-modified
        // value and the file exists; a null read falls through to raw parsing.
        if (lastModified == lastProcessedFileModified && processedConfigFile.exists()) {
            configHolder = JsonHelper.readFile(processedConfigFile, ConfigSetting::class.java)
            if (configHolder != null) {
                useCachedConfig = true
            }
        }
        if (!useCachedConfig) {
            val results = holder.readBytes()
            var resultsMap: MutableMap<String, Any?>? = null
            var idiomsOverride : MutableMap<String, Any?>?
            val typeToken = object : TypeToken<Map<String, Any?>>() {}

            // A parse failure leaves resultsMap null, so null is returned and getConfig uses its
            // fallback.
            try {
                resultsMap = JsonHelper.fromBytesType(results, typeToken.type)
            } catch (e: Exception) {
                /* swallow */
            }
            if (resultsMap != null) {
                val idiom = FlipboardManager.currentInstance.deviceType
                // Example: with device type "phone", {"a":1,"idioms":{"phone":{"a":2}}} becomes
                // {"a":2}. If the idiom key is absent, "idioms" stays in the map.
                if (resultsMap.containsKey("idioms")) {
                    idiomsOverride = Utils.getMap(resultsMap, "idioms")
                    if (idiomsOverride.containsKey(idiom)) {
                        idiomsOverride = Utils.getMap(idiomsOverride, idiom)
                        resultsMap.putAll(idiomsOverride)
                        resultsMap.remove("idioms")
                    }
                }
                // The merged map goes back through JSON text so Gson can bind it to ConfigSetting.
                val json = JsonHelper.toJson(resultsMap)
                configHolder = JsonHelper.fromJson<ConfigSetting>(json, ConfigSetting::class.java)
                if (configHolder != null) {
                    // ConfigFileConsumer gets the processed file on the subscribeOnIo scheduler.
                    // Errors are only printed, and the return does not wait for this.
                    Observable.just(processedConfigFile).subscribeOnIo()
                        .doOnNext(ConfigFileConsumer(configHolder, processedConfigFile, holder))
                        .doOnError(PrintStackTraceConsumer)
                        .subscribe(ImageSubscriber())
                }
            }
        }

        return configHolder
    }

    /**
     * A null is stored, which makes the next getConfig reload, but it is never emitted.
     */
    private fun updateConfig(config: ConfigSetting?) {
        currentConfig = config
        if (config != null) {
            configSubject.emit(config)
        }
    }
}
