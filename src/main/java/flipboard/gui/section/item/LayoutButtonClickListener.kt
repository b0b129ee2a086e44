/*
 * Opens the share flow for one feed item when its attribution area is tapped, passing the item,
 * its section, the hosting activity of the post cover view and a fixed source tag.
 */
package flipboard.gui.section.item

import android.view.View
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.SocialActions
import flipboard.util.activity

internal class LayoutButtonClickListener(
        private val view: PostCoverItemView,
        private val item: FeedItem,
        private val section: Section
) : View.OnClickListener {
    override fun onClick(v: View?) {
        SocialActions.share(
                item,
                section,
                view.activity,
                "layout_button",
                false)
    }
}
