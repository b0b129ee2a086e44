/*
 * Lays out one row of the favorites reorder list by hand. The image sits at the start edge, and
 * the reorder handle and remove button sit at the end edge. Between them, a title row with a
 * trailing icon is stacked above a personalize button. onMeasure sizes the fixed-width children
 * first and gives the title whatever width is left. onLayout then places every child with the
 * shared LayoutMath helpers, mirroring the positions when the layout direction is right-to-left.
 */
package flipboard.gui.board

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.R
import app.util.getColorCompat
import flipboard.gui.MarginViewGroup
import flipboard.gui.bindView

/**
 * Visually displays each item in the reordering adapter.
 */
class FavoritesReorderItemView(context: Context) : MarginViewGroup(context) {
    val itemImageView: ImageView by bindView(R.id.favorites_reorder_item_image)
    val titleTextView: TextView by bindView(R.id.favorites_reorder_item_title_text)
    val titleIconView: View by bindView(R.id.favorites_reorder_item_title_icon)
    val personalizeButton: View by bindView(R.id.favorites_reorder_item_personalize)
    val removeButton: View by bindView(R.id.favorites_remove_icon)
    val reorderHandleView: View by bindView(R.id.favorites_reorder_icon)

    init {
        inflate(context, R.layout.favorites_reorder_item_view, this)
        setBackgroundColor(context.getColorCompat(R.color.background_light))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

        // The start edge is x = width in RTL and 0 otherwise. left then advances by the value
        // layoutStart returns for the image, so later start-aligned children sit beyond it.
        var left = if (isRtl) width else 0

        left += MarginViewGroup.LayoutMath.layoutStart(itemImageView, left, 0, height, Gravity.CENTER_VERTICAL, isRtl)

        val titleHeight = MarginViewGroup.LayoutMath.heightWithMargins(titleTextView)
        val iconHeight = MarginViewGroup.LayoutMath.heightWithMargins(titleIconView)
        // The title row is as tall as the taller of the text and the icon.
        val textHeight = Math.max(titleHeight, iconHeight)
        val personalizeHeight = MarginViewGroup.LayoutMath.heightWithMargins(personalizeButton)
        // The title row and the personalize button below it are centered vertically as one block.
        val personalizeBottom = height - (height + 0 - textHeight - personalizeHeight) / 2
        MarginViewGroup.LayoutMath.layoutStart(personalizeButton, left, 0, personalizeBottom, Gravity.BOTTOM, isRtl)
        val textBottom = personalizeBottom - personalizeHeight
        // Each of the title and icon is centered within the text row by raising its bottom by half
        // the height difference. With a row of 20 and a title of 16, the title's bottom is
        // textBottom - 2.
        val iconLeft = left + MarginViewGroup.LayoutMath.layoutStart(titleTextView, left, 0, textBottom - (textHeight - titleHeight) / 2, Gravity.BOTTOM, isRtl)
        MarginViewGroup.LayoutMath.layoutStart(titleIconView, iconLeft, 0, textBottom - (textHeight - iconHeight) / 2, Gravity.BOTTOM, isRtl)

        // The end edge is 0 in RTL and width otherwise. The handle sits at the very end, and the
        // remove button sits inward of it.
        left = if (isRtl) 0 else width
        left += MarginViewGroup.LayoutMath.layoutEnd(reorderHandleView, left, 0, height, Gravity.CENTER_VERTICAL, isRtl)
        MarginViewGroup.LayoutMath.layoutEnd(removeButton, left, 0, height, Gravity.CENTER_VERTICAL, isRtl)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base class settles this view's own size before the children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Fixed width elements
        measureWithMargins(itemImageView, widthMeasureSpec, heightMeasureSpec)
        var usedWidth = MarginViewGroup.LayoutMath.widthWithMargins(itemImageView) + 0
        measureWithMargins(removeButton, widthMeasureSpec, heightMeasureSpec)
        usedWidth += MarginViewGroup.LayoutMath.widthWithMargins(removeButton)
        measureWithMargins(reorderHandleView, widthMeasureSpec, heightMeasureSpec)
        usedWidth += MarginViewGroup.LayoutMath.widthWithMargins(reorderHandleView)
        // The personalize button is measured before the title icon's width is added, because it
        // sits on its own row below the title and can use that space.
        measureChildWithMargins(personalizeButton, widthMeasureSpec, usedWidth, heightMeasureSpec, 0)
        measureWithMargins(titleIconView, widthMeasureSpec, heightMeasureSpec)
        usedWidth += MarginViewGroup.LayoutMath.widthWithMargins(titleIconView)

        // The title text is measured last, so it gets only the width left after the image, remove
        // button, handle and title icon.
        measureChildWithMargins(titleTextView, widthMeasureSpec, usedWidth, heightMeasureSpec, 0)
    }
}
