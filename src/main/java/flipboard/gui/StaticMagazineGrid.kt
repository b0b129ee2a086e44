/*
 * Lays out magazine tiles as equal squares in a fixed two-column grid. setMagazines rebuilds the
 * tile views up to the row limit, onMeasure gives every tile the same square size and adds up the
 * rows, and onLayout places tile i at column i mod 2, row i div 2.
 */
package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.R
import flipboard.gui.section.magazinegrid.MagazineGridItem
import flipboard.model.Magazine

/**
 * A fixed (not scrolling) grid of magazine tiles, [COLUMNS] to a row and at most [setMaxRows] rows; a tap on a
 * tile opens its magazine.
 */
class StaticMagazineGrid : ViewGroup {
    private var maxRows = Int.MAX_VALUE
    private val spacing = resources.getDimensionPixelSize(R.dimen.item_space)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Shows at most [rows] rows of tiles (applies from the next [setMagazines]). */
    fun setMaxRows(rows: Int) {
        maxRows = rows
    }

    /** Shows a tile for each magazine, up to the row limit. */
    fun setMagazines(magazines: List<Magazine>) {
        removeAllViews()
        // Int.MAX_VALUE means no limit and is checked before multiplying, since MAX_VALUE times 2
        // would overflow; with 3 rows at most 6 tiles are shown.
        val limit = if (maxRows == Int.MAX_VALUE) magazines.size else maxRows * COLUMNS
        magazines.take(limit).forEach { magazine ->
            val tile = MagazineTileView(context)
            tile.bindMagazineGridItem(MagazineGridItem.MagazineItem(magazine), false, false, R.drawable.light_gray_box)
            tile.setOnClickListener(MagazineShareListener(this, magazine))
            addView(tile)
        }
        requestLayout()
    }

    /**
     * The width left after padding and the gaps between columns is split evenly: width 500, no
     * padding and spacing 20 give (500 - 20) / 2 = 240.
     */
    private fun tileSize(width: Int): Int = (width - paddingLeft - paddingRight - spacing * (COLUMNS - 1)) / COLUMNS

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Clamped so a very narrow width can't produce a negative size spec.
        val size = tileSize(width).coerceAtLeast(0)
        val tileSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(tileSpec, tileSpec)
        }
        // Rows are rounded up: 5 tiles make 3 rows.
        val rows = (childCount + COLUMNS - 1) / COLUMNS
        // With no tiles the height is just the padding; resolveSize then fits it to the parent's
        // height spec.
        val height = paddingTop + paddingBottom + if (rows > 0) rows * size + (rows - 1) * spacing else 0
        setMeasuredDimension(width, View.resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val size = tileSize(r - l).coerceAtLeast(0)
        for (i in 0 until childCount) {
            val left = paddingLeft + (i % COLUMNS) * (size + spacing)
            val top = paddingTop + (i / COLUMNS) * (size + spacing)
            getChildAt(i).layout(left, top, left + size, top + size)
        }
    }

    private companion object {
        const val COLUMNS = 2
    }
}
