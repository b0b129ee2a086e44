package flipboard.util

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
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
            restoreAccessibility(sheetView, activity.rootView)
        }
        for (entry in views) {
            entry.setLayerType(View.LAYER_TYPE_NONE, null)
            entry.alpha = 1f
        }
        bottomSheetLayout.setBackgroundColor(Color.TRANSPARENT)
        bottomSheetLayout.removeOnSheetDismissedListener(this)
    }

    /** Makes the views around the sheet, from the sheet up to the root, important for accessibility again. */
    private fun restoreAccessibility(view: View, root: View?) {
        var child = view
        var parent = child.parent
        while (parent is ViewGroup && child !== root) {
            for (i in 0 until parent.childCount) {
                val sibling = parent.getChildAt(i)
                if (sibling !== child) {
                    sibling.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                }
            }
            child = parent
            parent = child.parent
        }
    }
}
