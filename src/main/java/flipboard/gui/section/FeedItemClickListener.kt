/*
 * On click, submits a report event for the item in its section, passing true with the stored
 * navigation source and source tag.
 */
package flipboard.gui.section

import android.view.View
import flipboard.model.FeedItem
import flipboard.service.Section

class FeedItemClickListener(private val item: FeedItem, private val section: Section, private val navFrom: String, private val sourceTag: String): View.OnClickListener {
    override fun onClick(view: View?) {
        FeedItemMenus.submitReportEvent(item, section, true, navFrom, sourceTag)
    }
}
