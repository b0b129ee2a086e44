package flipboard.gui.section

import app.util.ActivityCounter
import io.reactivex.functions.Consumer

/**
 * Pauses the section's usage timer while the whole app is in the background, and resumes it when the app returns.
 */
internal class AppStateAction(private val host: SectionViewPresenter) : Consumer<ActivityCounter.ActivityEvent> {
    override fun accept(event: ActivityCounter.ActivityEvent) {
        when (event) {
            is ActivityCounter.ActivityEvent.Started -> host.usageTracker.resume()
            else -> host.usageTracker.pause()
        }
    }
}
