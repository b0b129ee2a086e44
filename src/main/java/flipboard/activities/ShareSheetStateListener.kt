/*
 * Bottom-sheet state listener for ShareActivity.
 */
package flipboard.activities

import app.util.DisplayUtils
import com.flipboard.bottomsheet.BottomSheetLayout

class ShareSheetStateListener internal constructor(private val shareActivity: ShareActivity) : BottomSheetLayout.OnSheetStateChangeListener {
    override fun onSheetStateChanged(newState: BottomSheetLayout.State) {
        // Hides the keyboard on every state other than EXPANDED, whether peeked, hidden or in
        // between.
        if (newState != BottomSheetLayout.State.EXPANDED) {
            DisplayUtils.hideKeyboard(shareActivity)
        }
        if (newState == BottomSheetLayout.State.HIDDEN) {
            // Unregisters itself once the sheet is hidden, so later state changes no longer reach
            // this listener unless it is added again.
            shareActivity.bottomSheet.removeOnSheetStateChangeListener(this)
        }
    }
}
