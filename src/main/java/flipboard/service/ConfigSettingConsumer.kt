package flipboard.service

import io.reactivex.functions.Consumer

internal object ConfigSettingConsumer : Consumer<ConfigSettingHolder> {
    override fun accept(holder: ConfigSettingHolder) {
        val loadConfig = ConfigStore.loadConfig(holder) ?: return
        ConfigStore.setConfig(loadConfig)
    }
}
