/*
 * Activity events for a carousel section: Started marks the header hidden. Stopped queues the
 * pending action for when the adapter is ready. If the header was hidden, it also refreshes the
 * current page when it is a PackageActionHandler and clears the flag.
 */
package flipboard.gui

import app.feed.PackageActionHandler
import app.util.ActivityCounter
import io.reactivex.functions.Consumer

internal class StateChangeConsumer<T>(
    val owner: HomeCarouselSection
) : Consumer<ActivityCounter.ActivityEvent> {

    override fun accept(event: ActivityCounter.ActivityEvent) {
        if (event is ActivityCounter.ActivityEvent.Stopped) {
            owner.carouselAdapter.runWhenReady(owner::runPendingAction)
            if (owner.headerHidden) {
                owner.carouselAdapter.let {
                    it.getPageAt(it.currentPosition) as? PackageActionHandler
                }?.refresh()
                owner.headerHidden = false
            }
        } else if (event is ActivityCounter.ActivityEvent.Started) {
            owner.headerHidden = true
        }
    }
}
