package flipboard.gui.section

import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The user confirmed flagging an item: logs the report.
 */
internal class ReportPositiveCallback(
        private val feedItem: FeedItem,
        private val section: Section,
        private val navFrom: String,
        private val action: String
) : () -> Unit {
    override fun invoke() {
        FeedItemMenus.submitReportEvent(feedItem, section, true, action, navFrom)
    }
}
