/*
 * Runs on each ticker tick; ignores the tick count and refreshes progress.
 */
package app.mediacontrol

import io.reactivex.functions.Consumer

internal class ProgressUpdater constructor(private val controller: MediaController2) : Consumer<Long> {
    override fun accept(t: Long) {
        controller.updateProgress()
    }
}
