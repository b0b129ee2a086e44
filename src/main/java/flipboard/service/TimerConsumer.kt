/*
 * Turns each timer emission into a manager timer tick.
 */
package flipboard.service

import io.reactivex.functions.Consumer

internal class TimerConsumer(private val manager: FlipboardManager) : Consumer<Long> {
    override fun accept(t: Long?) {
        // The emitted count is ignored; every emission calls onTimer.
        FlipboardManager.onTimer(manager)
    }
}
