package flipboard.gui.section.magazinegrid

import flipboard.model.FeedItem

/**
 * What happens on the magazine grid.
 */
sealed class MagazineGridEvent {
    /** An item of the grid was selected. */
    class ItemSelected(val item: FeedItem) : MagazineGridEvent()
}
