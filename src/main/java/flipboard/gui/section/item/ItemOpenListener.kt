/*
 * On click, shows the overflow menu for the captured item and section, anchored to the owner's
 * overflow button in the owner's activity.
 */
package flipboard.gui.section.item

import android.view.View
import flipboard.gui.section.FeedItemMenus
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.activity

internal class ItemOpenListener(private val owner: PostTabletItemView, private val feedItem: FeedItem, private val section: Section) : View.OnClickListener {
    override fun onClick(v: View) {
        FeedItemMenus.showOverflowMenu(owner.activity, owner.overflowButton, feedItem, section)
    }
}
