/*
 * Handles a click on an options button by building a popup menu anchored to that button from the
 * owner's activity and section. Board feeds and magazine feeds each add their own carousel
 * overflow entries first. Every section then adds the general section actions, and the menu is
 * shown last.
 */
package flipboard.gui.section

import android.view.View
import flipboard.gui.PopupMenuHelper
import flipboard.gui.board.CarouselOverflowMenus
import flipboard.gui.section.magazinegrid.SectionActionSheet
import flipboard.toolbox.usage.UsageEvent

internal class OptionsButtonClickHandler(
    val owner: SectionAdHelper,
) : (View) -> Unit {
    fun showOptionsMenu(optionsButton: View) {
        val popupMenu = PopupMenuHelper(owner.activity, optionsButton)
        if (owner.section.isBoardFeed) {
            CarouselOverflowMenus.addBoardCarouselOverflowOptions(
                popupMenu, owner.activity, owner.section, UsageEvent.MethodEventData.overflow_menu, "fast_section_switcher", DismissDialogAction2(this)
            )
        } else if (owner.section.isMagazineFeed) {
            CarouselOverflowMenus.addMagazineCarouselOverflowOptions(
                popupMenu, owner.activity, owner.section, UsageEvent.MethodEventData.overflow_menu, "fast_section_switcher", DismissDialogAction22(this)
            )
        }
        // This runs for every feed type, after any carousel entries, so these actions follow those
        // entries in the menu.
        SectionActionSheet.showActions(
            popupMenu, owner.activity, owner.section, UsageEvent.MethodEventData.overflow_menu, "fast_section_switcher", false, false, DismissDialogAction(this)
        )
        // The menu is shown only after all entries have been added.
        popupMenu.show()
    }

    override fun invoke(p1: View) = showOptionsMenu(p1)
}
