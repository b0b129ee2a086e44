/*
 * Destroys every page of the held carousel adapter each time it receives a lifecycle event,
 * whatever that event is.
 */
package flipboard.gui.board

import core.lifecycle.android.event.LifecycleEvent
import io.reactivex.functions.Consumer

private class DestroyEventConsumer(val adapter: HomeCarouselAdapter): Consumer<LifecycleEvent> {
    override fun accept(event: LifecycleEvent) {
        adapter.destroyAllPages()
    }
}
