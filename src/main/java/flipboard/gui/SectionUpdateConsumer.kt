package flipboard.gui

import flipboard.service.Section
import io.reactivex.functions.Consumer

/** Shows a simple editorial tile's section anew once the section was fetched. */
internal class SectionUpdateConsumer(
    private val holder: EditorialCarouselCover.EditorialSimpleTileViewHolder
) : Consumer<Section.FetchEvent> {
    override fun accept(event: Section.FetchEvent) = EditorialCarouselCover.EditorialSimpleTileViewHolder.refresh(holder)
}
