package flipboard.gui.board

import android.view.View
import flipboard.service.Section

/**
 * The remove button of a favorite in the edit-home list: a topic board is deleted (after the delete alert), any
 * other favorite is taken off the home carousel (after the remove sheet).
 */
internal class SectionOptionsClickListener(
    val parent: FavoritesReorderDialog.FavoritesReorderAdapter.FavoritesReorderViewHolder,
    private val isBoardsSection: Boolean,
    val section: Section
) : View.OnClickListener {

    val adapter: FavoritesReorderDialog.FavoritesReorderAdapter
        get() = parent.adapter

    override fun onClick(view: View) {
        if (isBoardsSection) {
            ShowPickerAction(this).invoke()
        } else {
            ReorderDismissAction(this).invoke()
        }
    }
}
