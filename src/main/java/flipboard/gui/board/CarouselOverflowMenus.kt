/*
 * Adds edit or personalize entries to a carousel item's overflow popup. Board sections get an edit
 * item titled with the section name, and any other section gets a personalize item. A magazine
 * section gets an edit item only when the current user wrote that magazine. Each action is given
 * the onSelect callback and the navigation tracking data, so it can run the callback and log where
 * the user came from.
 */
package flipboard.gui.board

import app.resources.StringIds
import app.util.Formatter2
import flipboard.activities.FlipboardActivity
import flipboard.gui.PopupMenuHelper
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent.MethodEventData

object CarouselOverflowMenus {
    @JvmStatic
    fun addBoardCarouselOverflowOptions(
            popup: PopupMenuHelper,
            flipboardActivity: FlipboardActivity,
            section: Section,
            navMethod: MethodEventData,
            navFrom: String,
            onSelect: () -> Unit
    ) {
        // Exactly one item is added by this method: the edit item for a board section, or the
        // personalize item for any other section.
        if (section.isBoardSection()) {
            // Edit board
            popup.addTitledItem(
                    Formatter2.format(flipboardActivity.getString(StringIds.action_sheet_edit_section_format), section.title),
                    EditBoardAction(onSelect, flipboardActivity, section, navMethod, navFrom)
            )
        } else {
            // Personalize
            popup.addItem(
                    StringIds.magazine_menu_personalize,
                    clickHandler = TrackedActionWithDefaults(onSelect, flipboardActivity, section, navMethod, navFrom)
            )
        }
    }

    @JvmStatic
    fun addMagazineCarouselOverflowOptions(
            popup: PopupMenuHelper,
            flipboardActivity: FlipboardActivity,
            section: Section,
            navMethod: MethodEventData,
            navFrom: String,
            onSelect: () -> Unit
    ) {
        // Only the magazine's author gets the edit option
        val magazine = FlipboardManager.getCurrentInstance().currentUser.getMagazineByTarget(section.meta.magazineTarget)
        // When the lookup finds no magazine, or the author's user id differs from the current
        // user's uid, nothing is added and the popup stays as it was.
        if (magazine != null && FlipboardManager.getCurrentInstance().currentUser.uid == magazine.author.userid) {
            // The label is the edit format string filled with section.title, the same label the
            // board edit item uses.
            popup.addTitledItem(
                    Formatter2.format(flipboardActivity.getString(StringIds.action_sheet_edit_section_format), section.title),
                    EditSectionAction(onSelect, flipboardActivity, section, magazine, navMethod, navFrom)
            )
        }
    }
}
