/*
 * Bottom-sheet view transformer whose transformView ignores every translation update, leaving the
 * sheet's view unchanged while it moves.
 */
package flipboard.gui.board

import android.view.View
import com.flipboard.bottomsheet.BaseViewTransformer
import com.flipboard.bottomsheet.BottomSheetLayout

class NoOpBottomSheetCallback: BaseViewTransformer() {
    override fun transformView(translation: Float, maxTranslation: Float, peekedTranslation: Float, parent: BottomSheetLayout, view: View?) {
        // noop
    }
}
