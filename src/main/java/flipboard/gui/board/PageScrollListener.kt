package flipboard.gui.board

import flipboard.service.Section

/**
 * A carousel section's flip view changed page: tells the carousel how far into the section the user is (0 on its
 * first page, 1 beyond it).
 */
internal class PageScrollListener(private val adapter: HomeCarouselAdapter, private val item: CarouselItem) : (Int, Boolean) -> Unit {
    override fun invoke(page: Int, byUser: Boolean) {
        val section: Section = (item as? CarouselItem.SectionItem)?.getSection() ?: return
        adapter.onSectionOpenListener(section, if (page <= 0) 0f else 1f)
    }
}
