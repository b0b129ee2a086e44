/*
 * Runs when a config setting arrives. It reapplies the current user's settings only if that user
 * has a uid, and then it always tells the manager that config loading finished.
 */
package flipboard.service

import flipboard.model.ConfigSetting
import io.reactivex.functions.Consumer

private class ConfigSettingConsumer2 internal constructor(private val flipboardManager: FlipboardManager) : Consumer<ConfigSetting?> {
    override fun accept(config: ConfigSetting?) {
        if (flipboardManager.currentUser.hasUid()) {
            flipboardManager.applyUserSettings(flipboardManager.currentUser)
        }
        flipboardManager.onConfigSettingLoaded()
    }
}
