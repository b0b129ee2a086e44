package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder

/**
 * The "off topic" row of an item's report menu: opens the list of the item's topics to pick the wrong ones.
 */
internal class OffTopicReportHandler(
        private val topics: List<FeedItemMenus.RelatedTopic>,
        private val section: Section,
        private val feedItem: FeedItem,
        private val activity: FlipboardActivity,
        private val navFrom: String
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        FeedItemMenus.showOffTopicMenu(activity, feedItem, section, navFrom, topics)
    }
}
