/*
 * Logs an edit_home usage event in the section category when the favorites reorder dialog is
 * dismissed.
 */
package flipboard.gui.board

import android.content.DialogInterface
import flipboard.toolbox.usage.UsageEvent

internal class EditHomeDismissListener(private val editHomeDialog: FavoritesReorderDialog): DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        val event = UsageEvent.create(UsageEvent.EventAction.edit_home, UsageEvent.EventCategory.section)
        // success is 1 if the dialog reports a change and 0 otherwise; target_id carries the
        // dialog's navMethod.
        event.set(UsageEvent.CommonEventData.success, if (editHomeDialog.hasChanged) 1 else 0)
        event.set(UsageEvent.CommonEventData.target_id, editHomeDialog.navMethod)
        event.submit()
    }
}
