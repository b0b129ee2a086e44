/*
 * Supplies an empty title list. Because the count is zero, the per-index getters are only
 * fallbacks that return no image, an empty string, and visible variable-width entries.
 */
package flipboard.gui.board

import flipboard.model.Image

/**
 * Adapter that shows no titles.
 */
class EmptyTitleAdapter : SlidingTitleLayout.Elements {
    override fun getCount(): Int = 0

    override fun getImage(which: Int): Image? = null

    override fun isFixedWidth(which: Int): Boolean = false

    override fun getTitle(which: Int): String = ""

    override fun isHidden(which: Int): Boolean = false
}
