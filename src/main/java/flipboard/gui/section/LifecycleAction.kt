/*
 * Lifecycle consumer that stops and restarts the host's usage tracker as the activity pauses and
 * resumes.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import io.reactivex.functions.Consumer

/**
 * Pauses the section's usage timer while its screen is paused.
 */
internal class LifecycleAction(private val host: SectionViewPresenter) : Consumer<FlipboardActivity.LifeCycleEvent> {
    override fun accept(event: FlipboardActivity.LifeCycleEvent) {
        // Events other than PAUSE and RESUME leave the tracker untouched.
        when (event) {
            FlipboardActivity.LifeCycleEvent.PAUSE -> host.usageTracker.pause()
            FlipboardActivity.LifeCycleEvent.RESUME -> host.usageTracker.resume()
            else -> {
            }
        }
    }
}
