package flipboard.service

import json.store.JsonHelper
import flipboard.model.ConfigSetting
import io.reactivex.functions.Consumer
import java.io.File

internal class ConfigFileConsumer(
    private val configSetting: ConfigSetting,
    private val configFile: File,
    private val holder: ConfigSettingHolder
) : Consumer<File> {
    override fun accept(file: File) {
        // this saves the synced config json to the local file
        JsonHelper.writeToFile(configSetting, configFile)
        FlipboardManager.instance.prefs
            // the second value is timestamp
            .edit()
            .putString("pref_key_config_json_last_modified_timestamp", holder.lastModifiedInfo().second)
            .apply()
    }
}
