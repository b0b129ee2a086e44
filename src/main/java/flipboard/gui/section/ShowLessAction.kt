package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder

/**
 * The "show less like this" row of an item's overflow menu: opens the show-less options with the item's reason text.
 */
internal class ShowLessAction(
        private val reasonText: CharSequence?,
        private val activity: FlipboardActivity,
        private val item: FeedItem,
        private val section: Section,
        private val navFrom: String,
        private val isFlippable: Boolean,
        private val isLand: Boolean,
        private val swipeIndicator: View?,
        private val secondaryView: View?,
        private val pageIndex: Int,
        private val isBetaEditorial: Boolean,
        private val anchor: View
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        FeedItemMenus.showLessOptions(activity, item, section, reasonText, navFrom)
    }
}
