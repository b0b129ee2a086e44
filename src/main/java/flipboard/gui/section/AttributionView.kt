package flipboard.gui.section

import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * A view that shows who posted an item (author, publisher, service). Implemented by views, so the view
 * calls that item layouts make on an attribution are declared here too.
 */
interface AttributionView {
    fun bind(section: Section, item: FeedItem)

    fun setInverted(inverted: Boolean)

    fun setVisibility(visibility: Int)

    fun getMeasuredWidth(): Int

    fun getMeasuredHeight(): Int

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int)

    fun layout(l: Int, t: Int, r: Int, b: Int)

    fun setId(id: Int)
}
