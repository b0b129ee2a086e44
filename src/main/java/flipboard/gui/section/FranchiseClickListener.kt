/*
 * Header click listener that launches the franchise's section, looked up by its remote id with an
 * optional title.
 */
package flipboard.gui.section

import android.content.Context
import android.view.View
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The "more" action of a franchise header: opens the franchise's own section.
 */
internal class FranchiseClickListener(
        private val header: SectionHeaderView,
        private val remoteId: String,
        private val title: String?,
        private val item: FeedItem,
        private val section: Section,
        private val context: Context
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Null goes in as the second argument, and the launch is tagged "franchise" as its
        // navFrom.
        SectionLauncher.factory.fromSectionId(remoteId, null, title).launch(context, "franchise")
    }
}
