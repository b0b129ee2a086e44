/*
 * When run, opens the magazine-creation dialog for the section in the carousel owner's activity,
 * with the given title and the fixed string magazine_create.
 */
package flipboard.gui

import flipboard.gui.board.MagazineDialogs
import flipboard.service.Section
import io.reactivex.functions.Action

internal class MagazineCreateAction(val owner: ContentSectionConsumer<*>, val section: Section, val title: String) : Action {
    override fun run() {
        MagazineDialogs.createMagazineFromSection(owner.owner.activity, section, title, "magazine_create")
    }
}
