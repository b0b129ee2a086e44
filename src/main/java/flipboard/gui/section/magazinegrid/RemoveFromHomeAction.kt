package flipboard.gui.section.magazinegrid

import flipboard.activities.FlipboardActivity
import flipboard.gui.board.fetchMagazineWithLoading
import flipboard.io.FavoritesManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/**
 * The "remove from home" entry of the section action sheet: takes the section off the user's favorites.
 */
internal class RemoveFromHomeAction(
        private val onSelect: () -> Unit,
        private val flipboardActivity: FlipboardActivity,
        private val section: Section,
        private val navFrom: String,
        private val navMethod: UsageEvent.MethodEventData
) : () -> Unit {
    override fun invoke() {
        onSelect()
        FavoritesManager.removeFavorite(section, navFrom).fetchMagazineWithLoading(flipboardActivity, section,
                UsageEvent.EventDataType.remove_from_home, navMethod, navFrom)
    }
}
