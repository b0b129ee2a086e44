package flipboard.gui.section.cover

import android.view.View
import flipboard.util.ActivityNavigator

/**
 * Opens the source of the cover image when its attribution is tapped.
 */
internal class SourceLinkClickListener(private val sourceURL: String, private val cover: SectionCover) : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityNavigator.openUrlScreen(cover.context, null, sourceURL, "section_cover")
    }
}
