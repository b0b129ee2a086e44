/*
 * Action that starts creating a magazine from the holder's section, tagged with the
 * "fast_section_switcher" source.
 */
package flipboard.gui.section

import flipboard.gui.board.MagazineDialogs

internal class OpenBoardAction(private val holder: ContentGuideSource) : () -> Unit {

    override fun invoke() {
        MagazineDialogs.createMagazineFromSection(holder.activity, holder.section, null, "fast_section_switcher")
    }
}
