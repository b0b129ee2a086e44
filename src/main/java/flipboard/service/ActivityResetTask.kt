/*
 * Runnable that, when run, asks the manager to reset its activity with a null argument.
 */
package flipboard.service

private class ActivityResetTask internal constructor(private val flipboardManager: FlipboardManager) : Runnable {
    override fun run() {
        flipboardManager.resetActivity(null)
    }
}
