package flipboard.gui.actionbar

import android.view.View
import flipboard.model.FeedItem

/**
 * Registers [observer] on [item] while the view is attached to a window.
 */
class FeedItemAttachListener internal constructor(
        private val item: FeedItem,
        private val observer: CommentaryObserver
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        item.addObserver(observer)
    }

    override fun onViewDetachedFromWindow(v: View) {
        item.removeObserver(observer)
    }
}
