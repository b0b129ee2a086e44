package flipboard.gui.board

/**
 * Shows the delete alert for the listener's section and updates the dialog with the new favorites.
 */
internal class ShowPickerAction(private val parent: SectionOptionsClickListener) : () -> Unit {

    override fun invoke() = parent.run { showDeleteSectionAlert(section, parent.adapter.reorderDialog.activity, section.title, parent.adapter.reorderDialog.navMethod, "edit_home", { newFavoritesList -> parent.adapter.reorderDialog.updateSections(newFavoritesList) }) }
}
