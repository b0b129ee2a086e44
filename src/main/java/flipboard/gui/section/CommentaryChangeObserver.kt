/*
 * Reacts to any commentary change on a feed item by posting a button refresh for the held action
 * bar to the main thread through CommentaryUpdateAction.
 */
package flipboard.gui.section

import flipboard.model.FeedItem
import flipboard.service.FlipboardManager

class CommentaryChangeObserver internal constructor(internal val actionBar: ItemActionBar) : FeedItem.CommentaryChangedObserver {

    override fun onCommentaryChanged(item: FeedItem) {
        FlipboardManager.instance.runOnMainThread(Runnable(CommentaryUpdateAction(this)))
    }
}
