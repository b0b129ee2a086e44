package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder

/**
 * The "infringement" row of an item's report menu: opens the choice between copyright and trademark reports.
 */
internal class SectionItemActionHandler(
        private val section: Section,
        private val feedItem: FeedItem,
        private val activity: FlipboardActivity,
        private val navFrom: String
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        FeedItemMenus.showInfringementReports(activity, feedItem, section, navFrom)
    }
}
