/*
 * Mirrors a section's fetch events on its tile. The spinner appears when a fetch starts; when the
 * fetch ends or fails, the spinner is hidden and the tile is redrawn from the section. All other
 * events are ignored.
 */
package flipboard.gui.personal

import android.view.View
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionUpdateObserver(private val section: Section, private val tile: TocGridTile) : Consumer<Section.FetchEvent> {
    override fun accept(event: Section.FetchEvent) {
        if (event is Section.FetchEvent.FetchStartedEvent) {
            tile.spinnerView.visibility = View.VISIBLE

        } else if (event is Section.FetchEvent.FetchEndedEvent || event is Section.FetchEvent.FetchErrorEvent) {
            tile.spinnerView.visibility = View.GONE
            tile.applySection(section)
        }
    }
}
