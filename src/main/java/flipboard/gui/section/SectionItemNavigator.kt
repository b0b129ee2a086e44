package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.ValidItem
import flipboard.service.Section
import flipboard.util.ActivityNavigator

/**
 * Opens an item that was tapped in a section: its detail pages, or the item on its own when no section holds it.
 */
object SectionItemNavigator {

    /** Request code of the detail screen started for an item. */
    const val REQUEST_CODE_ITEM = 4

    /**
     * Opens [item] of [section] in the detail screen.
     *
     * @param pageIndex index of the page (of a carousel or album) the item was tapped on; the detail screen
     * finds the item by its id, so it does not need it
     * @param stayOnRotation keeps the detail screen when the device turns
     * @param view the view that was tapped, if any (not needed to open the item)
     */
    @JvmStatic
    fun openItem(item: ValidItem<FeedItem>, section: Section?, pageIndex: Int, activity: FlipboardActivity,
                 stayOnRotation: Boolean, view: View?, navFrom: String?) {
        val feedItem = item.legacyItem ?: return
        if (section == null) {
            ActivityNavigator.openFeedItem(activity, feedItem, navFrom)
            return
        }
        val intent = ActivityNavigator.buildDetailIntent(activity, feedItem.id, section.remoteId, stayOnRotation, navFrom)
        ActivityNavigator.startItemActivityForResult(activity, feedItem, section, intent, REQUEST_CODE_ITEM)
    }

    /** Same as [openItem]: the name the feed's item actions use. */
    @JvmStatic
    fun navigate(item: ValidItem<FeedItem>, section: Section?, pageIndex: Int, activity: FlipboardActivity,
                 stayOnRotation: Boolean, view: View?, navFrom: String?) =
            openItem(item, section, pageIndex, activity, stayOnRotation, view, navFrom)
}
