package flipboard.gui

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Puts [spacing] pixels between neighbouring items of a list laid out in [orientation] (none before the first). */
class SpacingItemDecoration(private val orientation: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position <= 0) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, spacing, 0, 0)
        } else {
            outRect.set(spacing, 0, 0, 0)
        }
    }
}
