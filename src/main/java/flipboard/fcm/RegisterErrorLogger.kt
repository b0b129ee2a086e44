/*
 * Logs a failed token registration as a warning; doFinally in the chain still clears
 * registeringFlap.
 */
package flipboard.fcm

import flipboard.util.Logger
import io.reactivex.functions.Consumer

internal object RegisterErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Logger.MAIN.warn("registerNotification failed: %s", e)
    }
}
