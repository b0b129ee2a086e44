package flipboard.util

import android.graphics.drawable.Drawable
import android.view.View
import app.util.DisplayUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import flipboard.activities.FlipboardActivity

/**
 * Listener for bottom sheet state changes.
 * Once the sheet is hidden, restores the view's background and removes itself.
 */
class SheetHiddenListener internal constructor(
    private val activity: FlipboardActivity,
    private val sheetView: View,
    private val originalBackground: Drawable
) : BottomSheetLayout.OnSheetStateChangeListener {
    override fun onSheetStateChanged(state: BottomSheetLayout.State) {
        if (state != BottomSheetLayout.State.EXPANDED) {
            DisplayUtils.hideKeyboard(activity)
        }
        if (state == BottomSheetLayout.State.HIDDEN) {
            activity.bottomSheet.removeOnSheetStateChangeListener(this)
            sheetView.background = originalBackground
        }
    }
}
