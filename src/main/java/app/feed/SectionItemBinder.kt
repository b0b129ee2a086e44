package app.feed

import android.view.View
import android.widget.ImageView
import app.util.ColorUtils
import flipboard.model.FeedItem

/**
 * Binds the like, flip and overflow buttons of a feed row to the row's item: taps go to the [actionHandler], the
 * like button shows whether the user likes the item. [iconColor] tints the button icons.
 */
class SectionItemBinder(
        private val itemView: View,
        private val likeButton: ImageView,
        flipButton: View,
        overflowButton: View,
        private val actionHandler: PackageActionHandler.ItemActions,
        iconColor: Int
) {
    /** The item currently bound, if any. */
    var item: FeedItem? = null
        private set

    init {
        likeButton.drawable?.let { likeButton.setImageDrawable(ColorUtils.tint(it.mutate(), iconColor)) }
        likeButton.setOnClickListener {
            item?.let { item ->
                actionHandler.onLikeItem(item, item.itemForFlipboardLike ?: item)
                likeButton.isSelected = !likeButton.isSelected
            }
        }
        flipButton.setOnClickListener { item?.let { actionHandler.onShareItem(it, itemView) } }
        overflowButton.setOnClickListener { item?.let { actionHandler.onOverflowClick(it, overflowButton, itemView) } }
    }

    /** Shows [item] (null: no item, the buttons do nothing). */
    fun bind(item: FeedItem?) {
        this.item = item
        likeButton.isSelected = item?.isLiked ?: false
    }
}
