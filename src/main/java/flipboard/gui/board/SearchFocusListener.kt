package flipboard.gui.board

import android.view.View
import com.flipboard.bottomsheet.BottomSheetLayout

/**
 * Puts the board into edit mode when the search box gains focus.
 */
internal class SearchFocusListener(private val board: BoardsController, private val layout: BottomSheetLayout) : View.OnFocusChangeListener {
    override fun onFocusChange(searchEditText: View, hasFocus: Boolean) {
        if (hasFocus) {
            board.editMode = true
            layout.expandSheet()
            board.topicPickerCloud.clearTopics()
        }
    }
}
