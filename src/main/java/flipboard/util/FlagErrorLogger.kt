/*
 * Logs a warning naming the item's social id when a flag request fails; the throwable itself is
 * not logged.
 */
package flipboard.util

import io.reactivex.functions.Consumer

internal class FlagErrorLogger(private val itemId: String?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.MAIN.warn("failed to flag %s ", itemId!!)
    }
}
