package flipboard.gui

import e.b.d.e_2
import flipboard.service.Section

internal class EditorialTileRefresher(private val holder: EditorialCarouselCover.EditorialTileViewHolder) : e_2<Section.FetchEvent> {
    override fun accept(it: Section.FetchEvent) = EditorialCarouselCover.EditorialTileViewHolder.refresh(holder)
}
