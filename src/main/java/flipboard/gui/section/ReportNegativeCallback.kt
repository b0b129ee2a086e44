package flipboard.gui.section

import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The user backed out of flagging an item: logs the report as not sent.
 */
internal class ReportNegativeCallback(
        private val feedItem: FeedItem,
        private val section: Section,
        private val navFrom: String,
        private val action: String
) : () -> Unit {
    override fun invoke() {
        FeedItemMenus.submitReportEvent(feedItem, section, false, action, navFrom)
    }
}
