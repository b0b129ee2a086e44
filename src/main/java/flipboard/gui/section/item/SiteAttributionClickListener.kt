package flipboard.gui.section.item

import android.view.View
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.FeedItem
import flipboard.util.ActivityNavigator

/**
 * Opens the item's source page when the site attribution (its host name) is tapped.
 */
internal class SiteAttributionClickListener(private val view: View, private val item: FeedItem) : View.OnClickListener {
    override fun onClick(v: View) {
        val sourceURL = item.sourceURL ?: return
        ActivityNavigator.openUrlScreen(view.context, SectionCoverHelper.getHostName(item), sourceURL, "layout")
    }
}
