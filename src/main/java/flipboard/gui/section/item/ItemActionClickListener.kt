package flipboard.gui.section.item

import android.view.View
import flipboard.gui.section.FeedItemMenus
import flipboard.model.FeedItem
import flipboard.util.activity

/**
 * Opens the overflow menu of a storyboard page's item from the page's action button.
 */
internal class ItemActionClickListener(private val parent: StoryboardView, private val item: FeedItem, private val view: SectionItem) : View.OnClickListener {
    override fun onClick(v: View) {
        FeedItemMenus.showOverflowMenu(parent.activity, v, item, parent.getSection())
    }
}
