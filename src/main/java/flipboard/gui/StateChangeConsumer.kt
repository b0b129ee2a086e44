package flipboard.gui

import app.feed.PackageActionHandler
import app.util.ActivityCounter
import io.reactivex.functions.Consumer

internal class StateChangeConsumer<T>(
    val owner: HomeCarouselSection
) : Consumer<ActivityCounter.ActivityEvent> {

    override fun accept(event: ActivityCounter.ActivityEvent) {
        if (event is ActivityCounter.ActivityEvent.Stopped) {
            owner.carouselAdapter.addAction(owner::onBecameVisible)
            if (owner.headerHidden) {
                owner.carouselAdapter.let {
                    it.getItem(it.currentPosition) as? PackageActionHandler
                }?.performAction()
                owner.headerHidden = false
            }
        } else if (event is ActivityCounter.ActivityEvent.Started) {
            owner.headerHidden = true
        }
    }
}
