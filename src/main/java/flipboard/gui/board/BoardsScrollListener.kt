/*
 * Hides the owner activity's soft keyboard when the list starts to scroll from rest.
 */
package flipboard.gui.board

import android.support.v7.widget.RecyclerView
import app.util.DisplayUtils

class BoardsScrollListener internal constructor(private val owner: BoardCreator): RecyclerView.OnScrollListener() {
    private var lastScrollState: Int = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // State 0 is RecyclerView's idle state, so the keyboard is hidden only on the change away
        // from idle, not on every later state change.
        if (lastScrollState == 0 && newState != 0) {
            DisplayUtils.hideKeyboard(owner.activity)
        }
        lastScrollState = newState
    }
}
