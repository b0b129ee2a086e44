package flipboard.util

import android.graphics.Color
import android.view.View
import app.util.DisplayUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.OnSheetDismissedListener
import flipboard.activities.FlipboardActivity

/**
 * Listener for when bottom sheet is dismissed
 * Restores the views changed for the sheet and removes itself
 */
class SheetDismissRestorer internal constructor(
    private val activity: FlipboardActivity,
    private val sheetView: View,
    private val views: List<View>
) : OnSheetDismissedListener {
    override fun onDismissed(bottomSheetLayout: BottomSheetLayout) {
        if (activity.rootView !== sheetView) {
            DisplayUtils.a(sheetView, activity.rootView, true)
        }
        for (entry in views) {
            entry.setLayerType(View.LAYER_TYPE_NONE, null)
            entry.alpha = 1f
        }
        bottomSheetLayout.setBackgroundColor(Color.TRANSPARENT)
        bottomSheetLayout.removeOnSheetDismissedListener(this)
    }
}
