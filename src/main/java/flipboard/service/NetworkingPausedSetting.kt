/*
 * Reads the current config's DisableNetworkingWhenPaused flag anew on each call.
 */
package flipboard.service

internal object NetworkingPausedSetting : Function0<Boolean> {
    override fun invoke(): Boolean {
        return Config.getConfig().DisableNetworkingWhenPaused
    }
}
