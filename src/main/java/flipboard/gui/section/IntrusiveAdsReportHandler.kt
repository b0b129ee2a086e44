package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder

/**
 * The "intrusive ads" row of an item's report menu: flags the item as intrusive ads after the user confirms.
 */
internal class IntrusiveAdsReportHandler(
        private val section: Section,
        private val feedItem: FeedItem,
        private val activity: FlipboardActivity,
        private val navFrom: String
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        FeedItemMenus.notifyItemAction(activity, feedItem, section, "intrusive_ads", "intrusive_ads", navFrom)
    }
}
