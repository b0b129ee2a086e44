/*
 * Adds gaps between the cells of a RecyclerView grid, and only when a GridLayoutManager is used.
 * Each item's left and right insets come from its span position, so the column widths stay nearly
 * equal. Items below the first row also get a top gap.
 */
package flipboard.gui

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.util.DisplayUtils

class GridSpacingDecoration(context: Context, private val spanCount: Int, private val spacing: Int = DisplayUtils.dpToPx(context, 2f), private val topSpacing: Int = DisplayUtils.dpToPx(context, 2f)) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(itemPosition, spanCount)
            val spanSize = layoutManager.spanSizeLookup.getSpanSize(itemPosition)
            val column = spanIndex % spanCount
            val columnRight = (spanIndex + spanSize - 1) % spanCount
            // With spanCount 3 and spacing 6, column 0 gets 0 left and 4 right, column 1 gets 2
            // and 2, and column 2 gets 4 and 0. Each inner gap is therefore 6.
            val leftSpacing = column * spacing / spanCount
            val rightSpacing = spacing - (columnRight + 1) * spacing / spanCount
            // Under RTL the insets are swapped, so the first column still sits at the start edge.
            if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                outRect.left = rightSpacing
                outRect.right = leftSpacing
            } else {
                outRect.left = leftSpacing
                outRect.right = rightSpacing
            }

            // A first-row item's position never exceeds its span index, so only later rows get the
            // top gap.
            if (itemPosition > spanIndex) {
                outRect.top = topSpacing
            }
        }
    }
}
