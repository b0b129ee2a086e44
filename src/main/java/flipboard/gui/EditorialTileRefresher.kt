/*
 * Re-binds an editorial tile's image, title and description whenever its section emits a fetch
 * event.
 */
package flipboard.gui

import io.reactivex.functions.Consumer
import flipboard.service.Section

internal class EditorialTileRefresher(private val holder: EditorialCarouselCover.EditorialTileViewHolder) : Consumer<Section.FetchEvent> {
    override fun accept(it: Section.FetchEvent) = EditorialCarouselCover.EditorialTileViewHolder.refresh(holder)
}
