package flipboard.gui

import android.view.View
import flipboard.gui.section.SectionLauncher

/** Opens the section of a large tile of the editorial carousel. */
internal class EditorialTileClickListener(
    private val holder: EditorialCarouselCover.EditorialTileViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val section = EditorialCarouselCover.EditorialTileViewHolder.getSection(holder)
        SectionLauncher.from(section).launch(view.context, "editorial_carousel")
    }
}
