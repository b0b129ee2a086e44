/*
 * Closes the share activity when its bottom sheet is dismissed, with no exit animation, then
 * unregisters itself so it runs only once.
 */
package flipboard.activities

import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.OnSheetDismissedListener

class BottomSheetDismissListener internal constructor(private val host: ShareSheetRunnable) : OnSheetDismissedListener {
    override fun onDismissed(bottomSheetLayout: BottomSheetLayout) {
        host.activity.finish()
        host.activity.overridePendingTransition(0, 0)
        bottomSheetLayout.removeOnSheetDismissedListener(this)
    }
}
