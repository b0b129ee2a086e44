package flipboard.gui.actionbar

import android.view.MenuItem
import flipboard.model.ConfigService
import flipboard.model.FeedItem

/**
 * When the commentary of an item changes, updates the like icon of the toolbar to reflect the current item.
 */
class CommentaryObserver internal constructor(private val toolbar: FLToolbar, private val service: ConfigService) : FeedItem.CommentaryChangedObserver {
    override fun onCommentaryChanged(item: FeedItem) {
        val likeMenuItem: MenuItem? = toolbar.menu.findItem(FLToolbar.getLikeMenuId())
        if (likeMenuItem != null) {
            likeMenuItem.icon = toolbar.getLikeIcon(service, item.isLiked)
        }
    }
}
