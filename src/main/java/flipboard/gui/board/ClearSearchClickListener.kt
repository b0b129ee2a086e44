package flipboard.gui.board

import android.view.View
import app.util.DisplayUtils

/**
 * Clears the search text, leaves edit mode and hides the keyboard.
 */
internal class ClearSearchClickListener(private val board: BoardsController) : View.OnClickListener {
    override fun onClick(clearSearch: View) {
        board.searchEditText.run {
            this.setText("")
            board.editMode = false
            board.topicPickerCloud.refreshTopics()
            board.contentView.requestFocus()
            DisplayUtils.hideSoftKeyboard(board.activity)
        }
    }
}
