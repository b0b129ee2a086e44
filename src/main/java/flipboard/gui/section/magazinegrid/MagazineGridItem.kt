package flipboard.gui.section.magazinegrid

import flipboard.model.Magazine
import flipboard.model.TocSection
import flipboard.service.Section

/**
 * An entry of the magazine grid: one tile.
 */
abstract class MagazineGridItem {
    /** A magazine of the user (own or contributed to). */
    class MagazineItem(val magazine: Magazine) : MagazineGridItem()

    /** A section of the user's table of contents. */
    class TocSectionItem(val section: TocSection) : MagazineGridItem()

    /** A section (e.g. a board) of the user. */
    class SectionItem(val section: Section) : MagazineGridItem()
}
