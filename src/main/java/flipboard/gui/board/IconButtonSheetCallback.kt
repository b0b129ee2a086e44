/*
 * Keeps the icon button directly above a moving bottom sheet by setting its y to the sheet top
 * minus its height. For example, top 800 and height 48 give a y of 752.
 */
package flipboard.gui.board

import android.view.View
import com.flipboard.bottomsheet.BaseViewTransformer
import com.flipboard.bottomsheet.BottomSheetLayout
import flipboard.gui.IconButton

class IconButtonSheetCallback(private val iconButton: IconButton) : BaseViewTransformer() {
    override fun transformView(top: Float, left: Float, right: Float, parent: BottomSheetLayout, sheet: View?) {
        iconButton.setY(top - iconButton.height)
    }
}
