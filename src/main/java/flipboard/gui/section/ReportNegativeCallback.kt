package flipboard.gui.section

import android.view.View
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
) : View.OnClickListener {
    override fun onClick(view: View?) {
        FeedItemMenus.submitReportEvent(feedItem, section, false, action, navFrom)
    }
}
