package flipboard.gui.personal

import android.view.MotionEvent
import android.view.View

/** Focuses the search bar when a touch starts.  */
internal class TouchFocusListener(private val owner: TocView) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            owner.searchBar.requestFocus()
        }
        return false
    }
}
