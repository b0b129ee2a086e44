/*
 * Finds the design library's bottom sheet view inside the host dialog and returns its
 * BottomSheetBehavior, repeating the lookup on every call.
 */
package flipboard.gui

import android.support.design.R
import android.support.design.widget.BottomSheetBehavior
import android.view.View

class BottomSheetBehaviorProvider(private val host: BottomSheetDialog) : () -> BottomSheetBehavior<View> {
    override fun invoke(): BottomSheetBehavior<View> {
        val bottomSheet: View? = host.findViewById(R.id.design_bottom_sheet)
        return BottomSheetBehavior.from(bottomSheet)
    }

}
