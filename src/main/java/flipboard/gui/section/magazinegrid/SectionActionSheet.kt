/*
 * Fills a popup menu with actions for one section. It adds either a remove-from-home or an
 * add-to-home entry, depending on whether the section is a favorite, and then may add a delete
 * entry. Every chosen entry calls onSelect before it does its work. tocTilePlaceholders holds four
 * placeholder color resources, reachable from Java as a static getter.
 */
package flipboard.gui.section.magazinegrid

import app.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.PopupMenuHelper
import flipboard.gui.board.showDeleteSectionAlert
import flipboard.gui.board.confirmDeleteSection
import flipboard.gui.board.fetchMagazineWithLoading
import flipboard.io.FavoritesManager
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

object SectionActionSheet {

    @JvmStatic
    val tocTilePlaceholders = intArrayOf(
            R.color.toc_tile_placeholder_1,
            R.color.toc_tile_placeholder_2,
            R.color.toc_tile_placeholder_3,
            R.color.toc_tile_placeholder_4
    )

    /**
     * The home entry always comes before the delete entry. When showRemoveFromHome is false, a
     * favorite section gets no home entry at all rather than an add entry.
     */
    fun showActions(
            presenter: PopupMenuHelper,
            flipboardActivity: FlipboardActivity,
            section: Section,
            navMethod: UsageEvent.MethodEventData,
            navFrom: String,
            showDelete: Boolean = true,
            showRemoveFromHome: Boolean = true,
            onSelect: () -> Unit = {}
    ) {
        if (FavoritesManager.containsSection(section)) {
            if (showRemoveFromHome) {
                presenter.addTitledItem(
                        flipboardActivity.getString(R.string.action_sheet_remove_from_home),
                        RemoveFromHomeAction(onSelect, flipboardActivity, section, navFrom, navMethod)
                )
            }
        } else {
            // Adding to home registers the favorite with navFrom, then loads the magazine with a
            // loading indicator and logs add_to_home.
            presenter.addItem(R.string.action_sheet_add_to_home) {
                onSelect()
                FavoritesManager.addFavorite2(section, navFrom).fetchMagazineWithLoading(flipboardActivity, section,
                        UsageEvent.EventDataType.add_to_home, navMethod, navFrom)
            }
        }
        if (showDelete) {
            // only board feeds or magazines owned by the current user can be deleted
            if (!section.isBoardFeed) {
                val magazine = FlipboardManager.getCurrentInstance().currentUser.getMagazineByTarget(section.meta2.magazineTarget)
                // Returning here skips only the delete entry, because it is the last step. A
                // magazine that is not found gives a null author id, which fails this check unless
                // uid is also null.
                if (magazine?.author?.userid != FlipboardManager.getCurrentInstance().currentUser.uid) {
                    return
                }
            }
            presenter.addTitledItem(flipboardActivity.getString(R.string.action_sheet_delete_section)) {
                onSelect()
                // Board feeds go to the board delete alert with their boardId; other sections go
                // to confirmDeleteSection.
                if (section.isBoardFeed) {
                    showDeleteSectionAlert(
                            section, flipboardActivity, section.boardId, navMethod, navFrom
                    )
                } else {
                    confirmDeleteSection(flipboardActivity, section, navMethod, navFrom)
                }
            }
        }
    }
}
