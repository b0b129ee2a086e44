/*
 * On every mute event, refreshes the parent storyboard's carousel views; the event's contents are
 * never read.
 */
package flipboard.gui.section.item

import io.reactivex.functions.Consumer
import flipboard.service.UserSession

private class ItemUpdateConsumer(private val parent: StoryboardView) : Consumer<UserSession.MuteEvent> {
    override fun accept(it: UserSession.MuteEvent) {
        parent.carouselView.refreshViews()
    }
}
