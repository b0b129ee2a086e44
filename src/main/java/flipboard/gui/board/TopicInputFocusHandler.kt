/*
 * Reacts to a topic choice in the board creator. When the app is in a topic locale, a custom board
 * entry moves focus to the search input and shows the keyboard. Any other choice hides the
 * keyboard and goes to the optional onSelected callback.
 */
package flipboard.gui.board

import android.content.Context
import android.view.inputmethod.InputMethodManager
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager

internal class TopicInputFocusHandler(val boardCreator: BoardCreator, val onSelected: ((TopicInfo) -> Unit)?) : Function1<TopicInfo, Unit> {
    override fun invoke(board: TopicInfo) {
        val inputManager = boardCreator.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A custom board outside a topic locale takes the else branch and reaches onSelected.
        if (board is BoardsRecyclerView.CustomBoardInfo && FlipboardManager.instance().isInTopicLocale) {
            boardCreator.searchInput.requestFocus()
            inputManager.showSoftInput(boardCreator.searchInput, 0)
        } else {
            inputManager.hideSoftInputFromWindow(boardCreator.contentView.windowToken, 0)
            onSelected?.invoke(board)
        }
    }
}
