package flipboard.gui.section.cover

import android.view.View
import flipboard.gui.board.showBoardSheet
import flipboard.service.Section
import flipboard.util.activity

/**
 * Shows the contributors of the cover's section in the bottom sheet.
 */
internal class ContributorClickListener(private val cover: SectionCover, private val section: Section) : View.OnClickListener {
    override fun onClick(v: View) {
        showBoardSheet(cover.activity, section, "section_cover")
    }
}
