package flipboard.gui.board

import android.view.View

/**
 * Once a carousel section is past its first page, its flip view keeps the carousel (the parent pager) from taking
 * the drags, so flipping back through the section does not swipe to the next section.
 */
internal class ParentTouchBlocker(private val flipView: View) : (Int, Boolean) -> Unit {
    override fun invoke(page: Int, byUser: Boolean) {
        flipView.parent?.requestDisallowInterceptTouchEvent(page > 0)
    }
}
