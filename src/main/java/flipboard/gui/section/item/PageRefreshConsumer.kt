/*
 * Stops the parent's panning background image on each flip event it receives; the event itself is
 * not read.
 */
package flipboard.gui.section.item

import io.reactivex.functions.Consumer
import flipboard.app.flip.AppEvents

private class PageRefreshConsumer(private val parent: StoryboardView) : Consumer<AppEvents.FlipEvent> {
    override fun accept(it: AppEvents.FlipEvent) {
        parent.panningBackgroundImageView.stopPanning()
    }
}
