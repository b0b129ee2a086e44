package flipboard.gui.section.cover

import flipboard.service.Section
import io.reactivex.functions.Function

/**
 * Maps a saved event of the cover's section (the only events let through) to the saved section.
 */
internal class CoverRefreshMapper(private val cover: SectionCover) : Function<Section.SectionEvent, Section> {
    override fun apply(event: Section.SectionEvent): Section {
        return (event as Section.SectionEvent.SectionSavedEvent).section
    }
}
