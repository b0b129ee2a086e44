package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder

/**
 * The "explicit" row of an item's report menu: flags the item as explicit after the user confirms.
 */
internal class NsfwReportHandler(
        private val section: Section,
        private val feedItem: FeedItem,
        private val activity: FlipboardActivity,
        private val navFrom: String
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        FeedItemMenus.notifyItemAction(activity, feedItem, section, "nsfw", "nsfw", navFrom)
    }
}
