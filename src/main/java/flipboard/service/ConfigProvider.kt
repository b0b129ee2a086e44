/*
 * Static accessor that forwards to Config.getConfig(); @JvmStatic lets Java call it without
 * INSTANCE.
 */
package flipboard.service

import flipboard.model.ConfigSetting

object ConfigProvider {
  @JvmStatic
  fun getConfigSetting(): ConfigSetting = Config.getConfig()
}
