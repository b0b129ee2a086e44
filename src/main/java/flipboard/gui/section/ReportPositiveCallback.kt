package flipboard.gui.section

import android.view.View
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
) : View.OnClickListener {
    override fun onClick(view: View?) {
        FeedItemMenus.submitReportEvent(feedItem, section, true, action, navFrom)
    }
}
