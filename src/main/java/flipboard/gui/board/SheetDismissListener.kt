package flipboard.gui.board

import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.OnSheetDismissedListener
import flipboard.activities.FlipboardActivity
import flipboard.service.Section

/**
 * Tells the activity when the bottom sheet has been dismissed.
 */
internal class SheetDismissListener(private val activity: FlipboardActivity, private val section: Section) : OnSheetDismissedListener {
    override fun onDismissed(bottomSheetLayout: BottomSheetLayout) {
        activity.onSheetDismissed()
    }
}
