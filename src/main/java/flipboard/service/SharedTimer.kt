/*
 * Timer shared across callers that tolerates scheduling failures. An IllegalStateException from
 * schedule is logged and swallowed until the tenth one, which is rethrown. Cancelling still stops
 * the timer but logs an error.
 */
package flipboard.service

import flipboard.util.Logger
import java.util.Timer
import java.util.TimerTask

class SharedTimer internal constructor(private val manager: FlipboardManager, name: String, daemon: Boolean) : Timer(name, daemon) {

    private val maxExceptions = 10
    private var exceptionCount = 0

    /**
     * The count never resets, so the tenth failure over the timer's whole life throws, even after
     * nine ignored ones.
     */
    private fun handleException(e: IllegalStateException) {
        exceptionCount++
        if (exceptionCount >= maxExceptions) {
            throw e
        }
        Logger.MAIN.warn("ignoring timer exception %d: %s", exceptionCount, e)
    }

    override fun cancel() {
        super.cancel()
        manager.logger.error("It is an error to cancel this shared timer, dudes: %T", 0)
    }

    /**
     * Timer throws IllegalStateException when it is cancelled or the task was already scheduled or
     * cancelled; that task then never runs.
     */
    override fun schedule(task: TimerTask, delay: Long) {
        try {
            super.schedule(task, delay)
        } catch (e: IllegalStateException) {
            handleException(e)
        }
    }

    override fun schedule(task: TimerTask, delay: Long, period: Long) {
        try {
            super.schedule(task, delay, period)
        } catch (e: IllegalStateException) {
            handleException(e)
        }
    }
}
