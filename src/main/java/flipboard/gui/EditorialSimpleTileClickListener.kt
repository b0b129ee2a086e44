package flipboard.gui

import android.view.View
import flipboard.gui.section.SectionLauncher

/** Opens the section of a simple tile of the editorial carousel. */
internal class EditorialSimpleTileClickListener(
    private val holder: EditorialCarouselCover.EditorialSimpleTileViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val section = EditorialCarouselCover.EditorialSimpleTileViewHolder.getSection(holder)
        SectionLauncher.from(section).launch(view.context, "editorial_carousel")
    }
}
