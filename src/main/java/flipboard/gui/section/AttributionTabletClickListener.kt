package flipboard.gui.section

import android.view.View

/**
 * Opens the profile of the item's author when the tablet attribution is tapped.
 */
internal class AttributionTabletClickListener(private val attribution: AttributionTablet) : View.OnClickListener {
    override fun onClick(view: View) {
        attribution.item.authorSectionLink?.let { link ->
            SectionLauncher.factory.fromFeedLink(link).launch(view.context, "layout")
        }
    }
}
