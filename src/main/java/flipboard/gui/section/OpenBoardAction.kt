package flipboard.gui.section

import flipboard.gui.board.MagazineDialogs

internal class OpenBoardAction(private val holder: SectionHolder) : () -> Unit {

    override fun invoke() {
        MagazineDialogs.createMagazineFromSection(holder.owner.activity, holder.owner.section, null, "fast_section_switcher")
    }
}
