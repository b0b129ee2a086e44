package flipboard.gui.section.cover

import flipboard.service.Section
import io.reactivex.functions.Consumer

/**
 * Rebinds the cover to the saved section, which shows the section's current TOC item.
 */
internal class CoverRefreshConsumer(private val cover: SectionCover) : Consumer<Section> {
    override fun accept(section: Section) {
        cover.setItem(section, null)
    }
}
