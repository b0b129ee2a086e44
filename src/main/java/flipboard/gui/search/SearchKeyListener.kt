package flipboard.gui.search

import android.view.KeyEvent
import android.view.View

internal class SearchKeyListener(private val activity: SearchView2) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {

        // If the event is a key-down event on the "enter" button
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            val query = activity.searchInput.text.toString()
            activity.startSearch(query.trim(), "main_search")
        }

        return false
    }
}
