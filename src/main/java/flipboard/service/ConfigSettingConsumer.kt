/*
 * Loads a config from each emitted holder and installs it, leaving the current config untouched
 * when loading yields null.
 */
package flipboard.service

import io.reactivex.functions.Consumer

internal object ConfigSettingConsumer : Consumer<ConfigSettingHolder> {
    override fun accept(holder: ConfigSettingHolder) {
        val loadConfig = Config.loadConfig(holder) ?: return
        Config.setConfig(loadConfig)
    }
}
