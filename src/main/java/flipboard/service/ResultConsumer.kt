/*
 * Rx consumer that passes each config setting holder to ConfigServiceRegistry.loadServices.
 */
package flipboard.service

import io.reactivex.functions.Consumer

internal object ResultConsumer : Consumer<ConfigSettingHolder> {
    override fun accept(holder: ConfigSettingHolder) {
        ConfigServiceRegistry.loadServices(holder)
    }
}
