/*
 * Logs a failed token unregistration as a warning, with no retry.
 */
package flipboard.fcm

import flipboard.util.Logger
import io.reactivex.functions.Consumer

internal object UnregisterErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Logger.MAIN.warn("unregisterNotification failed: %s", e)
    }
}
