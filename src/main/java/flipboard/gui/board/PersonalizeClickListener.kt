/*
 * Handles a tap on a favorites row's personalize button. It closes the reorder dialog and then
 * opens the section's bottom sheet with personalize and edit_home as usage context.
 */
package flipboard.gui.board

import android.view.View
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/**
 * Handles any events from the personalize button.
 */
internal class PersonalizeClickListener(
    private val parent: FavoritesReorderDialog.FavoritesReorderAdapter.FavoritesReorderViewHolder,
    private val section: Section) : View.OnClickListener {

    override fun onClick(view: View) {
        // The dialog and activity are reached through the row's adapter, and the dialog closes
        // before the sheet opens.
        parent.adapter.reorderDialog.dialog.dismiss()
        showSectionBottomSheet(parent.adapter.reorderDialog.activity, section, UsageEvent.MethodEventData.personalize, "edit_home")
    }
}
