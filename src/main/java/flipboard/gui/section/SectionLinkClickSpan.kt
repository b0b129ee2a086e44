package flipboard.gui.section

import android.view.View
import app.util.getColorCompat
import flipboard.model.FeedSectionLink
import flipboard.util.FLTextUtil

/**
 * A link to a section (e.g. the magazine an item was added to) inside an attribution text, drawn in the colour
 * [colorResId]; tapping it opens the section.
 */
internal class SectionLinkClickSpan(
        private val attribution: ItemActionBarAttribution,
        private val link: FeedSectionLink?,
        colorResId: Int
) : FLTextUtil.ClickSpan(attribution.context.getColorCompat(colorResId)) {
    override fun onClick(widget: View) {
        link?.let { SectionLauncher.factory.fromFeedLink(it).launch(widget.context, "layout") }
    }
}
