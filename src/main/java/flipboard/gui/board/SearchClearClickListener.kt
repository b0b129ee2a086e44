/*
 * Handles clicks on the board creator's search icon. While a search is active it clears the query;
 * otherwise it focuses the search field and opens the keyboard.
 */
package flipboard.gui.board

import android.view.View
import app.util.DisplayUtils

internal class SearchClearClickListener(private val owner: BoardCreator) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (owner.isSearching) {
            owner.searchInput.setText(null)
        } else {
            owner.searchInput.requestFocus()
            DisplayUtils.showKeyboard(owner.activity, owner.searchInput, 1)
        }
    }
}
