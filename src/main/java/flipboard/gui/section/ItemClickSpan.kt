package flipboard.gui.section

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import flipboard.model.FeedItem

/**
 * A span over a person's name in an attribution: tapping it opens that person's profile section.
 */
internal class ItemClickSpan(
        private val attribution: ItemActionBarAttribution,
        private val item: FeedItem,
        private val color: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        item.authorSectionLink?.let { link ->
            SectionLauncher.factory.fromFeedLink(link).launch(attribution.context, "layout")
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
